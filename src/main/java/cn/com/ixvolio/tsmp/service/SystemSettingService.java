/*
 * Keeps the platform's system settings as JSON or plain text in parameter rows keyed by fixed IDs,
 * reading each row through ParameterMapper and writing it back with an update or an insert.
 * Carousel images and link lists are stored as JSON arrays. Each change loads the whole list with
 * queryCarousels or queryLinks, edits it in memory, and writes the full array back over the row.
 * Other settings are one JSON object or raw text per row. Every successful write ends with
 * OperationLogService.logOperation, passing an operation label, a result label, a target, and the
 * caller's id and address.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.exception.AddCarouselException;
import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.form.ActionForm;
import cn.com.ixvolio.tsmp.form.AddCarouselForm;
import cn.com.ixvolio.tsmp.form.DiskForm;
import cn.com.ixvolio.tsmp.form.LinkForm;
import cn.com.ixvolio.tsmp.form.NameAndCopyrightForm;
import cn.com.ixvolio.tsmp.form.OpenForm;
import cn.com.ixvolio.tsmp.form.ServiceForm;
import cn.com.ixvolio.tsmp.form.TSAForm;
import cn.com.ixvolio.tsmp.form.UITemplateForm;
import cn.com.ixvolio.tsmp.form.UserAgreementForm;
import cn.com.ixvolio.tsmp.mybatis.mapper.ParameterMapper;
import cn.com.ixvolio.tsmp.mybatis.model.ParameterModel;
import cn.com.ixvolio.tsmp.vo.Carousel;
import cn.com.ixvolio.tsmp.vo.CarouselVO;
import cn.com.ixvolio.tsmp.vo.DiskVO;
import cn.com.ixvolio.tsmp.vo.KeyValueVO;
import cn.com.ixvolio.tsmp.vo.Link;
import cn.com.ixvolio.tsmp.vo.NameAndCopyrightVO;
import cn.com.ixvolio.tsmp.vo.OpenVO;
import cn.com.ixvolio.tsmp.vo.ServiceVO;
import cn.com.ixvolio.tsmp.vo.SvsVO;
import cn.com.ixvolio.tsmp.vo.TsaVO;
import cn.com.ixvolio.tsmp.vo.UserAgreementVO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SystemSettingService extends BaseService{
	/**
	 * Row IDs in the parameter table; each row holds one setting's value as JSON or text.
	 */
	final String TSA              = "tsa_config";
	final String SVS              = "svs_config";
	final String DISK             = "disk_config";
	final String INDEX_UI_TEMPLATE = "index_ui_template_config";
	final String USER_AGREEMENT   = "user_agreement_config";
	final String CAROUSEL         = "carousel_config";
	final String ABOUT            = "about_config";
	final String SITE_LINK        = "site_link_config";
	final String COPYRIGHT        = "copyright_config";
	final String SERVICE          = "service_config";
	final String OPEN             = "open_config";
	
	/**
	 * Operation labels passed as the first argument to logService.logOperation, one per kind of
	 * change.
	 */
	final String ADD_LINK            = "添加链接";
	final String DELETE_LINK         = "删除链接";
	
	final String ADD_CAROUSEL        = "添加轮播图片";
	final String DELETE_CAROUSEL     = "删除轮播图片";
	final String UPDATE_CAROUSEL     = "更新轮播图片和链接";
	final String ACTIVE_CAROUSEL     = "设为轮播首屏";
	
	final String UPDATE_TSA          = "更新TSA服务";
	
	final String UPDATE_SVS          = "更新SVS服务";
	
	final String UPDATE_DISK          = "更新磁盘阀值";
	
	final String UPDATE_USER_AGREEMENT = "更新用户使用协议";
	final String UPDATE_INDEX_UI_TEMPLATE = "更新首页UI模板";
	final String UPDATE_SERVICE = "更新服务热线";
	final String UPDATE_OPEN = "更新查询验证服务";
	final String UPDATE_COPYRIGHT = "更新平台名称及版权";
	
	@Autowired
	private ParameterMapper parameterMapper;
	
	@Autowired
	private OperationLogService logService;
	
	private Logger logger = Logger.getLogger(SystemSettingService.class);
	
	/**
	 * Applies the action named by actionForm.getAction() to every carousel entry whose name equals
	 * actionForm.getTarget(), then rewrites the whole list into the row. An unknown action throws
	 * before anything is written. File changes on disk happen outside the database transaction.
	 */
	@Transactional
    public void processCarousel(AddCarouselForm actionForm, String uploadPath) throws InvalidOperationException  {
    	ParameterModel pm = new ParameterModel();
    	pm.setID(CAROUSEL);
    	Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    	// The list is read fresh from the row. Entries are matched by their generated name, which
    	// is also the file name under uploadPath.
    	CarouselVO carouselVO = queryCarousels();
    	List<Carousel> carousels = carouselVO.getCarousel();
    	String imageName = actionForm.getTarget();
    	String operation = null;
    	if ("delete".equals(actionForm.getAction())) {
    		operation = DELETE_CAROUSEL;
        	// Removal goes through the iterator so the list can shrink while it is being walked.
        	// The file at uploadPath+name is deleted for each matching entry.
        	Iterator<Carousel> iter = carousels.listIterator();
        	while(iter.hasNext()){
        		Carousel c = iter.next();
        		if(c.getName().equals(imageName)){
        			iter.remove();
        			deleteImage(uploadPath+imageName);
        		}
        	}
    	}else if ("update".equals(actionForm.getAction())) {
    		operation = UPDATE_CAROUSEL;
        	// Overwrites the existing file in place under the same name and replaces the entry's
        	// url. An IOException becomes InvalidOperationException, which leaves before the row
        	// write further down.
        	Iterator<Carousel> iter = carousels.listIterator();
        	while(iter.hasNext()){
        		Carousel c = iter.next();
        		if(c.getName().equals(imageName)){
        			try {
						saveImage(actionForm.getImage().getBytes(), uploadPath+imageName);
						c.setUrl(actionForm.getUrl());
					} catch (IOException e) {
						e.printStackTrace();
						throw new InvalidOperationException("更新轮播图片失败！" + e.getMessage());
					}
        		}else{
        			System.out.println("no image found");
        		}
        	}
    	}else if("active".equals(actionForm.getAction())){
    		operation = ACTIVE_CAROUSEL;
        	// Exactly the matching entries become "yes" and all others "no". For example, with [a,
        	// b, c] and target b, the result is a=no, b=yes, c=no. If nothing matches, every entry
        	// ends up "no".
        	Iterator<Carousel> iter = carousels.listIterator();
        	while(iter.hasNext()){
        		Carousel c = iter.next();
        		if(c.getName().equals(imageName)){
        			c.setActive("yes");
        		}else{
        			c.setActive("no");
        		}
        	}
    	}else{
    		throw new InvalidOperationException("非法操作！");
    	}
    	String carouselConfig = gson.toJson(carousels);
    	pm.setValue(carouselConfig);
    	pm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
    	pm.setUpdateBy(actionForm.getCreateBy());
    	parameterMapper.updateParameter(pm);
    	logService.logOperation(operation, "成功", imageName, -127, actionForm.getCreateBy(), actionForm.getRemoteAddress());
	}
	@Transactional
	public void addCarousel(AddCarouselForm asf, String uploadPath) throws AddCarouselException {
		String type = asf.getImage().getContentType();
		// Accepts content types of the form image/<subtype>, where the subtype uses word
		// characters, dots, plus or minus. "image/png" passes; null or "text/plain" is rejected
		// before any file is written.
		if (type == null || !type.matches("image/[\\w.+-]+"))
			throw new AddCarouselException("图片格式不支持：" + type);
		String imageName = generateImageName(type);
		String imagePath = uploadPath+imageName;
		try {
			Carousel c = new Carousel();
			c.setName(imageName);
			c.setUrl(asf.getUrl());
			c.setActive("no");
			// The file is written before the row is read. If writing fails, the IOException
			// becomes AddCarouselException and the row is left unchanged.
			saveImage(asf.getImage().getBytes(),imagePath);
			CarouselVO carouselVO = queryCarousels();
	    	ParameterModel pm = new ParameterModel();
	    	pm.setID(CAROUSEL);
	    	pm.setUpdateBy(asf.getCreateBy());
	    	Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	    	// With no carousel row yet, a one-element list is inserted. This insert path sets no
	    	// update time.
	    	if(carouselVO != null){
	    		List<Carousel> carousels = carouselVO.getCarousel();
	    		carousels.add(c);
		    	String carouselConfig = gson.toJson(carousels);
		    	pm.setValue(carouselConfig);
		    	pm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
		    	parameterMapper.updateParameter(pm);
	    	}else{
	    		List<Carousel> carousels = new ArrayList<Carousel>();
	    		carousels.add(c);
		    	String carouselConfig = gson.toJson(carousels);
		    	pm.setValue(carouselConfig);
		    	parameterMapper.insertParameter(pm);
	    	}
	    	logService.logOperation(ADD_CAROUSEL, "成功", imageName, -127, asf.getCreateBy(), asf.getRemoteAddress());
		} catch (IOException e) {
			throw new AddCarouselException("添加轮播图片素材失败！"+e.getMessage());
		}
	}
	
	/**
	 * The extension is everything after "image/". For example, "image/svg+xml" gives
	 * "<uuid>.svg+xml". The pattern check in addCarousel guarantees the prefix is present.
	 */
	private String generateImageName(String contentType){
		String imageUUID = UUID.randomUUID().toString();
		String suffixName = contentType.substring("image/".length());
		return imageUUID+"."+suffixName;
	}
	
	/**
	 * A missing file is skipped without error.
	 */
	private void deleteImage(String imagePath){
		File imageFile = new File(imagePath);
		if(imageFile.exists()){
			imageFile.delete();
		}
	}
	
	/**
	 * Creates or truncates the file at the given full path and writes all bytes. The stream is
	 * closed in finally even when the write fails, and a failure while closing is only printed.
	 */
	private void saveImage(byte[] image, String name) throws IOException{
		FileOutputStream fos = null;
		try{
		    fos = new FileOutputStream(name);
			fos.write(image);
			fos.flush();
		}catch(IOException e){
			throw e;
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null when the carousel row is absent. Gson parses the array into generic Maps, so
	 * each Carousel is rebuilt from its name, url and active fields only. An empty JSON array
	 * gives an empty list.
	 */
	public CarouselVO queryCarousels(){
    	ParameterModel pm = parameterMapper.selectParameter(CAROUSEL);
    	CarouselVO cv = null;
    	if(pm != null){
    		 cv = new CarouselVO();
    		 cv.setKey(pm.getID());
    		 Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    		 List params = gson.fromJson(pm.getValue(), ArrayList.class);
    		 List<Carousel> carousels = new ArrayList<Carousel>();
    		 Carousel car = null;
    		 Map cm = null;
    		 for(Object param: params){
    			 cm = (Map)param;
    			 car= new Carousel();
    			 car.setName((String)cm.get("name"));
    			 car.setUrl((String)cm.get("url"));
    			 car.setActive((String)cm.get("active"));
    			 carousels.add(car);
    		 }
    		 cv.setCarousel(carousels);
    	}
    	return cv;
    }
    
    /**
     * Maps a module name to its row ID. Returns null for an unknown module or a missing row.
     * user_agreement and ui_template return the stored text wrapped with its key; the other
     * modules parse JSON into their VO type.
     */
    public Object querySimpleConfig(String module) {
		ParameterModel pm = null;
		Object vo = null;
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		switch (module) {
		case "user_agreement":
			pm = parameterMapper.selectParameter(USER_AGREEMENT);
			if(pm != null){
				vo = transferUserAgreementVO(pm);
			}
			break;
		case "service":
			pm = parameterMapper.selectParameter(SERVICE);
			if(pm != null){
				vo = gson.fromJson(pm.getValue(), ServiceVO.class);
			}
			break;
		case "copyright":
			pm = parameterMapper.selectParameter(COPYRIGHT);
			if(pm != null){
				vo = gson.fromJson(pm.getValue(), NameAndCopyrightVO.class);
			}
			break;
		case "ui_template":
			pm = parameterMapper.selectParameter(INDEX_UI_TEMPLATE);
			if(pm != null){
				vo = transferKeyValueVO(pm);
			}
			break;
		case "open":
			pm = parameterMapper.selectParameter(OPEN);
			if(pm != null){
				vo = gson.fromJson(pm.getValue(), OpenVO.class);
			}
			break;
		default:
			System.out.println("error:"+module);
			break;
		}
		return vo;
	}
    
    @Transactional
    public void updateSimpleConfig(Object form)throws BadFormParameterException {
		String jsonValue = null;
		String key = null;
		Integer createBy = null;
		String remoteAddress = null;
		String operation = null;
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		if (form instanceof UserAgreementForm) {
			UserAgreementForm uaf = (UserAgreementForm) form;
			key = USER_AGREEMENT;
			jsonValue = uaf.getContent();
			createBy = uaf.getCreateBy();
			remoteAddress = uaf.getRemoteAddress();
			operation = UPDATE_USER_AGREEMENT;
		} else if (form instanceof ServiceForm) {
			ServiceForm sf = (ServiceForm) form;
			key = SERVICE;
			jsonValue = gson.toJson(sf.toServiceVO());
			createBy = sf.getCreateBy();
			remoteAddress = sf.getRemoteAddress();
			operation = UPDATE_SERVICE;
		} else if (form instanceof NameAndCopyrightForm) {
			NameAndCopyrightForm naf = (NameAndCopyrightForm) form;
			key = COPYRIGHT;
			jsonValue = gson.toJson(naf.toNameAndCopyrightVO());
			createBy = naf.getCreateBy();
			remoteAddress = naf.getRemoteAddress();
			operation = UPDATE_COPYRIGHT;
		} else if (form instanceof UITemplateForm) {
			UITemplateForm utf =(UITemplateForm) form;
			key = INDEX_UI_TEMPLATE;
			jsonValue = utf.getTemplate();
			createBy = utf.getCreateBy();
			remoteAddress = utf.getRemoteAddress();
			operation = UPDATE_INDEX_UI_TEMPLATE;
		} else if (form instanceof OpenForm) {
			OpenForm of =(OpenForm) form;
			key = OPEN;
			jsonValue = gson.toJson(of.toOpenVO());
			createBy = of.getCreateBy();
			remoteAddress = of.getRemoteAddress();
			operation = UPDATE_OPEN;
		} else {
			System.out.println("could not happen");
		}

		ParameterModel pm = new ParameterModel();
		pm.setID(key);
		pm.setValue(jsonValue);
		pm.setUpdateBy(createBy);

		// Whether to update or insert is decided by looking up the stored row, not by anything the
		// form carries. Only the update path stamps the time.
		ParameterModel oldPM = parameterMapper.selectParameter(key);
		int result = -1;
		if (oldPM != null) {
			pm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
			pm.setUpdateBy(createBy);
			result = parameterMapper.updateParameter(pm);
		} else {
			result = parameterMapper.insertParameter(pm);
		}
		logService.logOperation(operation, "成功", ""+key, -127, createBy, remoteAddress);
	}
    
    /**
     * Returns an empty TsaVO when no row exists.
     */
    public TsaVO queryTimestampService() {
    	ParameterModel pm = parameterMapper.selectParameter(TSA);
		return transferTsaVO(pm);
		
	}

    @Transactional
	public void updateTimestampService(TSAForm tf)throws BadFormParameterException {
		ParameterModel pm = new ParameterModel();
		pm.setID(TSA);
		pm.setValue(transferTSAParameter(tf));
		pm.setUpdateBy(tf.getCreateBy());
		int result = -1;
		if (tf.getKey().equals(TSA)) {
			pm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
			result = parameterMapper.updateParameter(pm);
		} else {
			result = parameterMapper.insertParameter(pm);
		}
		logService.logOperation(UPDATE_TSA, "成功", tf.getName(), -127, tf.getCreateBy(), tf.getRemoteAddress());
	}
    
    /**
     * module must be "site" or "about"; anything else throws. Returns null when the row is
     * missing. Each Link is rebuilt from the generic Map's name and url only.
     */
    public List<Link> queryLinks(String module) throws InvalidOperationException{
    	String key = null;
    	if(module.equals("site")){
    		key = SITE_LINK;
    	}else if(module.equals("about")){
    		key = ABOUT;
    	}else{
    		throw new InvalidOperationException("非法操作，类型不支持："+module);
    	}
    	List<Link> links = null;
    	ParameterModel pm = parameterMapper.selectParameter(key);
    	if(pm != null){
    		 Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    		 List params = gson.fromJson(pm.getValue(), ArrayList.class);
    		 links = new ArrayList<Link>();
    		 Link link = null;
    		 Map cm = null;
    		 for(Object param: params){
    			 cm = (Map)param;
    			 link= new Link();
    			 link.setName((String)cm.get("name"));
    			 link.setUrl((String)cm.get("url"));
    			 links.add(link);
    		 }
    	}else{
    		links = null;
    	}
    	return links;
    } 
    
    /**
     * Removes every link whose name equals af.getTarget(). Comparing list sizes before and after
     * tells whether anything matched. For example, 3 links with one match gives 3 > 2, so the list
     * is written back and logged as success. With no match nothing is written and the failure
     * label is logged.
     */
    public void deleteLink(ActionForm af, String module) throws InvalidOperationException {
    	String key = null;
    	if(module.equals("site")){
    		key = SITE_LINK;
    	}else if(module.equals("about")){
    		key = ABOUT;
    	}else{
    		throw new InvalidOperationException("非法操作，类型不支持："+module);
    	}
    	logger.debug("delete link:"+af.getTarget());
    	List<Link> links = queryLinks(module);
    	int totalSize = links.size();
    	Iterator<Link> iter = links.listIterator();
    	while(iter.hasNext()){
    		Link c = iter.next();
    		if(c.getName().equals(af.getTarget())){
    			iter.remove();
    		}
    	}
    	int nowSize = links.size();
    	if(totalSize > nowSize){
    		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        	String linkConfig = gson.toJson(links);
        	ParameterModel pm = new ParameterModel();
        	pm.setID(key);
        	pm.setValue(linkConfig);
        	pm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
        	pm.setUpdateBy(af.getCreateBy());
        	parameterMapper.updateParameter(pm);
        	logService.logOperation(DELETE_LINK, "成功", af.getTarget(), -127, af.getCreateBy(), af.getRemoteAddress());
        		
    	}else{
    		logService.logOperation(DELETE_LINK, "失败", af.getTarget(), -127, af.getCreateBy(), af.getRemoteAddress());
    	}
    }

	/**
	 * Here getTarget() selects the module ("site" or "about"), while the link itself comes from
	 * getName() and getUrl(). The new link is appended to the existing list, or a new row is
	 * inserted if none exists.
	 */
	public void addLink(LinkForm linkForm) throws InvalidOperationException {
		ParameterModel pm = new ParameterModel();
		String key = null;
		if(linkForm.getTarget().equals("site")){
    		key = SITE_LINK;
    	}else if(linkForm.getTarget().equals("about")){
    		key = ABOUT;
    	}else{
    		throw new InvalidOperationException("非法操作，类型不支持："+linkForm.getTarget());
    	}
		pm.setID(key);
    	pm.setUpdateBy(linkForm.getCreateBy());
    	List<Link> links =  queryLinks(linkForm.getTarget());
    	Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    	if(links != null){
    		links.add(new Link(linkForm.getName(), linkForm.getUrl()));
    		pm.setValue(gson.toJson(links));
    		parameterMapper.updateParameter(pm);
    	}else{
    		links = new ArrayList<Link>();
    		links.add(new Link(linkForm.getName(), linkForm.getUrl()));
    		pm.setValue(gson.toJson(links));
    		parameterMapper.insertParameter(pm);
    	}
    	logService.logOperation(ADD_LINK, "成功", linkForm.getName(), -127, linkForm.getCreateBy(), linkForm.getRemoteAddress());
	}
	
    /**
     * Wraps the stored text with its row key. A null row gives an empty VO.
     */
    private UserAgreementVO transferUserAgreementVO(ParameterModel pm){
    	 if(pm == null){
   		    return new UserAgreementVO();
   	     }
         UserAgreementVO uav = new UserAgreementVO();
   	     uav.setKey(pm.getID());
   	     uav.setContent(pm.getValue());
   	     return uav;
     }
     
     private KeyValueVO transferKeyValueVO(ParameterModel pm){
    	 if(pm == null){
    		 return new KeyValueVO();
    	 }
    	 KeyValueVO kv = new KeyValueVO();
    	 kv.setKey(pm.getID());
    	 kv.setContent(pm.getValue());
    	 return kv;
     }
    
     /**
      * Parses the stored JSON object into a Map. Fields are copied only when the map is non-empty.
      * In that case name, url and description must all be present, because toString is called on
      * each.
      */
     private TsaVO transferTsaVO(ParameterModel pm) {
  	    if(pm == null){
  		   return new TsaVO(); 
  	    }
  	    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  	    Map params = gson.fromJson(pm.getValue(), Map.class);
  	    TsaVO tv = new TsaVO();
  	    tv.setKey(pm.getID());
  	    if(params != null && params.size() > 0){
  		    tv.setName(params.get("name").toString());
  	   	    tv.setUrl(params.get("url").toString());
  	        tv.setDescription(params.get("description").toString());
  	         
  	    }
  	    return tv;
    }
     
     /**
      * Validates the form, then builds the JSON object with the keys name, url and description
      * that transferTsaVO and transferSVSVO read back. Both the TSA and SVS updates use it.
      */
     private String transferTSAParameter(TSAForm tf) throws BadFormParameterException {
    	tf.validateParameters();
    	Map<String, Object> paraMap = new HashMap<String, Object>();
    	paraMap.put("name", tf.getName());
    	paraMap.put("url", tf.getUrl());
    	paraMap.put("description", tf.getDescription());
    	Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    	return gson.toJson(paraMap);
	}
     
     
     /**
      * Serialized with Jackson rather than Gson; queryDiskService reads it back with Jackson under
      * the same keys, path and threshold.
      */
     private String transferDiskParameter(DiskForm df) throws Exception {
     	df.validateParameters();
     	Map<String, Object> paraMap = new HashMap<String, Object>();
     	paraMap.put("path", df.getPath());
     	paraMap.put("threshold", df.getThreshold());
     	ObjectMapper objectMapper = new ObjectMapper();
     	return objectMapper.writeValueAsString(paraMap);
 	 }
	 
	/**
	 * Returns an empty SvsVO when no row exists.
	 */
	public SvsVO querySVSService() {
			ParameterModel pm = parameterMapper.selectParameter(SVS);
			return transferSVSVO(pm);
		}
	 private SvsVO transferSVSVO(ParameterModel pm) {
  	    if(pm == null){
  		   return new SvsVO(); 
  	    }
  	    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  	    Map params = gson.fromJson(pm.getValue(), Map.class);
  	    SvsVO sv = new SvsVO();
  	    sv.setKey(pm.getID());
  	    if(params != null && params.size() > 0){
  		    sv.setName(params.get("name").toString());
  	   	    sv.setUrl(params.get("url").toString());
  	        sv.setDescription(params.get("description").toString());
  	    }
  	    return sv;
    }
	 
    @Transactional
	public void updateSvsService(TSAForm tf) throws BadFormParameterException {
		ParameterModel pm = new ParameterModel();
		pm.setID(SVS);
		pm.setValue(transferTSAParameter(tf));
		pm.setUpdateBy(tf.getCreateBy());
		int result = -1;
		if (tf.getKey().equals(SVS)) {
			pm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
			result = parameterMapper.updateParameter(pm);
		} else {
			result = parameterMapper.insertParameter(pm);
		}
		logService.logOperation(UPDATE_SVS, "成功", tf.getName(), -127, tf.getCreateBy(), tf.getRemoteAddress());
	}
	
	
	
	@Transactional
	public void updateDiskService(DiskForm df) throws Exception {
		ParameterModel pm = new ParameterModel();
		pm.setID(DISK);
		pm.setValue(transferDiskParameter(df));
		pm.setUpdateBy(df.getCreateBy());
		int result = -1;
		if (df.getKey().equals(DISK)) {
			pm.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
			result = parameterMapper.updateParameter(pm);
		} else {
			result = parameterMapper.insertParameter(pm);
		}
		logService.logOperation(UPDATE_DISK, "成功", df.getKey(), -127, df.getCreateBy(), df.getRemoteAddress());
	}
	
	
	 /**
	  * Returns an empty DiskVO when no row exists.
	  */
	 public DiskVO queryDiskService() throws Exception {
		ParameterModel pm = parameterMapper.selectParameter(DISK);
		if(pm == null){
			return new DiskVO();
		}
		ObjectMapper objectMapper = new ObjectMapper();
		Map params = objectMapper.readValue(pm.getValue(), Map.class);
		DiskVO dv = new DiskVO();
		dv.setKey(pm.getID());
		if(params != null && params.size() > 0){
			dv.setPath(params.get("path").toString());
	   	    // Converting the threshold through toString accepts either a number or a string. For
	   	    // example, a stored 80 becomes "80" and then 80, while a stored 80.5 becomes "80.5"
	   	    // and throws NumberFormatException.
	   	    dv.setThreshold(Integer.parseInt(params.get("threshold").toString()));
	    }
		return dv;
		
	}
    
}

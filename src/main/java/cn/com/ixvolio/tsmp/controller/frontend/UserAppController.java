/*
 * Serves the app owner's pages under /user: creating apps, viewing and editing an app's details
 * and contacts, statistics, paged timestamp logs and lists, and downloads of stored timestamp
 * replies and requests. Handlers fill forms with the signed-in user's id and remote address from
 * BaseController before passing them to AppService, TimestampLogService or SearchTimestampService.
 * The log and list views work in pairs. The GET page checks ownership and stores the app id in the
 * session under access_app_id, and the later POST data call returns rows only when that stored id
 * matches the path id. Downloads check that the record's app is owned by the user, then write
 * Base64-decoded bytes straight to the response.
 */
package cn.com.ixvolio.tsmp.controller.frontend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.exception.AppServiceException;
import cn.com.ixvolio.tsmp.form.AppForm;
import cn.com.ixvolio.tsmp.form.ContactForm;
import cn.com.ixvolio.tsmp.form.StatisticsForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.model.TimestampModel;
import cn.com.ixvolio.tsmp.service.AppService;
import cn.com.ixvolio.tsmp.service.OperationLogService;
import cn.com.ixvolio.tsmp.service.TimestampLogService;
import cn.com.ixvolio.tsmp.service.open.SearchTimestampService;
import cn.com.ixvolio.tsmp.vo.AppVO;
import cn.com.ixvolio.tsmp.vo.TimestampLogVO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.impl.util.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/user")
public class UserAppController extends BaseController{
	@Autowired
	private AppService appService;
	@Autowired
	private TimestampLogService timestampLogService;
	
	/**
	 * Writes the success and failure entries for timestamp downloads.
	 */
	@Autowired
	private OperationLogService logService;
	
	/**
	 * Finds single timestamp records for download and paged record lists for one app.
	 */
	@Autowired
	private SearchTimestampService searchTimestampService;
	
	private Logger logger=Logger.getLogger(UserAppController.class);
	
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/create", method=RequestMethod.GET)
	public String createApp(){
		return "frontend/user/app/create_app";
	}
	
	
	/**
	 * An AppServiceException from addApp is logged and turned into a flash message. The redirect
	 * to the app list happens either way, and a successful create adds no message.
	 */
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/create", method=RequestMethod.POST)
	public String doCreateApp(AppForm appForm, RedirectAttributes redirectAttributes){
		// Creator and caller address come from the session and request, overwriting any same-named
		// values bound from request parameters.
		appForm.setCreateBy(getUserID());
		appForm.setRemoteAddress(getRemoteAddress());
		try{
			appService.addApp(appForm);
		}catch(AppServiceException e){
			e.printStackTrace();
			logger.error("创建应用失败！", e);
			redirectAttributes.addFlashAttribute("messenger", new Prompt(1, e.getMessage()));
		}
		return redirectTo("/user/app/all");
	}
	
	@AdminPassport("app_owner")
	@RequestMapping("/app/{aid}/detail")
	public String showAppDetail(@PathVariable("aid") Integer aid, ModelMap modelMap){
		// The lookup is keyed by both the app id and the current user id, so the service can scope
		// the result to that owner.
		AppVO av = appService.queryAppForUser(aid, getUserID());
		modelMap.put("app", av);
		return "frontend/user/app/app_detail";
	}
	
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/{aid}/info/update", method=RequestMethod.POST)
	public String updateAppInfo(@PathVariable("aid") Integer appID,
			AppForm af,RedirectAttributes redirectAttributes){
		// Setting the id from the path after binding makes the URL, not a submitted field, decide
		// which app is updated.
		af.setID(appID);
		af.setCreateBy(getUserID());
		af.setRemoteAddress(getRemoteAddress());
		appService.updateAppInfo(af);
		// The success prompt is flashed once updateAppInfo returns; an exception from it
		// propagates out of the handler.
		redirectAttributes.addFlashAttribute("messenger",new Prompt("更新应用信息成功！"));
		return redirectTo("/user/app/"+appID+"/detail");
	}
	
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/{aid}/contact/update", method=RequestMethod.POST)
	public String updateAppContactInfo(@PathVariable("aid") Integer appID, ContactForm cf,
			RedirectAttributes redirectAttributes){
		// Same pattern as updateAppInfo: the path id, user id and address override bound values
		// before the contact update.
		cf.setID(appID);
		cf.setCreateBy(getUserID());
		cf.setRemoteAddress(getRemoteAddress());
		appService.updateAppContact(cf);
		redirectAttributes.addFlashAttribute("messenger",
				new Prompt("更新应用联系人信息成功！"));
		return redirectTo("/user/app/"+appID+"/detail");
	}
	
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/all", method=RequestMethod.GET)
	public String showOwnerApps(ModelMap modelMap){
		List<AppVO> appVOs = appService.queryOwnerApps(getUserID());
		modelMap.put("apps", appVOs);
		return "frontend/user/app/all_apps";
	}
	
	/**
	 * 打开应用的日志页面
	 * @param appID
	 * @param modelMap
	 * @return
	 */
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/{aid}/timestamp/log", method=RequestMethod.GET)
	public String showTimestampLog(@PathVariable("aid") Integer appID,
			ModelMap modelMap){
		// On a failed ownership check the page still renders, with a prompt and without appID, and
		// nothing is saved to the session. On success the id is stored so the POST data call will
		// accept it.
		if(!appService.isOwnerApp(getUserID(), appID)){
			System.out.println("非法操作：不具备访问权限！");
			modelMap.addAttribute("messenger", new Prompt(0,"非法操作：不具备访问权限！"));
		}else{
			saveToSession("access_app_id", appID);
			modelMap.addAttribute("appID", appID);
		}
		return "frontend/user/app/timestamp_log";
	}
	
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/{aid}/timestamp/log", method=RequestMethod.POST)
	@ResponseBody
	public Map doShowTimestampLog(@PathVariable("aid") Integer appID,
			@ModelAttribute DataTableCriterias dtc,
			HttpServletRequest request){
		System.out.println("/app/{aid}/timestamp/log   appID::::::::::"+appID);
		Map<String,Object> respMap = new HashMap<>();
		

		
		//判断应用是不是有权限访问，如果不正确，则返回空列表
		boolean invalidAccess = false;
		// Access is allowed only when the session holds the id saved by the GET page and it equals
		// the path id. For example, a stored 5 with a request for app 7, or no stored value, sets
		// invalidAccess and an empty list is sent.
		Object appIDObject = getFromSession("access_app_id");
		if(appIDObject != null){
			Integer accessAppID = (Integer)appIDObject;
			if(!accessAppID.equals(appID))
				invalidAccess = true;
		}else{
			invalidAccess = true;
		}
		List<TimestampLogVO> logs = invalidAccess?
				new ArrayList<TimestampLogVO>():
				timestampLogService.selectTimestampLogs(dtc, appID);
		
		// fillResponseMap also runs for the empty list, so the client table gets the same reply
		// shape whether or not access was allowed.
		fillResponseMap(logs, dtc, respMap);
		return respMap;
	}
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/{aid}/statistics", method=RequestMethod.GET)
	public String statisticsTimestamp(@PathVariable("aid") Integer appID, ModelMap modelMap){
		AppVO app = appService.queryAppBrief(appID);
		modelMap.put("app", app);
		// Points the page's form at the POST handler below; for app 3 the action is /3/statistics.
		modelMap.put("action", "/"+appID+"/statistics");
		return "frontend/user/app/app_statistics";
	}
	
	@AdminPassport("app_owner")
	@ResponseBody
	@RequestMapping(value="/app/{aid}/statistics", method=RequestMethod.POST)
	public Map doStatisticsTimestamp(@PathVariable("aid") Integer appID, StatisticsForm sf){
		// The path id, caller address and user id are set on the form, and the service's result
		// map is returned as the JSON body.
		sf.setID(appID);
		sf.setRemoteAddress(this.getRemoteAddress());
		sf.setCreateBy(this.getUserID());
		return this.timestampLogService.statisticsTimestampForAppOwner(sf);
	}
	

	/**
	 * 打开应用的时间戳列表
	 * @param appID
	 * @param modelMap
	 * @return
	 */
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/{aid}/timestamp/list", method=RequestMethod.GET)
	public String showTimestampList(@PathVariable("aid") Integer appID,
			ModelMap modelMap){
		// Same ownership gate as the log page; it stores the id that doShowTimestampList later
		// compares.
		if(!appService.isOwnerApp(getUserID(), appID)){
			System.out.println("非法操作：不具备访问权限！");
			modelMap.addAttribute("messenger",
					new Prompt(0,"非法操作：不具备访问权限！"));
		}else{
			saveToSession("access_app_id", appID);
			modelMap.addAttribute("appID", appID);
		}
		return "frontend/user/app/timestamp_list";
	}
	
	@AdminPassport("app_owner")
	@RequestMapping(value="/app/{aid}/timestamp/list", method=RequestMethod.POST)
	@ResponseBody
	public Map doShowTimestampList(@PathVariable("aid") Integer appID,
			@ModelAttribute DataTableCriterias dtc,
			HttpServletRequest request){
		Map<String,Object> respMap = new HashMap<>();
		//判断应用是不是有权限访问，如果不正确，则返回空列表
		boolean invalidAccess = false;
		Object appIDObject = getFromSession("access_app_id");
		if(appIDObject != null){
			Integer accessAppID = (Integer)appIDObject;
			if(!accessAppID.equals(appID))
				invalidAccess = true;
		}else{
			invalidAccess = true;
		}
		
		 // condition and value are raw request parameters passed through to the search as filters;
		 // either is null when absent.
		 String condition = request.getParameter("condition");
		 String value = request.getParameter("value");					 
		 // With a null path id, respMap stays empty and fillResponseMap is not called.
		 if(appID != null){
			 List<TimestampModel> timestampModels = invalidAccess?
					 new ArrayList<TimestampModel>():
					 searchTimestampService.searchByAppId(appID,condition,value,dtc);
			 fillResponseMap(timestampModels, dtc, respMap);
		 }
		return respMap;
	}

	
	@AdminPassport("app_owner")
	@ResponseBody
	@RequestMapping(value="/app/init",method=RequestMethod.POST)
	public Map<String,Object> appOwnerInit(){
		Map<String,Object> resultMap=new HashMap<>();
		
		// Any exception from the lookup yields STATUS false with no DATA key, instead of an error
		// response.
		try{
				List<AppVO> appVOs = appService.queryOwnerApps(getUserID());
				resultMap.put("DATA", appVOs);
				resultMap.put("STATUS", true);
		}catch(Exception e){
			logger.info("-------"+getUserID());
			logger.error(e.getMessage());
			resultMap.put("STATUS", false);
			return resultMap;
		}
		return resultMap;
	}
	
	@AdminPassport("app_owner")
	@ResponseBody
	@RequestMapping(value = "/app/timestamp/download", method = RequestMethod.GET)
    public HashMap<String, Object> adminDownloadTsrContext(HttpServletRequest request,
                                                     HttpServletResponse response) throws IOException {
        // Delegates to downloadTsrContext, so both URLs share its ownership check, headers and
        // logging.
        return this.downloadTsrContext(request, response);
    }
	
	@AdminPassport("app_owner")
	@ResponseBody
    @RequestMapping(value = "/open/timestamp/download", method = RequestMethod.GET)
    public HashMap<String, Object> downloadTsrContext(HttpServletRequest request,
                                                     HttpServletResponse response) throws IOException {
        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("STATUS", false);

        // The id parameter must be a decimal integer; a missing or non-numeric value throws from
        // Integer.valueOf before the lookup.
        int id = Integer.valueOf(request.getParameter("id"));
        TimestampModel timestampModel = searchTimestampService.search(id);
        // Nothing is written unless the record exists and belongs to an app the current user owns;
        // otherwise the map with STATUS false is returned as JSON.
        if (timestampModel != null && appService.isOwnerApp(getUserID(), timestampModel.getAppID())){
            String timestamp = timestampModel.getTimestamp();
            String target = timestampModel.getTarget();
            // An absent or empty target falls back to the record's hash for the file name, so hash
            // abc gives abc.tsr.
            if (target == null || "".equals(target)){
                target = timestampModel.getHash();
            }
            OutputStream os = response.getOutputStream();
            try {
                // 清空response
                response.reset();
                // 设置response的Header
                response.setContentType("application/timestamp-reply");
                response.setHeader("Content-Disposition", "attachment; filename="+target+".tsr");
                // The stored reply is Base64 text, and decoding it gives the raw bytes sent as the
                // .tsr body.
                byte[] buffer = Base64.decode(timestamp.getBytes());
                os.write(buffer);
                os.flush();
                // The success entry is logged only after the flush. An exception anywhere in this
                // block, including from decoding, logs a failure entry instead.
                logService.logTimestamp("下载时间戳", "成功",getUser().getAccount(),getUserID(),getUserID(),getRemoteAddress());
                resultMap.put("STATUS", true);
            } catch (Exception e) {
                resultMap.put("STATUS", false);
                logService.logTimestamp("下载时间戳", "失败",getUser().getAccount(),getUserID(),getUserID(),getRemoteAddress());
                logger.error(e.getMessage());
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }
        // After bytes are flushed the response is committed, so null is returned and Spring adds
        // no JSON body. If nothing was written, the status map is serialized instead.
        return response.isCommitted() ? null : resultMap;
    }
	@AdminPassport("app_owner")
	@ResponseBody
    @RequestMapping(value = "/app/timestampreq/download", method = RequestMethod.GET)
    public HashMap<String, Object> adminDownloadReqContext(HttpServletRequest request,
                                                     HttpServletResponse response) throws IOException {
        // Mirrors downloadTsrContext for the stored request: same id parsing, ownership check and
        // file-name fallback. It writes the decoded request as a .tsq file with the
        // timestamp-query content type and its own log text.
        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("STATUS", false);

        int id = Integer.valueOf(request.getParameter("id"));
        TimestampModel timestampModel = searchTimestampService.search(id);
        if (timestampModel != null && appService.isOwnerApp(getUserID(), timestampModel.getAppID())){
            String timestampReq = timestampModel.getTimeStampReq();
            String target = timestampModel.getTarget();
            if (target == null || "".equals(target)){
                target = timestampModel.getHash();
            }
            OutputStream os = response.getOutputStream();
            try {
                // 清空response
                response.reset();
                // 设置response的Header
                response.setContentType("application/timestamp-query");
                response.setHeader("Content-Disposition", "attachment; filename="+target+".tsq");
                byte[] buffer = Base64.decode(timestampReq.getBytes());
                os.write(buffer);
                os.flush();
                logService.logTimestamp("下载时间戳请求", "成功",getUser().getAccount(),getUserID(),getUserID(),getRemoteAddress());
                resultMap.put("STATUS", true);
            } catch (Exception e) {
                resultMap.put("STATUS", false);
                logService.logTimestamp("下载时间戳请求", "失败",getUser().getAccount(),getUserID(),getUserID(),getRemoteAddress());
                logger.error(e.getMessage());
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }
        return response.isCommitted() ? null : resultMap;
    }
	
}

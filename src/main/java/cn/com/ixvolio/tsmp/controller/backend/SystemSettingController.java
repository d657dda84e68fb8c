package cn.com.ixvolio.tsmp.controller.backend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.controller.Prompt;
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
import cn.com.ixvolio.tsmp.globle.GlobalConfigLoader;
import cn.com.ixvolio.tsmp.mybatis.model.TimestampModel;
import cn.com.ixvolio.tsmp.service.SystemSettingService;
import cn.com.ixvolio.tsmp.service.open.SearchTimestampService;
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
import cn.com.ixvolio.tsmp.vo.page.PageVO;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Every mapping below is relative to /backend/system, and each handler names its allowed admin
 * roles through AdminPassport.
 */
@Controller
@RequestMapping("/backend/system")
public class SystemSettingController extends BaseController{
    @Autowired
    private SystemSettingService settingService;
    @Autowired
    private ServletContext context;

    @Autowired
    private SearchTimestampService searchTimestampService;
    
    /**
     * Used only by the UI template listing to record which template directory was scanned or why
     * none was found.
     */
    private Logger logger=Logger.getLogger(SystemSettingController.class);

    /**
     * Loads the stored carousels and, when the service returns a value, pushes its list into the
     * global cache so the front end shows the same images; a null result leaves the cache alone
     * and puts null in the model. Both carousel POST handlers redirect here, so this refresh also
     * runs after every carousel change.
     */
    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/carousel/all", method = RequestMethod.GET)
    public String setupCarousel(ModelMap modelMap, HttpServletRequest request) {
        CarouselVO cv = settingService.queryCarousels();
        if (cv != null) {
            GlobalConfigLoader carouselLoader = GlobalConfigLoader.getInstance();
            carouselLoader.updateCarousel(cv.getCarousel());
        }
        modelMap.addAttribute("carousel", cv);
        return "backend/setup/carousel/all";
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping("/setup/carousel/process")
    public String processCarousel(AddCarouselForm actionForm,
                                  RedirectAttributes redirectAttributes) {
        // The audit fields come from the current session and request, never from submitted form
        // data.
        actionForm.setCreateBy(getAdminID());
        actionForm.setRemoteAddress(getRemoteAddress());
        Prompt prompt = null;
        try {
            // Image files go under img/carousel/ inside the deployed web root, resolved through
            // the servlet context at request time.
            settingService.processCarousel(actionForm, context.getRealPath("/") + "img/carousel/");
            prompt = new Prompt("操作成功！");
        } catch (InvalidOperationException e) {
            // Only InvalidOperationException becomes a failure prompt with code 0; any other
            // exception passes out of the handler.
            prompt = new Prompt(0, "操作失败！原因：" + e.getMessage());
        }
        // A flash attribute survives exactly one redirect, so the message appears on the list page
        // and is then dropped.
        redirectAttributes.addFlashAttribute("messenger", prompt);
        return redirectTo("/backend/system/setup/carousel/all");
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/carousel/add", method = RequestMethod.GET)
    public String addCarousel() {
        return "backend/setup/carousel/add";
    }

    /**
     * Same flow as processCarousel, but it calls addCarousel and catches AddCarouselException, so
     * the list page re-syncs the cache once the redirect lands.
     */
    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/carousel/add", method = RequestMethod.POST)
    public String doAddCarousel(AddCarouselForm addCarouselForm,
                                RedirectAttributes redirectAttributes) {
        addCarouselForm.setCreateBy(getAdminID());
        addCarouselForm.setRemoteAddress(getRemoteAddress());
        String uploadPath = context.getRealPath("/") + "img/carousel/";
        Prompt prompt = null;
        try {
            settingService.addCarousel(addCarouselForm, uploadPath);
            prompt = new Prompt("添加轮播图片成功！");
        } catch (AddCarouselException e) {
            prompt = new Prompt(0, "添加轮播图片失败！原因：" + e.getMessage());
        }
        redirectAttributes.addFlashAttribute("messenger", prompt);
        return redirectTo("/backend/system/setup/carousel/all");
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/user/agreement", method = RequestMethod.GET)
    public String setupUserAgreement(ModelMap modelMap) {
        // The key passed to querySimpleConfig selects which setting is read, and the cast must
        // match the type stored under that key, here user_agreement.
        UserAgreementVO uav = (UserAgreementVO) settingService.querySimpleConfig("user_agreement");
        modelMap.put("ua", uav);
        return "backend/setup/user_agreement";
    }

    /**
     * Meant to be called asynchronously; the caller reads ret, where 0 means saved and -1 means
     * the service rejected the form with BadFormParameterException, whose message goes in error.
     */
    @AdminPassport(value = {"super_admin"})
    @ResponseBody
    @RequestMapping(value = "/setup/user/agreement", method = RequestMethod.POST)
    public Map doSetupUserAgreement(UserAgreementForm uaf) {
        uaf.setCreateBy(getAdminID());
        uaf.setRemoteAddress(getRemoteAddress());
        Map<String, Object> respMap = new HashMap<String, Object>();
        try {
            uaf.setCreateBy(getAdminID());
            uaf.setRemoteAddress(getRemoteAddress());
            settingService.updateSimpleConfig(uaf);
            respMap.put("ret", 0);
        } catch (BadFormParameterException e) {
            respMap.put("ret", -1);
            respMap.put("error", e.getMessage());
        }
        return respMap;
    }

    @AdminPassport(value = {"super_admin"})
    @RequestMapping(value = "/setup/tsa", method = RequestMethod.GET)
    public String setupTSAService(ModelMap modelMap) {
        // Reads the timestamp service setting for the form; nothing is cached here.
        TsaVO tv = settingService.queryTimestampService();
        modelMap.put("tsa", tv);
        return "backend/setup/tsa";
    }

    @ResponseBody
    @AdminPassport(value = {"super_admin"})
    @RequestMapping(value = "/setup/tsa", method = RequestMethod.POST)
    public Map doSetupTSAService(TSAForm tf) {
        tf.setCreateBy(getAdminID());
        tf.setRemoteAddress(getRemoteAddress());
        Map<String, Object> respMap = new HashMap<String, Object>();
        try {
            tf.setCreateBy(getAdminID());
            tf.setRemoteAddress(getRemoteAddress());
            settingService.updateTimestampService(tf);
            respMap.put("ret", 0);
        } catch (BadFormParameterException e) {
            respMap.put("ret", -1);
            respMap.put("error", e.getMessage());
        }
        return respMap;
    }

    @AdminPassport(value = {"super_admin"})
    @RequestMapping(value = "/setup/svs", method = RequestMethod.GET)
    public String setupSVSService(ModelMap modelMap) {
        SvsVO svs = settingService.querySVSService();
        modelMap.put("svs", svs);
        return "backend/setup/svs";
    }

    @ResponseBody
    @AdminPassport(value = {"super_admin"})
    @RequestMapping(value = "/setup/svs", method = RequestMethod.POST)
    public Map doSetupSVSService(TSAForm tf) {
        tf.setCreateBy(getAdminID());
        tf.setRemoteAddress(getRemoteAddress());
        Map<String, Object> respMap = new HashMap<String, Object>();
        try {
            tf.setCreateBy(getAdminID());
            tf.setRemoteAddress(getRemoteAddress());
            settingService.updateSvsService(tf);
            respMap.put("ret", 0);
        } catch (BadFormParameterException e) {
            respMap.put("ret", -1);
            respMap.put("error", e.getMessage());
        }
        return respMap;
    }

    /**
     * Also open to audit_admin; any exception from the query propagates to the framework's error
     * handling because the method declares throws Exception.
     */
    @AdminPassport(value = {"super_admin","audit_admin"})
    @RequestMapping(value = "/setup/disk", method = RequestMethod.GET)
    public String setupDiskService(ModelMap modelMap) throws Exception {
        DiskVO disk = settingService.queryDiskService();
        modelMap.put("disk", disk);
        return "backend/setup/disk";
    }

    @ResponseBody
    @AdminPassport(value = {"super_admin","audit_admin"})
    @RequestMapping(value = "/setup/disk", method = RequestMethod.POST)
    public Map doSetupDiskService(DiskForm df) {
        df.setCreateBy(getAdminID());
        df.setRemoteAddress(getRemoteAddress());
        Map<String, Object> respMap = new HashMap<String, Object>();
        try {
            df.setCreateBy(getAdminID());
            df.setRemoteAddress(getRemoteAddress());
            settingService.updateDiskService(df);
            respMap.put("ret", 0);
        } catch (Exception e) {
            respMap.put("ret", -1);
            respMap.put("error", e.getMessage());
        }
        return respMap;
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/links/{type}/all", method = RequestMethod.GET)
    public String queryAllSiteLinks(@PathVariable("type") String type, ModelMap modelMap) {
        List<Link> links = null;
        try {
            links = settingService.queryLinks(type);
            GlobalConfigLoader globalConfigLoader = GlobalConfigLoader.getInstance();
            PageVO page = new PageVO(type);
            if (type.equals("about")) {
                page.setTitle("所有关于链接");
                globalConfigLoader.updateAboutLinks(links);
            } else if (type.equals("site")) {
                page.setTitle("所有友情链接");
                globalConfigLoader.updateSiteLinks(links);
            }
            page.setModule(type);
            modelMap.addAttribute("page", page);
            modelMap.addAttribute("links", links);
        } catch (InvalidOperationException e) {
            e.printStackTrace();
            modelMap.addAttribute("messenger", new Prompt(1, e.getMessage()));
        }
        return "backend/setup/footer/all_links";
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/links/{type}/add", method = RequestMethod.GET)
    public String addSiteLinks(@PathVariable("type") String type, ModelMap modelMap) {
        PageVO page = new PageVO(type);
        if (type.equals("about")) {
            page.setTitle("添加关于链接");
        } else if (type.equals("site")) {
            page.setTitle("添加友情链接");
        }
        page.setModule(type);
        page.setLabel1("设置名称");
        page.setLabel2("设置链接Url");
        modelMap.addAttribute("page", page);
        return "backend/setup/footer/add_link";
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/links/{type}/add", method = RequestMethod.POST)
    public String doAddSiteLinks(@PathVariable("type") String type, LinkForm linkForm,
                                 RedirectAttributes redirectAttributes) {
        linkForm.setCreateBy(getAdminID());
        linkForm.setRemoteAddress(getRemoteAddress());
        // The path segment, not a form field, decides which link group the new link joins.
        linkForm.setTarget(type);
        Prompt prompt = null;
        try {
            settingService.addLink(linkForm);
            prompt = new Prompt("添加链接成功！");
        } catch (InvalidOperationException e) {
            e.printStackTrace();
            prompt = new Prompt(0, "添加链接失败！原因" + e.getMessage());
        }
        redirectAttributes.addFlashAttribute("messenger", prompt);
        // Redirecting to the list of the same type runs queryAllSiteLinks, which refreshes the
        // global link cache after the insert.
        return redirectTo("/backend/system/setup/links/" + type + "/all");
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/links/{type}/delete", method = RequestMethod.GET)
    public String deleteSiteLink(@PathVariable("type") String type, ActionForm af,
                                 RedirectAttributes redirectAttributes) {
        af.setCreateBy(getAdminID());
        af.setRemoteAddress(getRemoteAddress());
        Prompt prompt = null;
        try {
            settingService.deleteLink(af, type);
            prompt = new Prompt("删除链接成功！");
        } catch (InvalidOperationException e) {
            prompt = new Prompt(0, "删除链接失败！原因" + e.getMessage());
        }
        redirectAttributes.addFlashAttribute("messenger", prompt);
        return redirectTo("/backend/system/setup/links/" + type + "/all");
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/service", method = RequestMethod.GET)
    public String setupService(ModelMap modelMap) {
        // Reads the hotline setting stored under the key service.
        ServiceVO sv = (ServiceVO) settingService.querySimpleConfig("service");
        modelMap.put("service", sv);
        return "backend/setup/footer/service";
    }

    @AdminPassport(value = { "super_admin" })
    @ResponseBody
    @RequestMapping(value = "/setup/service", method = RequestMethod.POST)
    public Map<String, Object> doSetupService(ServiceForm sf) {
        sf.setCreateBy(getAdminID());
        sf.setRemoteAddress(getRemoteAddress());
        Map<String, Object> respMap = new HashMap<String, Object>();
        try {
            // The global hotline cache is reloaded only after the update succeeds, so a rejected
            // form leaves the cached value unchanged.
            settingService.updateSimpleConfig(sf);
            respMap.put("ret", 0);
            GlobalConfigLoader globalConfigLoader = GlobalConfigLoader.getInstance();
            globalConfigLoader.reloadService();
        } catch (BadFormParameterException e) {
            respMap.put("ret", -1);
            respMap.put("error", "服务热线设置出错啦！" + e.getMessage());
        }
        return respMap;
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/copyright", method = RequestMethod.GET)
    public String setupCopyright(ModelMap modelMap) {
        NameAndCopyrightVO ncv = (NameAndCopyrightVO) settingService.querySimpleConfig("copyright");
        modelMap.addAttribute("copyright", ncv);
        return "backend/setup/footer/copyright";
    }

    @AdminPassport(value = { "super_admin" })
    @ResponseBody
    @RequestMapping(value = "/setup/copyright", method = RequestMethod.POST)
    public Map doSetupCopyright(NameAndCopyrightForm nf) {
        nf.setCreateBy(getAdminID());
        nf.setRemoteAddress(getRemoteAddress());
        Map<String, Object> respMap = new HashMap<String, Object>();
        try {
            settingService.updateSimpleConfig(nf);
            GlobalConfigLoader globalConfigLoader = GlobalConfigLoader.getInstance();
            globalConfigLoader.reloadCopyright();
            respMap.put("ret", 0);
        } catch (BadFormParameterException e) {
            respMap.put("ret", -1);
            respMap.put("error", "版权信息设置出错啦！" + e.getMessage());
        }
        return respMap;
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/ui/template", method = RequestMethod.GET)
    public String selectUITemplate(ModelMap modelMap) {
        // The template choices come from the file system and the current choice from the
        // ui_template setting, so the page can mark which entry is active.
        List<String> allUITemplates = listUITemplate();
        modelMap.put("uiTemplates", allUITemplates);
        KeyValueVO kv = (KeyValueVO) settingService.querySimpleConfig("ui_template");
        modelMap.put("template", kv);
        return "backend/setup/ui_templates";
    }

    @AdminPassport(value = { "super_admin" })
    @ResponseBody
    @RequestMapping(value = "/setup/ui/template", method = RequestMethod.POST)
    public Map doSetupUITemplate(UITemplateForm utf) {
        utf.setCreateBy(getAdminID());
        utf.setRemoteAddress(getRemoteAddress());
        Map<String, Object> respMap = new HashMap<String, Object>();
        try {
            settingService.updateSimpleConfig(utf);
            GlobalConfigLoader globalConfigLoader = GlobalConfigLoader.getInstance();
            globalConfigLoader.reloadUITemplate();
            respMap.put("ret", 0);
        } catch (BadFormParameterException e) {
            respMap.put("ret", -1);
            respMap.put("error", "首页UI模板设置出错啦！" + e.getMessage());
        }
        return respMap;
    }

    @AdminPassport(value = { "super_admin" })
    @RequestMapping(value = "/setup/open", method = RequestMethod.GET)
    public String setupOpenService(ModelMap modelMap) {
        // Reads the open query service setting stored under the key open.
        OpenVO openVO = (OpenVO) settingService.querySimpleConfig("open");
        modelMap.put("open", openVO);
        return "backend/setup/open";
    }

    @AdminPassport(value = { "super_admin" })
    @ResponseBody
    @RequestMapping(value = "/setup/open", method = RequestMethod.POST)
    public Map doSetupOpenService(OpenForm of) {
        of.setCreateBy(getAdminID());
        of.setRemoteAddress(getRemoteAddress());
        Map<String, Object> respMap = new HashMap<String, Object>();
        try {
            settingService.updateSimpleConfig(of);
            // Refreshes the cached open-service setting right after a successful save.
            GlobalConfigLoader.getInstance().reloadOpen();
            respMap.put("ret", 0);
        } catch (BadFormParameterException e) {
            respMap.put("ret", -1);
            respMap.put("error", "查询验证服务设置出错啦！" + e.getMessage());
        }
        return respMap;
    }

    /**
     * Lists the template names offered to the admin. DEFAULT is always first. The fixed deployment
     * directory is tried first, and the ftl/oem folder beside the classpath root is the fallback.
     * For a directory holding blue and red, the result is DEFAULT, blue, red, with the order after
     * DEFAULT set by File.list. If neither location resolves, the exception is logged and only
     * DEFAULT is returned.
     */
    private List<String> listUITemplate() {
        List<String> allUITemplates = new ArrayList<String>();
        allUITemplates.add("DEFAULT");
        try {
            String path = "/usr/local/webapps/tsmp-ctmz/oem";
            File f = new File(path);
            if (f.exists() && f.isDirectory()) {
                // The list is replaced rather than extended, and the new list also starts with
                // DEFAULT, so DEFAULT is never doubled.
                allUITemplates = listUITemplateFromDirectory(f);
            } else {
                // fall back to the template directory relative to the classpath
                URI devPath = Thread.currentThread().getContextClassLoader().getResource("../ftl/oem").toURI();

                // getResource returns null when the folder is absent, which makes toURI throw; the
                // catch below turns that into the DEFAULT-only result.
                logger.debug("[OEM-dev-PATH]="+devPath.toString());
                File devFilePath = new File(devPath);
                allUITemplates = listUITemplateFromDirectory(devFilePath);
            }
        } catch (Exception e) {
            // Logged only at debug level, so a missing template folder is silent in normal logs.
            logger.debug("[OEM-PATH]=no oem ui template found.", e);
        }
        return allUITemplates;
    }

    /**
     * Builds a fresh list starting with DEFAULT, followed by every entry name in the directory,
     * files and subdirectories alike, with no filtering.
     */
    private List<String> listUITemplateFromDirectory(File file) {
        List<String> allUITemplates = new ArrayList<String>();
        allUITemplates.add("DEFAULT");
        String[] templates = file.list();
        // File.list returns null when the path is not a readable directory; both null and an empty
        // array give just DEFAULT.
        if (templates != null && templates.length > 0) {
            for (String template : templates) {
                allUITemplates.add(template);
            }
        }
        return allUITemplates;
    }

    @AdminPassport(value={"super_admin","system_admin"})
    @RequestMapping(value="/timestamp/search",method= RequestMethod.GET)
    public String search(){

        return "/backend/admin/search_timestamp";
    }

    @AdminPassport(value={"super_admin","system_admin"})
    @RequestMapping(value="/timestamp/backup/search",method= RequestMethod.GET)
    public String deleteSearch(){

        return "/backend/admin/search_backup_timestamp";
    }

    @AdminPassport(value={"super_admin","system_admin"})
    @RequestMapping(value="/timestamp/{id}/detail",method= RequestMethod.GET)
    public String search(@PathVariable("id") int id, ModelMap modelMap){

        TimestampModel timestampModel = searchTimestampService.search(id);

        modelMap.put("tsmp",timestampModel);

        return "/backend/admin/timestamp_detail";
    }

    @AdminPassport(value={"super_admin","system_admin"})
    @RequestMapping(value="/timestamp/backup/{id}/detail",method= RequestMethod.GET)
    public String searchbackup(@PathVariable("id") int id, ModelMap modelMap){

        TimestampModel timestampModel = searchTimestampService.searchBackup(id);

        modelMap.put("tsmp",timestampModel);

        return "/backend/admin/timestamp_detail";
    }
}

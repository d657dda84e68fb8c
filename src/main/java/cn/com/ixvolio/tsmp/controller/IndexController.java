/*
 * Chooses the home page from the configured UI template. With no template or with content DEFAULT,
 * /index renders frontend/index; with any other content, /index redirects to /main, which renders
 * oem/<content>/index. Each handler redirects to the other when its condition does not fit, so a
 * request settles after at most one redirect.
 */
package cn.com.ixvolio.tsmp.controller;

import cn.com.ixvolio.tsmp.globle.GlobalConfigLoader;
import cn.com.ixvolio.tsmp.service.AppService;
import cn.com.ixvolio.tsmp.vo.AppVO;
import cn.com.ixvolio.tsmp.vo.KeyValueVO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class IndexController extends BaseController {

	@Autowired
	private AppService appService;

	@RequestMapping("/index")
	public String index(ModelMap modelMap, HttpServletRequest request) {
		// 如果有自定义模板， 加载自定义模板
		GlobalConfigLoader configLoader = GlobalConfigLoader.getInstance();
		KeyValueVO uiTemplate = configLoader.getUiTemplate();
		// getContent must be non-null when a template exists, or equals throws.
		if (uiTemplate != null && !uiTemplate.getContent().equals("DEFAULT")) { // 如果有自定义模板
			return redirectTo("/main");

		} else { // 默认模板

			List<AppVO> apps = appService.queryRecommendedApps();
			modelMap.put("apps", apps);

			// Carousels are added only for the default page.
			modelMap.put("carousels", configLoader.getCarousel());
			modelMap.put("service", configLoader.getService());
			modelMap.put("copyright", configLoader.getCopyright());
			modelMap.put("siteLinks", configLoader.getSiteLinks());
			modelMap.put("aboutLinks", configLoader.getAboutLinks());

			return "frontend/index";
		}
	}

	@RequestMapping("/main")
	public String forwardToOEMIndex(ModelMap modelMap, HttpServletRequest request) {
		GlobalConfigLoader configLoader = GlobalConfigLoader.getInstance();
		KeyValueVO uiTemplate = configLoader.getUiTemplate();
		if (uiTemplate != null && !uiTemplate.getContent().equals("DEFAULT")) { // 如果有自定义模板
			List<AppVO> apps = appService.queryRecommendedApps();

			modelMap.put("apps", apps);

			modelMap.put("service", configLoader.getService());
			modelMap.put("copyright", configLoader.getCopyright());
			modelMap.put("siteLinks", configLoader.getSiteLinks());
			modelMap.put("aboutLinks", configLoader.getAboutLinks());
			// Content blue gives the view name oem/blue/index.
			return "oem/" + uiTemplate.getContent() + "/index";
		} else {
			// A null or DEFAULT template sends the request back to /index.
			return redirectTo("/index");
		}
	}
}

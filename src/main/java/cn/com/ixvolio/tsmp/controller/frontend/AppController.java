/*
 * Public app page: loads a brief view of the app whose id is in the URL and renders it with the
 * frontend/app_detail template.
 */
package cn.com.ixvolio.tsmp.controller.frontend;

import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.service.AppService;
import cn.com.ixvolio.tsmp.vo.AppVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/app")
public class AppController extends BaseController{
	
	@Autowired
	private AppService appService;

	@RequestMapping("/{aid}/detail")
	public String showAppDetail(@PathVariable("aid") Integer aid,
			ModelMap modelMap){
		// The lookup takes only the path id, not the current user's id, so the result does not
		// depend on who is signed in.
		AppVO app = appService.queryAppBrief(aid);
		modelMap.put("app", app);
		return "frontend/app_detail";
	}
	
	

}

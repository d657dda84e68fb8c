/*
 * Renders the user agreement page from the "user_agreement" entry held by SystemSettingService.
 */
package cn.com.ixvolio.tsmp.controller;

import cn.com.ixvolio.tsmp.service.SystemSettingService;
import cn.com.ixvolio.tsmp.vo.UserAgreementVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 
 * 获取平台信息
 * TSMP
 *
 */
@Controller
@RequestMapping("/info")
public class PlatformInfoController {
	@Autowired
	private SystemSettingService settingService;

	/**
	 * A missing entry leaves "userAgreement" null and the page still renders. An entry of another
	 * type throws ClassCastException at the cast.
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping(value = "/user/agreement", method = RequestMethod.GET)
	public String showUserAgreement(ModelMap modelMap) {
		UserAgreementVO uav = (UserAgreementVO) this.settingService.querySimpleConfig("user_agreement");
		String content = uav == null ? null : uav.getContent();
		modelMap.put("userAgreement", content);
		return "info/user_agreement";
	}
}

/*
 * Serves the login page, handles login submission and handles logout for two entrances: "backend"
 * for administrators and any other accepted entrance for ordinary users. The GET handler turns a
 * short reason code and an optional return address into model entries for the login view.
 * Submission checks the captcha first, then calls LoginService. It refuses accounts other than
 * role 8 while the disk is over its configured threshold, stores the user in the session under an
 * entrance-specific key and writes an operation log entry. Logout removes that key, and both
 * submission and logout end with a redirect.
 */
package cn.com.ixvolio.tsmp.controller;

import cn.com.ixvolio.tsmp.exception.BadAccountStatusException;
import cn.com.ixvolio.tsmp.exception.WrongAccountOrPasswordException;
import cn.com.ixvolio.tsmp.form.LoginForm;
import cn.com.ixvolio.tsmp.jcaptcha.CaptchaServiceSingleton;
import cn.com.ixvolio.tsmp.service.LoginService;
import cn.com.ixvolio.tsmp.service.OperationLogService;
import cn.com.ixvolio.tsmp.service.SystemSettingService;
import cn.com.ixvolio.tsmp.util.DeskUsage;
import cn.com.ixvolio.tsmp.vo.DiskVO;
import cn.com.ixvolio.tsmp.vo.UserVO;

import com.octo.captcha.service.CaptchaServiceException;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 
 * 登录控制器
 * TSMP
 */
@Controller
@RequestMapping("/login")
public class LoginController extends BaseController {
	
	@Autowired
	private LoginService loginService;
	
	@Autowired
	private OperationLogService logService;
	
	@Autowired
	private SystemSettingService settingService;

    private Logger logger = Logger.getLogger(LoginController.class);
	
	/**
	 * Returns null when BaseController's validateEntrance rejects the path segment; otherwise
	 * returns the view "{entrance}/login/login", e.g. "backend/login/login".
	 */
	@RequestMapping(value = "{entrance}/index", method = RequestMethod.GET)
	public String login(@PathVariable("entrance") String entrance, HttpSession httpSession, ModelMap modelMap, LoginForm loginForm) {
		String message = null;
		modelMap.put("loginForm", loginForm);
		if (!this.validateEntrance(entrance)) return null;
		String redirectURI = loginForm.getRedirect_uri();
		String redirectReason = loginForm.getP();
        // Any non-null reason code sets "error". "nl" stores null, each listed "ip" code has its
        // own required-privilege message, and any other value gets the generic restriction
        // message.
        if(redirectReason!=null){
                    switch(redirectReason) {
                    case "nl":message = null;break;
                    case "ip1":message = "访问受限！该资源访问需要【操作管理员权限】，请更换账号重新登录";break;
                    case "ip2":message = "访问受限！该资源访问需要【应用管理员权限】，请更换账号重新登录";break;
                    case "ip4":message = "访问受限！该资源访问需要【区域管理员权限】，请更换账号重新登录";break;
                    case "ip8":message = "访问受限！该资源访问需要【审计管理员权限】，请更换账号重新登录";break;
                    case "ip16":message = "访问受限！该资源访问需要【系统管理员权限】，请更换账号重新登录";break;
                    case "ip128":message = "访问受限！该资源访问需要【超级管理员权限】，请更换账号重新登录";break;
                    default:message = "当前账号访问受限！请更换其他账号重新登录";break;
                }
                modelMap.put("error", message);
        }
        // Only a return address longer than 6 characters is passed to the view, so "/a/b" (4) is
        // dropped while "/user/list" (10) is kept.
        if(redirectURI != null && redirectURI.length() > 6){
        	modelMap.put("redirect_uri", redirectURI);
        }
		return entrance + "/login/login";
	}


	/**
	 * A captcha failure re-renders the page directly with an error in the model, while a
	 * credential failure redirects back with a flash message.
	 */
	@RequestMapping(value = "/{entrance}/submit", method = RequestMethod.POST)
	public String doLogin(@PathVariable("entrance") String entrance, LoginForm loginForm, ModelMap modelMap, HttpServletRequest request, RedirectAttributes redirectAttributes) {
		UserVO uv;
		// The session id is the key the captcha response is looked up under.
		String captchaId = request.getSession().getId();
        String captchaCode = request.getParameter("captchaCode");
		modelMap.put("loginForm",loginForm);
        if(!this.validateEntrance(entrance)) return null;
        try {
            // A false result is turned into CaptchaServiceException so a wrong answer and a
            // service error share one branch; either way LoginService is never called.
            if (!CaptchaServiceSingleton.getInstance().validateResponseForID(captchaId, captchaCode)) throw new CaptchaServiceException("");
        }catch(CaptchaServiceException e){
            modelMap.put("error", "验证码错误！");
            return entrance + "/login/login";
        }
		try {
			if (entrance.equals("backend")) {
				uv = this.loginService.adminLogin(loginForm);
				// Accounts with role 8 skip the disk check. For any other role, a full disk logs a
				// failed login and returns "磁盘已满" as the view name without saving a session.
				if(uv.getRole()!=8&&isDiskFull()){
					this.logService.logOperation("管理员登录", "失败", uv.getAccount(),uv.getID(),uv.getID(), this.getRemoteAddress());
					return "磁盘已满";
				}
				// The session key depends on the entrance, so an administrator login and a user
				// login are stored under separate keys in the same session.
				this.saveToSession("admin_session",uv);
			} else {
				uv = this.loginService.userLogin(loginForm);
				if(uv.getRole()!=8&&isDiskFull()){
					this.logService.logOperation("用户登录", "失败", uv.getAccount(),uv.getID(),uv.getID(), this.getRemoteAddress());
					return "磁盘已满";
				}
				this.saveToSession("user_session", uv);
			}
			this.logService.logOperation(entrance.equals("backend") ? "管理员登录" : "用户登录", "成功", uv.getAccount(),uv.getID(),uv.getID(), this.getRemoteAddress());
		}catch (WrongAccountOrPasswordException|BadAccountStatusException e) {
			logger.debug(loginForm.getAccount()+"登录失败",e);
			// No UserVO exists on this path, so the log uses the submitted account name and -127
			// in both id fields.
			this.logService.logOperation(entrance.equals("backend") ? "管理员登录" : "用户登录", "失败", loginForm.getAccount(),-127,-127, this.getRemoteAddress());
            // A flash attribute survives the redirect, so the error reaches the login page
            // rendered by the GET handler.
            redirectAttributes.addFlashAttribute("error", e.getMessage());
			return this.redirectTo(entrance.equals("backend") ? "/login/backend/index" : "/login/frontend/index");
		}
		// A return address is honoured only if it is longer than 12 characters and accepted by
		// isLocalRedirect; otherwise the entrance's welcome page is used.
		if (loginForm.getRedirect_uri() != null && loginForm.getRedirect_uri().length() > 12 && isLocalRedirect(loginForm.getRedirect_uri(), request)) return this.redirectTo(loginForm.getRedirect_uri());
		return this.redirectTo(entrance.equals("backend") ? "/backend/admin/welcome" : "/user/welcome");
	}
	
	
	/**
	 * With no user in the session for this entrance, nothing is removed or logged, but the
	 * redirect still happens.
	 */
	@RequestMapping(value = "/{entrance}/logout", method = RequestMethod.GET)
	public String logout(@PathVariable("entrance") String entrance) {
		if (!this.validateEntrance(entrance)) return null;
		UserVO user = null;
		if (entrance.equals("backend")) {
			user = this.getAdmin();
			if (user != null){
				this.removeFromSession("admin_session");
				this.logService.logOperation("管理员登出", "成功", user.getAccount(),user.getID(),user.getID(), this.getRemoteAddress());
			}
		} else {
			user = this.getUser();
			if (user != null){
				this.removeFromSession("user_session");
				this.logService.logOperation("用户登出", "成功", user.getAccount(),user.getID(),user.getID(), this.getRemoteAddress());
			}
		}
		// This test is on "frontend", so every accepted entrance other than "frontend", including
		// "backend", returns to the backend login page.
		return this.redirectTo(entrance.equals("frontend") ? "/login/frontend/index" : "/login/backend/index");
	}

	private boolean isLocalRedirect(String uri, HttpServletRequest request) {
		if (uri.indexOf('\\') >= 0) return false;
		try {
			URI target = new URI(uri);
			if (target.getScheme() == null && target.getRawAuthority() == null) {
				// A string such as "///host/x" parses with no authority yet starts with "//", so
				// it is rejected here.
				return !uri.startsWith("//");
			}
			String scheme = target.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& target.getHost() != null
					&& target.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Compares DeskUsage's current rate with the configured threshold truncated by intValue, so
	 * with threshold 85 a rate of 85.0 is not full and 85.5 is. Any exception, such as a null
	 * DiskVO, is printed and counted as not full, so a failed check never blocks login.
	 */
	private boolean isDiskFull() {
		try{
			DiskVO disk = settingService.queryDiskService();
			DeskUsage.Desk desk = DeskUsage.getDeskUsage();
			double rate = desk.getRate();
			if (rate>disk.getThreshold().intValue()) {
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return false;
	}
}

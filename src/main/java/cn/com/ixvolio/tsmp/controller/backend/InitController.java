/*
 * Runs first-time setup of the backend in three steps. The GET index shows the super-admin
 * registration form only while no super administrator exists. The register POST creates that
 * account and redirects to the password safety step, whose POST stores the security questions and
 * sends the user to the backend login. In every outcome the user ends on the login page, where a
 * failure shows as a flash "error" attribute rather than an error page.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.exception.SuperAdminExistException;
import cn.com.ixvolio.tsmp.form.PasswordSafetyForm;
import cn.com.ixvolio.tsmp.form.RegisterForm;
import cn.com.ixvolio.tsmp.service.AdminService;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "/backend/init")
public class InitController extends BaseController {

	@Autowired
	private AdminService adminService;

	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String init(ModelMap modelMap, RedirectAttributes redirectAttributes) {
		// This check runs before the form is rendered, so a finished setup cannot be started
		// again. The flash attribute survives the redirect and is shown on the login page.
		if (adminService.isSuperAdministratorExist()) {
			redirectAttributes.addFlashAttribute("error", "系统已初始化完成，请勿重复操作！");
			return redirectTo("/login/backend/index");
		}

		return "/backend/init/register_super_admin";
	}

	@RequestMapping(value = "/register", method = RequestMethod.POST)
	public String registerSuperAdmin(RegisterForm registerForm, ModelMap modelMap, HttpSession httpSession,
			RedirectAttributes redirectAttributes) {
		try {
			adminService.registerSuperAdmin(registerForm);
		} catch (SuperAdminExistException e) {
			redirectAttributes.addFlashAttribute("error", "系统已初始化完成，请勿重复操作！");
			return redirectTo("/login/backend/index");
		}

		// Only a successful registration moves on to the security-question step.
		return redirectTo("/backend/init/safety");
	}

	@RequestMapping(value = "/safety", method = RequestMethod.GET)
	public String setupPasswordSafety() {
		return "/backend/init/setup_password_safety_question";
	}

	@RequestMapping(value = "/safety", method = RequestMethod.POST)
	public String doSetupPasswordSafety(PasswordSafetyForm psf, RedirectAttributes redirectAttributes) {
		try {
			adminService.setupSuperAdminPasswordSafetyQuestions(psf);
			Prompt messenger = new Prompt("系统已初始化完成，请登录");
			redirectAttributes.addFlashAttribute("messenger", messenger);
		} catch (InvalidOperationException e) {
			// On failure no success Prompt is added, so the login page gets only the service's
			// message under "error".
			redirectAttributes.addFlashAttribute("error", e.getMessage());
		}

		return redirectTo("/login/backend/index");
	}
}

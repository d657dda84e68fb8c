/*
 * Serves the front-end account pages for application owners: registration, feedback, account
 * details, security questions, and password change and recovery. Most POST handlers stamp the
 * bound form with the session user's ID and the caller's remote address from BaseController,
 * delegate to UserService, then put a Prompt into the "messenger" flash attribute and redirect. A
 * success Prompt uses the one-argument constructor, and a caught service exception becomes a
 * Prompt with code 1 and the exception's message. Registration, password recovery and account
 * validation carry no @AdminPassport annotation, unlike the other handlers.
 */
package cn.com.ixvolio.tsmp.controller.frontend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.exception.AccountAlreadyExistException;
import cn.com.ixvolio.tsmp.exception.BadAccountStatusException;
import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.exception.PasswordRecoverException;
import cn.com.ixvolio.tsmp.exception.WrongAccountOrPasswordException;
import cn.com.ixvolio.tsmp.form.FeedbackForm;
import cn.com.ixvolio.tsmp.form.PasswordSafetyForm;
import cn.com.ixvolio.tsmp.form.RegisterForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.model.FeedbackModel;
import cn.com.ixvolio.tsmp.service.AppService;
import cn.com.ixvolio.tsmp.service.UserService;
import cn.com.ixvolio.tsmp.vo.UserVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "/user")
public class UserController extends BaseController {

	/**
	 * Performs every account, feedback and password operation for this controller.
	 */
	@Autowired
	private UserService userService;
	
	@Autowired
	private AppService appService;

	/**
	 * Puts an empty RegisterForm into the model so the registration view has an object to bind its
	 * fields to on the first load.
	 */
	@RequestMapping(value = "/register", method = RequestMethod.GET)
	public String register(ModelMap modelMap) {
		modelMap.put("registerForm", new RegisterForm());
		return "frontend/user/account/register";
	}

	/**
	 * Only a successful registration redirects to the login page, with the warning as a flash
	 * attribute. A duplicate account or bad form parameters re-render the registration view
	 * directly, keeping the submitted form and the exception message in the model.
	 */
	@RequestMapping(value = "/register", method = RequestMethod.POST)
	public String doRegister(RegisterForm registerForm, ModelMap modelMap,
			RedirectAttributes redirectAttributes) {
		// Set before the service call so the service receives the caller's address with the form.
		registerForm.setRemoteAddress(getRemoteAddress());

		try {
			userService.registerAppOwner(registerForm);

			redirectAttributes.addFlashAttribute("warning", "账号审核中，请在审核通过后登录！");
		} catch (AccountAlreadyExistException | BadFormParameterException e) {
			modelMap.put("registerForm", registerForm);
			modelMap.put("error", e.getMessage());
			return "frontend/user/account/register";
		}
		return redirectTo("/login/frontend/index");
	}
	
	/**
	 * Any feedback whose owner is not the session user is replaced by null. For example, user 7
	 * asking for feedback owned by user 9 gets the same null model value as a request for an id
	 * that does not exist.
	 */
	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/feedback/{id}/detail", method = RequestMethod.GET)
	public String feedbackdetail(@PathVariable("id") Integer id,
			ModelMap modelMap) {
		FeedbackModel feedback = this.userService.selectFeedbackById(id);
		if (feedback != null && !getUserID().equals(feedback.getUserID()))
			feedback = null;
		modelMap.put("feedback", feedback);
		return "frontend/user/feedback/detail";
	}

	
	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/feedback/add", method = RequestMethod.GET)
	public String feedback() {
		return "frontend/user/feedback/add";
	}

	/**
	 * Fills the creator, user name and address from the session, not from request data. After the
	 * service call, the user is redirected to the safety page or to the feedback list.
	 */
	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/feedback/add", method = RequestMethod.POST)
	public String addFeedback(RedirectAttributes redirectAttributes,
			FeedbackForm feedbackForm) {
		feedbackForm.setCreateBy(this.getUserID());
		feedbackForm.setID(this.getUserID());
		feedbackForm.setUserName(this.getUser().getAccount());
		feedbackForm.setRemoteAddress(getRemoteAddress());

		Prompt prompt = null;
		try {
			userService.addFeedback(feedbackForm);
			prompt = new Prompt("反馈成功,请耐心等待管理员处理！");
		} catch (InvalidOperationException e) {
			prompt = new Prompt(1, e.getMessage());
		}
		redirectAttributes.addFlashAttribute("messenger", prompt);
		// Only the exact value "safety" selects the safety page; null or any other target goes to
		// the feedback list.
		if (feedbackForm.getTarget() != null
				&& feedbackForm.getTarget().equals("safety")) {
			return redirectTo("/user/account/safety");
		} else {
			return redirectTo("/user/account/feedback/list");
		}
	}
	
	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/feedback/list", method = RequestMethod.GET)
	public String feedbackList(){
		return "frontend/user/feedback/list";
	}
	
	/**
	 * Table data request: the criteria are bound from the request, and the query is limited to the
	 * session user's feedback. The inherited fillResponseMap builds the map, which is returned as
	 * the response body.
	 */
	@AdminPassport(value = "app_owner")
	@ResponseBody
	@RequestMapping(value = "/account/feedback/list", method = RequestMethod.POST)
	public Map<String, Object> doShowAllFeedbacks(
			@ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<String, Object>();

		List<FeedbackModel> feedbacks = userService.queryAllFeedbacks(dtc, this.getUserID());

		fillResponseMap(feedbacks, dtc, respMap);

		return respMap;
	}
	
	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/info", method = RequestMethod.GET)
	public String showAccountInfo(ModelMap modelMap) {
		UserVO uv = userService.showUserAccountInfo(this.getUserID());

		modelMap.put("user", uv);

		return "frontend/user/account/account_info";
	}

	/**
	 * The ID and creator are set from the session after binding, so any ID posted with the form is
	 * overwritten and only the session user's record is passed to the update.
	 */
	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/info/update", method = RequestMethod.POST)
	public String updateAccountInfo(RedirectAttributes redirectAttributes,
			RegisterForm accountForm) {
		accountForm.setCreateBy(this.getUserID());
		accountForm.setID(this.getUserID());
		accountForm.setRemoteAddress(getRemoteAddress());

		Prompt prompt = null;
		try {
			userService.updateUserAccountInfo(accountForm);
			prompt = new Prompt("账号信息更新成功！");
		} catch (InvalidOperationException e) {
			prompt = new Prompt(1, e.getMessage());
		}
		redirectAttributes.addFlashAttribute("messenger", prompt);
		// The same target rule as feedback: only "safety" returns to the safety page, and anything
		// else returns to the info page.
		if (accountForm.getTarget() != null
				&& accountForm.getTarget().equals("safety")) {
			return redirectTo("/user/account/safety");
		} else {
			return redirectTo("/user/account/info");
		}
	}

	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/safety", method = RequestMethod.GET)
	public String showAccountSafetyCenter(ModelMap modelMap) {
		UserVO uv = userService
				.showUserAccountWithPasswordSafety(this.getUserID());

		modelMap.put("user", uv);

		return "frontend/user/account/safety_center";
	}

	/**
	 * No exception is caught here, so the success prompt is added only when the service call
	 * returns normally.
	 */
	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/safety", method = RequestMethod.POST)
	public String updateAccountSafetyCenter(
			RedirectAttributes redirectAttributes,
			PasswordSafetyForm passwordSafetyForm) {
		passwordSafetyForm.setCreateBy(this.getUserID());
		passwordSafetyForm.setRemoteAddress(getRemoteAddress());

		userService.updateUserAccountWithPasswordSafety(passwordSafetyForm);

		Prompt prompt = new Prompt("密码保护问题设置成功！");

		redirectAttributes.addFlashAttribute("messenger", prompt);

		return redirectTo("/user/account/safety");
	}

	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/password/modify", method = RequestMethod.GET)
	public String modifyPassword(ModelMap modelMap) {
		modelMap.put("user", this.getAdmin());

		return "frontend/user/account/modify_password";
	}

	/**
	 * Passes both the stamped form and the session user to the service. The success prompt and the
	 * error prompt both redirect back to the password page.
	 */
	@AdminPassport(value = "app_owner")
	@RequestMapping(value = "/account/password/modify", method = RequestMethod.POST)
	public String doModifyPassword(RegisterForm rf,
			RedirectAttributes redirectAttributes) {
		rf.setID(this.getUserID());
		rf.setCreateBy(this.getUserID());
		rf.setRemoteAddress(getRemoteAddress());

		Prompt prompt = null;
		try {
			userService.updateUserPassword(rf, this.getUser());
			prompt = new Prompt("密码更新成功！");
		} catch (BadAccountStatusException
				| WrongAccountOrPasswordException e) {
			prompt = new Prompt(1, e.getMessage());
		}
		redirectAttributes.addFlashAttribute("messenger", prompt);
		return redirectTo("/user/account/password/modify");
	}

	@RequestMapping(value = "/account/password/recover", method = RequestMethod.GET)
	public String recoverPassword() {
		return "frontend/user/account/recover_password";
	}

	/**
	 * Both request parameters are required, so Spring rejects a request missing either one before
	 * this method runs.
	 */
	@RequestMapping(value = "/account/password/recover", method = RequestMethod.POST)
	public String doRecoverPassword(RegisterForm rf,
			@RequestParam("answer") String answer, ModelMap modelMap,
			@RequestParam("question") Integer question,
			RedirectAttributes redirectAttributes) {
		rf.setRemoteAddress(getRemoteAddress());
		Prompt prompt = null;
		try {
			String randomPassword = userService.recoverUserPassword(rf,
					question, answer);

			// The generated password is placed in the model and the success view is rendered
			// directly, not through a redirect. It therefore appears only in this response and is
			// never put in a flash attribute or URL.
			modelMap.put("randomPassword", randomPassword);

			return "frontend/user/account/recover_password_success";
		} catch (PasswordRecoverException e) {
			prompt = new Prompt(1, e.getMessage());
		}
		redirectAttributes.addFlashAttribute("messenger", prompt);
		return redirectTo("/user/account/password/recover");
	}

	/**
	 * Reports "valid" as the inverse of account existence: an account name that is already taken
	 * gives false, and a free one gives true.
	 */
	@ResponseBody
	@RequestMapping(value = "/account/validate", method = RequestMethod.POST)
	public Map<String, Object> validateAccount(@RequestParam("account") String account) {
		Map<String,Object> respMap = new HashMap<String, Object>();
		
		if(userService.isAccountExist(account)){
			respMap.put("valid", false);
		} else {
			respMap.put("valid", true); 
		}
		return respMap;
	}
	
    @AdminPassport(value = "app_owner")
    @RequestMapping(value = "/welcome", method = RequestMethod.GET)
    public String welcome(){
        getUserID();
        return "frontend/user/welcome";
    }

}

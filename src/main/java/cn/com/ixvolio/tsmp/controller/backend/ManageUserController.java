/*
 * Serves the back-office pages for managing end users and their feedback, open to both super_admin
 * and system_admin. Listings come in pairs: a GET that returns a view name and a POST that asks
 * UserService for rows matching DataTableCriterias and returns them, through fillResponseMap, as a
 * JSON map. Action handlers bind an ActionForm or request parameters, add the acting admin and,
 * where an ActionForm is used, the remote address, call UserService, and redirect with a Prompt
 * flash attribute named messenger. The user and to-audit queries also receive the current admin's
 * ID next to the criteria.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.form.ActionForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.model.FeedbackModel;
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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/backend/manage")
public class ManageUserController extends BaseController {
	@Autowired
	private UserService userService;

	@AdminPassport(value = {"super_admin", "system_admin"})
	@RequestMapping(value = "/user/2audit", method = RequestMethod.GET)
	public String showAll2AuditUsers() {
		return "backend/user/all_2audit_users";
	}

	@AdminPassport(value = {"super_admin", "system_admin"})
	@ResponseBody
	@RequestMapping(value = "/user/2audit", method = RequestMethod.POST)
	public Map<String, Object> doShowAll2AuditUsers(@ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();

		List<UserVO> userVOList = userService.queryAll2AuditUsers(dtc, getAdminID());
		this.fillResponseMap(userVOList, dtc, respMap);

		return respMap;
	}

	@AdminPassport(value = {"super_admin", "system_admin"})
	@RequestMapping(value = "/user/feedback/reply/list", method = RequestMethod.GET)
	public String FeedbacksHasReplyList(ModelMap modelMap) {
		// Both feedback list pages render the same template; only this model value tells them
		// apart, 1 for the /reply/list page here and 2 for /noreply/list below.
		modelMap.put("status", 1);
		return "backend/user/feedback_reply_list";
	}

	@AdminPassport(value = {"super_admin", "system_admin"})
	@RequestMapping(value = "/user/feedback/noreply/list", method = RequestMethod.GET)
	public String FeedbacksNoReplyList(ModelMap modelMap) {
		modelMap.put("status", 2);
		return "backend/user/feedback_reply_list";
	}

	@AdminPassport(value = {"super_admin", "system_admin"})
	@ResponseBody
	@RequestMapping(value = "/user/feedback/list/{status}", method = RequestMethod.POST)
	public Map<String, Object> doShowAllfeedbacks(@PathVariable("status") int status, @ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();

		List<FeedbackModel> feedbacks = userService.queryAllfeedbacks(status, dtc);
		this.fillResponseMap(feedbacks, dtc, respMap);

		return respMap;
	}

	@AdminPassport(value = {"super_admin", "system_admin"})
	@RequestMapping(value = "/user/feedback/{id}/detail", method = RequestMethod.GET)
	public String feedbackdetail(@PathVariable("id") Integer id, ModelMap modelMap) {
		// Whatever selectFeedbackById returns is put into the model without a check, so the view
		// has to cope with a missing feedback.
		FeedbackModel feedback = userService.selectFeedbackById(id);
		modelMap.put("feedback", feedback);
		return "backend/user/feedback_detail";
	}

	@AdminPassport(value = {"super_admin", "system_admin"})
	@RequestMapping(value = "/user/feedback/reply", method = RequestMethod.POST)
	public String replyFeedback(RedirectAttributes redirectAttributes, int id, String replyContent) {
		UserVO admin = getAdmin();
		Prompt prompt = null;
		try {
			userService.replyFeedback(id, replyContent, admin);
			prompt = new Prompt("回复成功！");
		} catch (InvalidOperationException e) {
			prompt = new Prompt(1, e.getMessage());
		}

		redirectAttributes.addFlashAttribute("messenger", prompt);

		// The redirect goes to the unreplied list whether or not the reply was saved.
		return redirectTo("/backend/manage/user/feedback/noreply/list");
	}


	@AdminPassport(value = {"super_admin", "system_admin"})
	@RequestMapping(value = "/user/all", method = RequestMethod.GET)
	public String showAllUsers() {
		return "backend/user/all_users";
	}

	@AdminPassport(value = {"super_admin", "system_admin"})
	@ResponseBody
	@RequestMapping(value = "/user/all", method = RequestMethod.POST)
	public Map<String, Object> doShowAllUsers(@ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();

		// As with the to-audit query, the acting admin's ID is passed along with the criteria.
		List<UserVO> userVOList = userService.queryAllUsers(dtc, getAdminID());
		this.fillResponseMap(userVOList, dtc, respMap);

		return respMap;
	}


	@AdminPassport(value = {"super_admin", "system_admin"})
	@RequestMapping(value = "/user/{uid}/process", method = RequestMethod.POST)
	public String processUser(@PathVariable("uid") Integer uid, ActionForm af, RedirectAttributes redirectAttributes) {
		// The path uid replaces any bound ID, and the remote address and creator are set after
		// binding, overwriting any request values for those fields.
		af.setID(uid);
		af.setRemoteAddress(this.getRemoteAddress());
		af.setCreateBy(this.getAdminID());

		Prompt prompt;
		try {
			// auditUser builds the ActionForm the same way and makes this same call, so any
			// difference in what the service does comes from the remaining ActionForm fields bound
			// from the request.
			userService.processAppOwner(af);
			prompt = new Prompt("提示：操作成功！");
		} catch (InvalidOperationException e) {
			prompt = new Prompt(0, e.getMessage());
		}
		redirectAttributes.addFlashAttribute("messenger", prompt);
		return redirectTo("/backend/manage/user/all");
	}

	@AdminPassport(value = {"super_admin", "system_admin"})
	@RequestMapping(value = "/user/{uid}/audit", method = RequestMethod.POST)
	public String auditUser(@PathVariable("uid") Integer uid, ActionForm af, RedirectAttributes redirectAttributes) {

		af.setID(uid);
		af.setRemoteAddress(this.getRemoteAddress());
		af.setCreateBy(this.getAdminID());

		Prompt prompt;
		try {
			// Same call as processUser; this handler differs only in its success text and in
			// returning to the to-audit list.
			userService.processAppOwner(af);
			prompt = new Prompt("提示：审核操作成功！");
		} catch (InvalidOperationException e) {
			prompt = new Prompt(0, e.getMessage());
		}
		redirectAttributes.addFlashAttribute("messenger", prompt);


		// The redirect goes to the to-audit list whether the operation succeeded or failed.
		return redirectTo("/backend/manage/user/2audit");
	}

}

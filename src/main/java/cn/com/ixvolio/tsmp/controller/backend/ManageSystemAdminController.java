/*
 * Serves the back-office pages for system administrator accounts: adding, listing, viewing,
 * updating and deleting them, with every handler marked @AdminPassport for super_admin. GET
 * handlers return view names. POST handlers stamp the acting admin (and, for update and delete,
 * the remote address) onto the bound form, delegate to AdminService, and report the outcome
 * through a Prompt flash attribute named messenger before redirecting. The list page is split into
 * a GET that renders the view and a POST that returns the table data as a JSON map.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.exception.AccountAlreadyExistException;
import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.form.ActionForm;
import cn.com.ixvolio.tsmp.form.AddAdminForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.interceptor.AvoidDuplicateSubmission;
import cn.com.ixvolio.tsmp.service.AdminService;
import cn.com.ixvolio.tsmp.vo.UserVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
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
@RequestMapping("/backend/admin")
public class ManageSystemAdminController extends BaseController {

	/**
	 * Written to only when adding an admin fails on a duplicate account, and only at debug level.
	 */
	private Logger logger = Logger.getLogger(ManageSystemAdminController.class);

	@Autowired
	private AdminService adminService;

	/**
	 * This GET carries needSaveToken and the POST handler below carries needRemoveToken, so the
	 * two duplicate-submission settings pair up across the form and its submission.
	 */
	@AdminPassport({"super_admin"})
	@AvoidDuplicateSubmission(needSaveToken = true)
	@RequestMapping(value = "/system/add", method = RequestMethod.GET)
	public String addSystemAdmin(ModelMap modelMap) {
		return "backend/admin/add";
	}

	@AdminPassport({"super_admin"})
	@AvoidDuplicateSubmission(needRemoveToken = true)
	@RequestMapping(value = "/system/add", method = RequestMethod.POST)
	public String doAddSystemAdmin(AddAdminForm addAdminForm, RedirectAttributes redirectAttributes) {

		// The creator is set from getAdminID after binding, so any createBy value sent in the
		// request is overwritten.
		addAdminForm.setCreateBy(this.getAdminID());

		Prompt prompt;
		// Only AccountAlreadyExistException is caught and turned into a code-0 prompt with its
		// message; any other exception leaves the handler with no flash message set.
		try {
			adminService.registerAdmin(addAdminForm);

			prompt = new Prompt("添加管理员成功！");
		} catch (AccountAlreadyExistException e) {
			logger.debug("添加管理员失败", e);
			prompt = new Prompt(0, e.getMessage());
		}
		// A flash attribute survives one redirect, so the list page receives the prompt once.
		redirectAttributes.addFlashAttribute("messenger", prompt);

		// The redirect happens whether the add succeeded or not; only the prompt differs.
		return redirectTo("/backend/admin/system/all");
	}

	@AdminPassport({"super_admin"})
	@RequestMapping(value = "/system/all", method = RequestMethod.GET)
	public String showAllSystemAdmins(ModelMap modelMap) {
		modelMap.put("module", "system");
		return "backend/admin/all";
	}

	@ResponseBody
	@AdminPassport({"super_admin"})
	@RequestMapping(value = "/system/all", method = RequestMethod.POST)
	public Map<String, Object> doShowAllSystemAdmins(@ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();

		List<UserVO> userVOList = adminService.showSystemAdmins(dtc);
		this.fillResponseMap(userVOList, dtc, respMap);

		return respMap;
	}

	@AdminPassport({"super_admin"})
	@RequestMapping(value = "/system/{aid}/detail", method = RequestMethod.GET)
	public String showSystemAdminDetail(@PathVariable("aid") Integer adminID, ModelMap modelMap) {
		UserVO admin = adminService.selectSystemAdmin(adminID);
		modelMap.put("admin", admin);
		return "backend/admin/system_admin_detail";
	}

	@AdminPassport({"super_admin"})
	@RequestMapping(value = "/system/{aid}/update", method = RequestMethod.POST)
	public String updateSystemAdmin(@PathVariable("aid") Integer adminID, AddAdminForm addAdminForm,
									RedirectAttributes redirectAttributes) {
		// The ID from the path replaces any ID bound from the form body, and the remote address
		// and creator are likewise set server-side after binding.
		addAdminForm.setID(adminID);
		addAdminForm.setRemoteAddress(this.getRemoteAddress());
		addAdminForm.setCreateBy(this.getAdminID());

		Prompt prompt = null;
		// Only BadFormParameterException is caught, giving a code-1 prompt with the reason; on
		// success the message uses the account of the UserVO the service returns.
		try {
			UserVO uv = adminService.updateSystemAdmin(addAdminForm);
			prompt = new Prompt("更新系统管理员【" + uv.getAccount() + "】成功");
		} catch (BadFormParameterException e) {
			e.printStackTrace();
			prompt = new Prompt(1, "更新系统管理员失败！原因：" + e.getMessage());
		}
		redirectAttributes.addFlashAttribute("messenger", prompt);
		// Returns to the detail page of the same admin, e.g. aid 7 gives
		// /backend/admin/system/7/detail.
		return redirectTo("/backend/admin/system/" + adminID + "/detail");
	}

	@AdminPassport({"super_admin"})
	@RequestMapping(value = "/system/{aid}/delete", method = RequestMethod.POST)
	public String deleteSystemAdmin(@PathVariable("aid") Integer adminID, ActionForm af, ModelMap modelMap,
									RedirectAttributes redirectAttributes) {

		af.setID(adminID);
		af.setRemoteAddress(this.getRemoteAddress());
		af.setCreateBy(this.getAdminID());

		// deleteAdmin reports failure by returning null rather than throwing; a non-null result
		// supplies the deleted account name for the message.
		UserVO admin = adminService.deleteAdmin(af);

		Prompt prompt;

		if (admin != null) {
			prompt = new Prompt("删除管理员账号【" + admin.getAccount() + "】成功");
		} else {
			prompt = new Prompt(1, "删除管理员失败");
		}

		redirectAttributes.addFlashAttribute("messenger", prompt);
		return redirectTo("/backend/admin/system/all");
	}

}

/*
 * Manages application administrators. Listing is a GET that renders the shared admin page with
 * module "app", plus a POST that returns table rows as a JSON map. Adding offers the normal apps
 * for allocation and then registers the account. The detail page shows one admin with the apps it
 * can be given, and update and delete act on the admin named in the path. Every write stamps its
 * form with the acting admin's ID and remote address. It reports the result as a flash "messenger"
 * Prompt after a redirect, so the service exceptions it catches become error prompts rather than
 * error pages.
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
import cn.com.ixvolio.tsmp.service.AdminService;
import cn.com.ixvolio.tsmp.vo.AppVO;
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
@RequestMapping("/backend/admin")
public class ManageAppAdminController extends BaseController {

	@Autowired
	private AdminService adminService;

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/all", method = RequestMethod.GET)
	public String showAllAppAdmins(ModelMap modelMap) {
		// Sets the module attribute for the shared backend/admin/all view. deleteAdminImpl builds
		// its return URL from the same "app" segment.
		modelMap.put("module", "app");
		return "backend/admin/all";
	}

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/all", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> doShowAllAppAdmins(@ModelAttribute DataTableCriterias dtc) {

		Map<String, Object> respMap = new HashMap<>();

		// The criteria from the table request go straight to the service, and the resulting page
		// of admins is written into the map by fillResponseMap.
		List<UserVO> userVOList = adminService.showAppAdmins(dtc);
		fillResponseMap(userVOList, dtc, respMap);

		return respMap;
	}

	@AdminPassport({ "super_admin", "system_admin" })
	@RequestMapping(value = "/app/add", method = RequestMethod.GET)
	public String addAppAdmin(ModelMap modelMap) {

		// Query normal apps, which are used to allocate the apps to admin
		List<AppVO> apps = adminService.queryNormalApps(getAdminID());
		// The role attribute is fixed to "app" for this add form.
		modelMap.put("role", "app");
		modelMap.put("apps", apps);
		return "backend/admin/add_app_admin";
	}

	@AdminPassport({ "super_admin", "system_admin" })
	@RequestMapping(value = "/app/add", method = RequestMethod.POST)
	public String doAddAppAdmin(AddAdminForm addAdminForm, RedirectAttributes redirectAttributes) {
		// These setters run after request binding, so the session's admin ID and address overwrite
		// any values posted in those form fields.
		addAdminForm.setCreateBy(getAdminID());
		addAdminForm.setRemoteAddress(getRemoteAddress());

		Prompt prompt = null;
		try {
			UserVO uv = adminService.registerAppAdmin(addAdminForm);
			// The success message uses the account returned by the service. The failure branch has
			// no UserVO, so it uses the account as submitted.
			prompt = new Prompt("添加应用管理员【" + uv.getAccount() + "】成功");
		} catch (AccountAlreadyExistException | BadFormParameterException e) {
			// Failure prompts in these controllers are all built with a leading 1, and success
			// prompts use the message-only constructor. The exception text is appended as the
			// reason.
			prompt = new Prompt(1, "添加应用管理员【" + addAdminForm.getAccount() + "】失败！原因：" + e.getMessage());
		}

		redirectAttributes.addFlashAttribute("messenger", prompt);
		return redirectTo("/backend/admin/app/all");
	}

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/{aid}/detail", method = RequestMethod.GET)
	public String showAppAdminDetail(@PathVariable(value = "aid") Integer adminID, ModelMap modelMap) {
		UserVO admin = adminService.selectAppAdmin(adminID);
		// The allocatable app list is computed for the admin being viewed, from the path ID. The
		// add page instead passes the current admin's ID to queryNormalApps.
		List<AppVO> apps = adminService.queryNormalAppsToAllocate(adminID);
		modelMap.put("admin", admin);
		modelMap.put("apps", apps);
		return "backend/admin/app_admin_detail";
	}

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/{aid}/update", method = RequestMethod.POST)
	public String updateAdmin(@PathVariable(value = "aid") Integer adminID, AddAdminForm addAdminForm,
			RedirectAttributes redirectAttributes) {
		// The path ID is set after binding, so the update targets the admin in the URL even if the
		// body carries another ID.
		addAdminForm.setID(adminID);
		addAdminForm.setRemoteAddress(getRemoteAddress());
		addAdminForm.setCreateBy(getAdminID());

		Prompt prompt = null;
		try {
			UserVO uv = adminService.updateAppAdminMapping(addAdminForm);
			prompt = new Prompt("更新应用管理员【" + uv.getAccount() + "】成功");
		} catch (BadFormParameterException e) {
			prompt = new Prompt(1, "更新应用管理员失败！原因：" + e.getMessage());
		}

		redirectAttributes.addFlashAttribute("messenger", prompt);
		// Both outcomes return to the same admin's detail page, which shows the flash prompt.
		return redirectTo("/backend/admin/app/" + adminID + "/detail");
	}

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/{aid}/delete", method = RequestMethod.POST)
	public String deleteAppAdmin(@PathVariable(value = "aid") Integer adminID, ActionForm af, ModelMap modelMap,
			RedirectAttributes redirectAttributes) {
		// The shared helper takes the module name, so the redirect returns to the app admin list.
		return deleteAdminImpl(adminID, af, redirectAttributes, "app");
	}

	private String deleteAdminImpl(Integer adminID, ActionForm af, RedirectAttributes redirectAttributes,
			String module) {
		af.setID(adminID);
		af.setRemoteAddress(getRemoteAddress());
		af.setCreateBy(getAdminID());

		// A null result from deleteAdmin is treated as failure. No exception is caught here, so
		// anything the service throws leaves this request unhandled by the controller.
		UserVO admin = adminService.deleteAdmin(af);
		Prompt prompt;
		if (admin != null) {

			prompt = new Prompt("删除管理员账号【" + admin.getAccount() + "】成功");
		} else {
			prompt = new Prompt(1, "删除管理员失败");
		}

		redirectAttributes.addFlashAttribute("messenger", prompt);
		// With module "app" this redirects to /backend/admin/app/all.
		return redirectTo("/backend/admin/" + module + "/all");
	}

}

/*
 * Backend pages for applications, split by role. System admins list all apps and apps awaiting
 * audit, view and set parameters for any app, audit apps, and read any app's timestamp logs. App
 * admins work only on apps in their scope. Their detail, parameter, statistics and log pages check
 * this through queryAppDetailInScopeByAdminID and show its InvalidOperationException message as an
 * error prompt. GET handlers return view names, and their POST twins return JSON maps for table
 * paging or statistics. The app admin log page stores the checked app ID in the session and its
 * POST reads it back, so the GET must come first. The shared statistics endpoints hand requests to
 * the scoped handlers when hasAccessLimit() is true.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.form.ActionForm;
import cn.com.ixvolio.tsmp.form.AppParameterForm;
import cn.com.ixvolio.tsmp.form.StatisticsForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.service.AppService;
import cn.com.ixvolio.tsmp.service.TimestampLogService;
import cn.com.ixvolio.tsmp.vo.AppVO;
import cn.com.ixvolio.tsmp.vo.TimestampLogVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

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
public class ManageAppController extends BaseController {

	@Autowired
	private AppService appService;
	@Autowired
	private TimestampLogService timestampLogService;

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/all", method = RequestMethod.GET)
	public String showAllApps() {
		return "backend/app/app_all";
	}

	@AdminPassport({ "system_admin" })
	@ResponseBody
	@RequestMapping(value = "/app/all", method = RequestMethod.POST)
	public Map<String, Object> doShowAllApps(@ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();

		// The listing query receives both the table criteria and the current admin's ID.
		List<AppVO> avs = appService.queryAllApps(dtc, getAdminID());
		fillResponseMap(avs, dtc, respMap);

		return respMap;
	}

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/{aid}/detail", method = RequestMethod.GET)
	public String showAppDetail(@PathVariable("aid") Integer appID, ModelMap modelMap, ActionForm actionForm) {
		AppVO app = appService.queryAppForAdmin(appID, getAdminID());
		modelMap.put("app", app);
		// The posted action parameter is passed to the detail view unchanged.
		modelMap.put("action", actionForm.getAction());
		return "backend/app/app_detail";
	}

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/{aid}/parameter", method = RequestMethod.POST)
	public String updateAppParameter(@PathVariable("aid") Integer appID, AppParameterForm apf,
			RedirectAttributes redirectAttributes) {
		// Creator, address and app ID are set after binding, so the path's app ID overrides any
		// appID the client posted.
		apf.setCreateBy(getAdminID());
		apf.setRemoteAddress(getRemoteAddress());
		apf.setAppID(appID);

		appService.updateAppParameter(apf);
		redirectAttributes.addFlashAttribute("messenger", new Prompt("设置应用参数成功"));
		return redirectTo("/backend/manage/app/" + appID + "/detail");
	}

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/{aid}/audit", method = RequestMethod.POST)
	public String auditApp(@PathVariable("aid") Integer appID, ActionForm actionForm,
			RedirectAttributes redirectAttributes) {
		actionForm.setID(appID);
		actionForm.setCreateBy(getAdminID());
		actionForm.setRemoteAddress(getRemoteAddress());

		appService.auditApp(actionForm);

		// Approve and reject are audit decisions and return to the awaiting-audit list. Any other
		// action returns to the full app list with a general success message.
		if (actionForm.getAction().equals("approve")
				|| actionForm.getAction().equals("reject")) {
			redirectAttributes.addFlashAttribute("messenger", new Prompt("审核应用成功！"));
			return redirectTo("/backend/manage/app/2audit");
		} else {
			redirectAttributes.addFlashAttribute("messenger", new Prompt("操作应用成功！"));
			return redirectTo("/backend/manage/app/all");
		}
	}

	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/2audit", method = RequestMethod.GET)
	public String showAll2AuditApps() {
		return "backend/app/app_2audit_all";
	}

	@AdminPassport({ "system_admin" })
	@ResponseBody
	@RequestMapping(value = "/app/2audit", method = RequestMethod.POST)
	public Map<String, Object> doShowAll2AuditApps(@ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();

		List<AppVO> avs = appService.queryAll2AuditApps(dtc, getAdminID());
		fillResponseMap(avs, dtc, respMap);

		return respMap;
	}

	@AdminPassport({ "app_admin" })
	@RequestMapping(value = "/app/scope", method = RequestMethod.GET)
	public String showAppsInScope() {
		return "backend/app/app_scope_all";
	}

	@AdminPassport({ "app_admin" })
	@ResponseBody
	@RequestMapping(value = "/app/scope", method = RequestMethod.POST)
	public Map<String, Object> doShowAppsInScope(@ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();

		List<AppVO> avs = appService.queryAllAppsInScope(dtc, getAdminID());
		fillResponseMap(avs, dtc, respMap);

		return respMap;
	}

	@AdminPassport({ "app_admin" })
	@RequestMapping(value = "/app/scope/{aid}/detail", method = RequestMethod.GET)
	public String showAppInScopeDetail(@PathVariable("aid") Integer appID, ModelMap modelMap, ActionForm actionForm,
			RedirectAttributes redirectAttributes) {
		AppVO app = null;
		try {
			// If the scope check throws, the model gets only an error prompt, and the same detail
			// view renders without an app.
			app = appService.queryAppDetailInScopeByAdminID(appID, getAdminID());
			modelMap.put("app", app);
			modelMap.put("action", actionForm.getAction());
		} catch (InvalidOperationException e) {
			modelMap.put("messenger", new Prompt(1, e.getMessage()));
		}

		return "backend/app/app_scope_detail";
	}

	@AdminPassport({ "app_admin" })
	@RequestMapping(value = "/app/scope/{aid}/parameter", method = RequestMethod.POST)
	public String updateAppInScopeParameter(@PathVariable("aid") Integer appID, AppParameterForm apf,
			RedirectAttributes redirectAttributes) {
		apf.setCreateBy(getAdminID());
		apf.setRemoteAddress(getRemoteAddress());
		apf.setAppID(appID);

		try {
			// The result is discarded. The call runs only so an out-of-scope app stops here,
			// before updateAppParameter changes anything.
			appService.queryAppDetailInScopeByAdminID(appID, getAdminID());
		} catch (InvalidOperationException e) {
			redirectAttributes.addFlashAttribute("messenger", new Prompt(1, e.getMessage()));
			return redirectTo("/backend/manage/app/scope/" + appID + "/detail");
		}
		appService.updateAppParameter(apf);
		redirectAttributes.addFlashAttribute("messenger", new Prompt("设置应用参数成功"));
		return redirectTo("/backend/manage/app/scope/" + appID + "/detail");
	}

	// ===========================
	// Timestamp Statistics AppAdmin Start
	@AdminPassport({ "app_admin" })
	@RequestMapping(value = "/app/scope/{aid}/timestamp/statistics", method = RequestMethod.GET)
	public String showStatisticsOfTimestampForAppAdmin(@PathVariable("aid") Integer appID, ModelMap modelMap) {
		AppVO app = null;
		try {
			app = appService.queryAppDetailInScopeByAdminID(appID, getAdminID());
			modelMap.put("app", app);
			// This is the scoped form of the action path. The unscoped statistics handler puts
			// "/{aid}/timestamp/statistics" here, and both render the same view.
			modelMap.put("action", "/scope/" + appID + "/timestamp/statistics");
		} catch (InvalidOperationException e) {
			modelMap.put("messenger", new Prompt(1, e.getMessage()));
		}

		return "backend/app/app_statistics";
	}

	@AdminPassport({ "app_admin" })
	@ResponseBody
	@RequestMapping(value = "/app/scope/{aid}/timestamp/statistics", method = RequestMethod.POST)
	public Map doShowStatisticsOfTimestampForAppAdmin(@PathVariable("aid") Integer appID, StatisticsForm sf) {
		// The app ID comes from the path and the creator from the session. Only this app admin
		// path sets the creator; the system admin statistics path does not.
		sf.setID(appID);
		sf.setRemoteAddress(getRemoteAddress());
		sf.setCreateBy(getAdminID());

		return timestampLogService.statisticsTimestampForAppAdmin(sf);
	}
	// Timestamp Statistics AppAdmin End

	// ===========================
	// Timestamp Logs AppAdmin Start
	@AdminPassport({ "app_admin" })
	@RequestMapping(value = "/app/scope/{aid}/timestamp/log", method = RequestMethod.GET)
	public String showLogsOfTimestampForAppAdmin(@PathVariable("aid") Integer appID, ModelMap modelMap,
			HttpServletRequest request) {
		try {
			AppVO app = appService.queryAppDetailInScopeByAdminID(appID, getAdminID());
			// Records the app that passed the scope check, for the log POST to compare against. On
			// failure nothing is written, so an ID stored earlier for another app stays in the
			// session.
			saveToSession("access_app_id", app.getID());
		} catch (InvalidOperationException e) {
			modelMap.addAttribute("messenger", new Prompt(1, e.getMessage()));
		}
		// appID and action go into the model even when the scope check failed.
		modelMap.put("appID", appID);
		modelMap.put("action", "scope/" + appID + "/timestamp/log");
		return "backend/app/app_timestamp_log";
	}

	@AdminPassport({ "app_admin" })
	@ResponseBody
	@RequestMapping(value = "/app/scope/{aid}/timestamp/log", method = RequestMethod.POST)
	public Map doShowLogsOfTimestampForAppAdmin(@PathVariable("aid") Integer appID,
			@ModelAttribute DataTableCriterias dtc, HttpServletRequest request) {
		Map<String, Object> respMap = new HashMap<>();

		boolean invalidAccess = false;
		// The session value written by the log GET serves as proof of scope here. For example, a
		// GET for app 5 stores 5. A POST for app 5 then returns its logs, while a POST for app 7,
		// or one with nothing stored, gets an empty list.
		Object appIDObject = getFromSession("access_app_id");
		if (appIDObject != null) {
			Integer accessAppID = (Integer) appIDObject;
			if (!accessAppID.equals(appID)) {
				invalidAccess = true;
			}
		} else {
			invalidAccess = true;
		}

		// Refused requests still go through fillResponseMap with an empty list, so the table gets
		// a well-formed empty page rather than an error.
		List<TimestampLogVO> logs = invalidAccess ? new ArrayList<>()
				: timestampLogService.selectTimestampLogs(dtc, appID);
		fillResponseMap(logs, dtc, respMap);
		return respMap;
	}
	// Timestamp Logs AppAdmin End

	// ===========================
	// Timestamp Statistics SystemAdmin & AppAdmin Start
	@AdminPassport({ "system_admin", "app_admin" })
	@RequestMapping(value = "/app/{aid}/timestamp/statistics", method = RequestMethod.GET)
	public String showStatisticsOfTimestamp(@PathVariable("aid") Integer appID, ModelMap modelMap) {
		// When hasAccessLimit() is true, the scoped app admin handler serves the page, including
		// its scope check. Otherwise queryAppBrief loads the app with no scope check.
		if (hasAccessLimit())
			return showStatisticsOfTimestampForAppAdmin(appID, modelMap);
		AppVO app = appService.queryAppBrief(appID);
		modelMap.put("app", app);
		modelMap.put("action", "/" + appID + "/timestamp/statistics");
		return "backend/app/app_statistics";
	}

	@AdminPassport({ "system_admin", "app_admin" })
	@ResponseBody
	@RequestMapping(value = "/app/{aid}/timestamp/statistics", method = RequestMethod.POST)
	public Map doShowStatisticsOfTimestamp(@PathVariable("aid") Integer appID, StatisticsForm sf) {
		// The data request uses the same split. The unscoped branch sets no creator and calls the
		// system admin statistics query.
		if (hasAccessLimit())
			return doShowStatisticsOfTimestampForAppAdmin(appID, sf);
		sf.setID(appID);
		sf.setRemoteAddress(getRemoteAddress());

		return timestampLogService.statisticsTimestampForSystemAdmin(sf);
	}
	// Timestamp Statistics SystemAdmin & AppAdmin End

	// ===========================
	// Timestamp Logs SystemAdmin Start
	@AdminPassport({ "system_admin" })
	@RequestMapping(value = "/app/{aid}/timestamp/log", method = RequestMethod.GET)
	public String showLogsOfTimestamp(@PathVariable("aid") Integer appID, ModelMap modelMap) {
		modelMap.put("appID", appID);
		// The action path here has no leading slash, like "scope/{aid}/timestamp/log" on the app
		// admin page, and both render app_timestamp_log.
		modelMap.put("action", appID + "/timestamp/log");
		return "backend/app/app_timestamp_log";
	}

	@AdminPassport({ "system_admin" })
	@ResponseBody
	@RequestMapping(value = "/app/{aid}/timestamp/log", method = RequestMethod.POST)
	public Map doShowLogsOfTimestamp(@PathVariable("aid") Integer appID, @ModelAttribute DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();

		// System admin requests query the path's app directly, with no session-stored app ID
		// check.
		List<TimestampLogVO> logs = timestampLogService.selectTimestampLogs(dtc, appID);
		fillResponseMap(logs, dtc, respMap);
		return respMap;
	}
	// Timestamp Logs SystemAdmin End

}

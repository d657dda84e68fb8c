/*
 * Serves the operation log for super, system and audit administrators. A GET renders the log table
 * view, and its POST twin returns one page of log rows as a JSON map built from DataTables-style
 * criteria. The clear POST passes the acting admin's ID and remote address to the service, then
 * redirects back to the listing.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import cn.com.ixvolio.tsmp.auth.AdminPassport;
import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.form.ActionForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.service.OperationLogService;
import cn.com.ixvolio.tsmp.vo.OperationLogVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/backend/log")
public class LogController extends BaseController {

	@Autowired
	private OperationLogService logService;

	@AdminPassport({ "super_admin", "system_admin", "audit_admin" })
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public String showAllLogs() {
		return "backend/log/all";
	}

	@AdminPassport({ "super_admin", "system_admin", "audit_admin" })
	@ResponseBody
	@RequestMapping(value = "/all", method = RequestMethod.POST)
	public Map<String, Object> doShowAllOperationLogs(DataTableCriterias dtc) {
		Map<String, Object> respMap = new HashMap<>();
		// The request's draw value is copied into the response map before the rows are added.
		respMap.put("draw", dtc.getDraw());

		List<OperationLogVO> olvs = logService.selectOperationLogs(dtc);
		// The rows, the criteria and the partly filled map go to the base-class fillResponseMap,
		// and the map becomes the JSON body.
		fillResponseMap(olvs, dtc, respMap);

		return respMap;
	}

	@AdminPassport({ "super_admin", "system_admin", "audit_admin" })
	@RequestMapping(value = "/clear", method = RequestMethod.POST)
	public String clearLogs() {
		// The form carries the acting admin's own ID and client address, not a target record. The
		// service therefore receives who asked for the clear and from where.
		ActionForm bf = new ActionForm();
		bf.setID(getAdminID());
		bf.setRemoteAddress(getRemoteAddress());
		logService.clearOperationLogs(bf);
		return redirectTo("/backend/log/all");
	}

}

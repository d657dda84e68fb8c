/*
 * Manages applications that owners register: addApp stores a new app with status 0 plus its
 * contact row, auditApp moves status to 1, 2 or 3, and the update methods change info, contact and
 * request limits. Each write method logs its outcome through OperationLogService. Failures are
 * reported in that log, except in addApp, which also rethrows them as AppServiceException. Reads
 * turn AppModel rows into AppVO. The paged list methods write the total row count back into the
 * DataTableCriterias they are given, so callers read it after the call.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.exception.AppServiceException;
import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.form.ActionForm;
import cn.com.ixvolio.tsmp.form.AppForm;
import cn.com.ixvolio.tsmp.form.AppParameterForm;
import cn.com.ixvolio.tsmp.form.ContactForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.mapper.AppContactMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.AppMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.AppParameterMapper;
import cn.com.ixvolio.tsmp.mybatis.model.AppModel;
import cn.com.ixvolio.tsmp.mybatis.model.AppParameterModel;
import cn.com.ixvolio.tsmp.mybatis.model.ContactModel;
import cn.com.ixvolio.tsmp.vo.AppVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 应用：创建、审核、参数（请求限额）与查询
 */
@Service
public class AppService extends BaseService {

	@Autowired
	private AppMapper appMapper;

	@Autowired
	private AppContactMapper appContactMapper;

	@Autowired
	private AppParameterMapper appParameterMapper;

	@Autowired
	private OperationLogService logService;

	/**
	 * 应用所有者创建应用，待系统管理员审核；生成 app_key 与 app_secret
	 */
	@Transactional
	public void addApp(AppForm af) throws AppServiceException {
		try {
			// Validation runs before any insert, so a BadFormParameterException leaves no rows
			// behind and goes to the catch below.
			af.validateParameters();
			AppModel am = toAppModel(af);
			am.setUserID(af.getCreateBy());
			am.setStatus(0);
			// appKey is a random UUID with its dashes removed, giving 32 hex characters.
			am.setAppKey(UUID.randomUUID().toString().replace("-", ""));
			// appSecret is the 64-character SHA-256 hex digest of a random UUID joined to a
			// 10-character randomPassword(). Only the digest is kept, never the random input.
			am.setAppSecret(encodePassword(UUID.randomUUID().toString() + randomPassword()));
			// The contact row below takes its app ID from am.getID() after this insert, so the
			// insert must come first.
			appMapper.insertApp(am);
			ContactModel cm = new ContactModel();
			cm.setAppID(am.getID());
			cm.setName(af.getContactName());
			cm.setPhone(af.getContactPhone());
			cm.setEmail(af.getContactEmail());
			cm.setAddress(af.getContactAddress());
			appContactMapper.insertContact(cm);
			logService.logOperation("创建应用", "成功", am.getName(), am.getID(), af.getCreateBy(), af.getRemoteAddress());
		} catch (BadFormParameterException | IOException e) {
			// The failure entry carries the form's name and the fixed ID -127, since no app row
			// was written.
			logService.logOperation("创建应用", "失败", af.getName(), -127, af.getCreateBy(), af.getRemoteAddress());
			throw new AppServiceException("创建应用失败：" + e.getMessage(), e);
		}
	}

	/**
	 * The logo is read as bytes only when an upload is present and non-empty. Otherwise the
	 * model's logo stays unset.
	 */
	private AppModel toAppModel(AppForm af) throws IOException {
		AppModel am = new AppModel();
		am.setID(af.getID());
		am.setName(af.getName());
		am.setUrl(af.getUrl());
		am.setDescription(af.getDescription());
		am.setEnterpriseName(af.getEnterpriseName());
		am.setEnterpriseUscCode(af.getUscCode());
		if (af.getLogo() != null && !af.getLogo().isEmpty()) {
			am.setLogo(af.getLogo().getBytes());
		}
		return am;
	}

	@Transactional
	public void updateAppInfo(AppForm af) {
		try {
			AppModel am = toAppModel(af);
			am.setUserID(af.getCreateBy());
			// One affected row counts as success. Any other count, such as 0 when no row matches
			// the ID, is logged as failure.
			int result = appMapper.updateAppInfo(am);
			logService.logOperation("更新应用信息", result == 1 ? "成功" : "失败", af.getName(), af.getID(), af.getCreateBy(), af.getRemoteAddress());
		} catch (IOException e) {
			// The IOException is logged and swallowed, so the caller sees a normal return.
			logService.logOperation("更新应用信息", "失败", af.getName(), af.getID(), af.getCreateBy(), af.getRemoteAddress());
		}
	}

	@Transactional
	public void updateAppContact(ContactForm cf) {
		// isOwnerApp is true only when a row matches both this app ID and this user. A mismatch
		// logs a failure and writes nothing.
		if (!isOwnerApp(cf.getCreateBy(), cf.getID())) {
			logService.logOperation("更新应用联系人", "失败", cf.getName(), cf.getID(), cf.getCreateBy(), cf.getRemoteAddress());
			return;
		}
		ContactModel cm = new ContactModel();
		cm.setAppID(cf.getID());
		cm.setName(cf.getName());
		cm.setPhone(cf.getPhone());
		cm.setEmail(cf.getEmail());
		cm.setAddress(cf.getAddress());
		// The update reports 0 rows when the app has no contact yet; in that case the contact is
		// inserted instead.
		if (appContactMapper.updateContact(cm) == 0) {
			appContactMapper.insertContact(cm);
		}
		logService.logOperation("更新应用联系人", "成功", cf.getName(), cf.getID(), cf.getCreateBy(), cf.getRemoteAddress());
	}

	/**
	 * 设置应用的请求限额
	 */
	@Transactional
	public void updateAppParameter(AppParameterForm apf) {
		AppParameterModel apm = new AppParameterModel();
		apm.setAppID(apf.getAppID());
		apm.setTotalQuantity(apf.getTotalQuantity());
		apm.setRateLimit(apf.getRateLimit());
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("appID", apf.getAppID());
		// The row is keyed on appID: with no existing row it is inserted, otherwise overwritten.
		if (appParameterMapper.selectAppParameter(paraMap) == null) {
			appParameterMapper.insertAppParameter(apm);
		} else {
			appParameterMapper.updateAppParameter(apm);
		}
		// The log's target text holds the total quantity; for example, 1000 is logged as "1000".
		logService.logOperation("设置应用参数", "成功", String.valueOf(apf.getTotalQuantity()), apf.getAppID(), apf.getCreateBy(), apf.getRemoteAddress());
	}

	/**
	 * 审核与处理应用：approve 通过，reject 驳回（target 为原因），freeze 冻结，unfreeze 解冻
	 */
	@Transactional
	public void auditApp(ActionForm af) {
		AppModel am = new AppModel();
		am.setID(af.getID());
		String operation;
		// String.valueOf turns a null action into "null", which goes to the default branch instead
		// of making the switch throw NullPointerException.
		switch (String.valueOf(af.getAction())) {
		case "approve":
			am.setStatus(1);
			operation = "审核通过应用";
			break;
		case "reject":
			am.setStatus(2);
			am.setReason(af.getTarget());
			operation = "驳回应用";
			break;
		case "freeze":
			am.setStatus(3);
			operation = "冻结应用";
			break;
		case "unfreeze":
			// unfreeze sets the same status 1 as approve, returning a frozen (3) app to normal.
			am.setStatus(1);
			operation = "解冻应用";
			break;
		default:
			// For an unknown action nothing is updated; only a failure carrying the raw action
			// text is logged.
			logService.logOperation("操作应用", "失败", af.getAction(), af.getID(), af.getCreateBy(), af.getRemoteAddress());
			return;
		}
		int result = appMapper.updateAppStatus(am);
		logService.logOperation(operation, result == 1 ? "成功" : "失败", String.valueOf(af.getID()), af.getID(), af.getCreateBy(), af.getRemoteAddress());
	}

	public boolean isOwnerApp(Integer userID, Integer appID) {
		// Ownership means a row exists for this exact app ID and user ID pair.
		return queryAppForUser(appID, userID) != null;
	}

	public AppVO queryAppForUser(Integer appID, Integer userID) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", appID);
		paraMap.put("userID", userID);
		return toAppVO(appMapper.selectAppDetailByOwner(paraMap));
	}

	public AppVO queryAppForAdmin(Integer appID, Integer adminID) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", appID);
		// Same query as queryAppForUser but without userID, so the row is found by app ID alone.
		return toAppVO(appMapper.selectAppDetailByOwner(paraMap));
	}

	public AppVO queryAppDetailInScopeByAdminID(Integer appID, Integer adminID) throws InvalidOperationException {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", appID);
		paraMap.put("adminID", adminID);
		AppModel am = appMapper.selectAppDetailInScope(paraMap);
		// No row in the admin's scope raises InvalidOperationException instead of returning null.
		if (am == null) {
			throw new InvalidOperationException("非法操作：不具备访问权限！");
		}
		return am.toAppVO();
	}

	/**
	 * 公开的应用简介，不含 app_secret
	 */
	public AppVO queryAppBrief(Integer appID) {
		return toAppVO(appMapper.selectAppBrief(appID));
	}

	private AppVO toAppVO(AppModel am) {
		return am == null ? null : am.toAppVO();
	}

	public List<AppVO> queryOwnerApps(Integer userID) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("userID", userID);
		return toAppVOs(appMapper.selectAppsByParameters(paraMap));
	}

	/**
	 * 首页推荐的应用：状态正常的应用
	 */
	public List<AppVO> queryRecommendedApps() {
		Map<String, Object> paraMap = new HashMap<>();
		// Recommendations are the first 8 apps with status 1 (offset 0, limit 8).
		paraMap.put("status", 1);
		paraMap.put("offset", 0);
		paraMap.put("limit", 8);
		return toAppVOs(appMapper.selectAppsByParameters(paraMap));
	}

	public List<AppVO> queryAllApps(DataTableCriterias dtc, Integer adminID) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		// The count and the page use the same map, so the total and the rows share the keyword
		// filter.
		dtc.setTotalCount(appMapper.countAppsByParameters(paraMap));
		return toAppVOs(appMapper.selectAppsByParameters(paraMap));
	}

	public List<AppVO> queryAll2AuditApps(DataTableCriterias dtc, Integer adminID) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		// Status 0 limits both the count and the page to apps awaiting review.
		paraMap.put("status", 0);
		dtc.setTotalCount(appMapper.countAppsByParameters(paraMap));
		return toAppVOs(appMapper.selectAppsByParameters(paraMap));
	}

	public List<AppVO> queryAllAppsInScope(DataTableCriterias dtc, Integer adminID) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		paraMap.put("adminID", adminID);
		// The count and the rows both come from the scope queries, filtered by adminID.
		dtc.setTotalCount(appMapper.countAppsInScope(paraMap));
		return toAppVOs(appMapper.selectAppsInScope(paraMap));
	}

	private List<AppVO> toAppVOs(List<AppModel> ams) {
		// An empty model list gives an empty, non-null result.
		List<AppVO> avs = new ArrayList<>();
		for (AppModel am : ams) {
			avs.add(am.toAppVO());
		}
		return avs;
	}

	public int countAppsInScope(HashMap<String, Object> paraMap) {
		return appMapper.countAppsInScope(paraMap);
	}

	public int queryCountAppByCondition(HashMap<String, Object> paraMap) {
		return appMapper.countAppsByParameters(paraMap);
	}
}

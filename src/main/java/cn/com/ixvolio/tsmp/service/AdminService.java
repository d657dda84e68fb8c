/*
 * Manages back-office administrators through the MyBatis mappers. It covers first-time super admin
 * setup and its answers; adding, listing, editing and deleting system, audit and app admins; and
 * an admin's own profile, password and recovery. Each change is transactional and writes an entry
 * through OperationLogService with the acting admin's ID and the client address taken from the
 * form. Passwords pass through encodePassword before they are stored or compared.
 * registerSuperAdmin must run before setupSuperAdminPasswordSafetyQuestions, which throws if no
 * super admin exists yet.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.exception.AccountAlreadyExistException;
import cn.com.ixvolio.tsmp.exception.BadAccountStatusException;
import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.exception.InvalidOperationException;
import cn.com.ixvolio.tsmp.exception.PasswordRecoverException;
import cn.com.ixvolio.tsmp.exception.SuperAdminExistException;
import cn.com.ixvolio.tsmp.exception.WrongAccountOrPasswordException;
import cn.com.ixvolio.tsmp.form.ActionForm;
import cn.com.ixvolio.tsmp.form.AddAdminForm;
import cn.com.ixvolio.tsmp.form.PasswordSafetyForm;
import cn.com.ixvolio.tsmp.form.RegisterForm;
import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.mybatis.mapper.AdminAppMappingMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.AdminMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.AdminPasswordSafetyMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.AppMapper;
import cn.com.ixvolio.tsmp.mybatis.model.AdminAppMappingModel;
import cn.com.ixvolio.tsmp.mybatis.model.AdminModel;
import cn.com.ixvolio.tsmp.mybatis.model.AppModel;
import cn.com.ixvolio.tsmp.mybatis.model.PasswordSafetyModel;
import cn.com.ixvolio.tsmp.vo.AppVO;
import cn.com.ixvolio.tsmp.vo.UserVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 后台管理员：超级管理员初始化，系统、审计与应用管理员的管理，管理员自己的账号
 */
@Service
public class AdminService extends BaseService {

	final int ROLE_APP_ADMIN = 4;
	final int ROLE_SYSTEM_ADMIN = 16;
	final int ROLE_SUPER_ADMIN = 128;
	/** 系统管理员与审计管理员的角色值：8 审计，16 系统，24 兼任 */
	final List<Integer> SYSTEM_ROLES = Arrays.asList(8, 16, 24);

	@Autowired
	private AdminMapper adminMapper;

	@Autowired
	private AdminPasswordSafetyMapper passwordSafetyMapper;

	@Autowired
	private AdminAppMappingMapper adminAppMappingMapper;

	@Autowired
	private AppMapper appMapper;

	@Autowired
	private OperationLogService logService;

	public boolean isSuperAdministratorExist() {
		return adminMapper.selectSuperAdmin() != null;
	}

	public boolean isAccountExist(String account) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("account", account);
		// Only the account is passed, so the lookup adds no role or status filter. registerAdmin
		// and registerAppAdmin both use it to refuse a duplicate account.
		return adminMapper.selectAdminByMap(paraMap) != null;
	}

	@Transactional
	public void registerSuperAdmin(RegisterForm rf) throws SuperAdminExistException {
		// Only one super admin may exist; a second call throws before anything is written.
		if (isSuperAdministratorExist()) {
			throw new SuperAdminExistException("超级管理员已存在！");
		}
		AdminModel am = newAdmin(rf.getAccount(), rf.getPassword(), rf.getName(), rf.getPhone(), rf.getEmail(), ROLE_SUPER_ADMIN);
		// The log call below reads am.getID() after this insert, so it depends on the mapper
		// setting the generated key on am.
		adminMapper.insertAdmin(am);
		// The super admin creates itself, so its own ID is logged as both the target and the
		// actor.
		logService.logAdmin("初始化超级管理员", "成功", am.getAccount(), am.getID(), am.getID(), rf.getRemoteAddress());
	}

	@Transactional
	public void setupSuperAdminPasswordSafetyQuestions(PasswordSafetyForm psf) throws InvalidOperationException {
		AdminModel admin = adminMapper.selectSuperAdminWithPasswordSafety();
		// Runs at most once: both a missing super admin and existing answers throw, so a repeat
		// submission cannot overwrite the answers.
		if (admin == null || admin.getPasswordSafety() != null) {
			throw new InvalidOperationException("系统已初始化完成，请勿重复操作！");
		}
		// toPasswordSafetyModel takes the user ID from createBy, so createBy must hold the super
		// admin's ID before the conversion.
		psf.setCreateBy(admin.getID());
		passwordSafetyMapper.insertPasswordSafety(psf.toPasswordSafetyModel());
		logService.logAdmin("设置密码保护问题", "成功", admin.getAccount(), admin.getID(), admin.getID(), psf.getRemoteAddress());
	}

	/**
	 * 添加系统管理员或审计管理员
	 */
	@Transactional
	public void registerAdmin(AddAdminForm aaf) throws AccountAlreadyExistException {
		if (isAccountExist(aaf.getAccount())) {
			throw new AccountAlreadyExistException("账号【" + aaf.getAccount() + "】已存在！");
		}
		// Falls back to system admin (16) when the role is missing or not one of 8, 16 and 24. For
		// example, 128 or 4 becomes 16, so this path never creates a super admin or an app admin.
		int role = aaf.getRole() != null && SYSTEM_ROLES.contains(aaf.getRole()) ? aaf.getRole() : ROLE_SYSTEM_ADMIN;
		AdminModel am = newAdmin(aaf.getAccount(), aaf.getPassword(), aaf.getName(), aaf.getPhone(), aaf.getEmail(), role);
		am.setCreateBy(aaf.getCreateBy());
		adminMapper.insertAdmin(am);
		logService.logAdmin("添加管理员", "成功", am.getAccount(), am.getID(), aaf.getCreateBy(), aaf.getRemoteAddress());
	}

	@Transactional
	public UserVO registerAppAdmin(AddAdminForm aaf) throws AccountAlreadyExistException, BadFormParameterException {
		// A blank account or a password under six characters throws here, before any lookup or
		// write.
		aaf.validateParameters();
		if (isAccountExist(aaf.getAccount())) {
			throw new AccountAlreadyExistException("账号已存在！");
		}
		AdminModel am = newAdmin(aaf.getAccount(), aaf.getPassword(), aaf.getName(), aaf.getPhone(), aaf.getEmail(), ROLE_APP_ADMIN);
		am.setCreateBy(aaf.getCreateBy());
		adminMapper.insertAdmin(am);
		// Runs after the insert so that am.getID() exists for the mapping rows.
		allocateApps(am.getID(), aaf.getApps());
		logService.logAdmin("添加应用管理员", "成功", am.getAccount(), am.getID(), aaf.getCreateBy(), aaf.getRemoteAddress());
		// The returned view has no apps, because am's app list was never set on this path.
		return am.toUserVO();
	}

	private AdminModel newAdmin(String account, String password, String name, String phone, String email, int role) {
		AdminModel am = new AdminModel();
		am.setAccount(account);
		// Only the encoded form is stored on the model; the raw password is not kept.
		am.setPassword(encodePassword(password));
		am.setName(name);
		am.setPhone(phone);
		am.setEmail(email);
		am.setRole(role);
		// New admins start with status 1, the status updateAdminPassword requires before it allows
		// a change.
		am.setStatus(1);
		return am;
	}

	private void allocateApps(Integer adminID, Integer[] apps) {
		// Existing mappings are always deleted first, so the call replaces the whole set. A null
		// or empty apps array leaves the admin with no apps.
		adminAppMappingMapper.deleteAdminAppMapping(adminID);
		if (apps == null || apps.length == 0) {
			return;
		}
		List<AdminAppMappingModel> mappings = new ArrayList<>();
		// Duplicate IDs are not removed, so apps of [3, 3] produces two mapping entries for the
		// batch insert.
		for (Integer appID : apps) {
			AdminAppMappingModel mapping = new AdminAppMappingModel();
			mapping.setAdminID(adminID);
			mapping.setAppID(appID);
			mappings.add(mapping);
		}
		adminAppMappingMapper.batchInsertAdminAppMapping(mappings);
	}

	public List<UserVO> showSystemAdmins(DataTableCriterias dtc) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		// Limits the page to roles 8, 16 and 24, which excludes the super admin (128) and app
		// admins (4).
		paraMap.put("roleList", SYSTEM_ROLES);
		return showAdmins(dtc, paraMap);
	}

	public List<UserVO> showAppAdmins(DataTableCriterias dtc) {
		Map<String, Object> paraMap = toPageParameters(dtc);
		paraMap.put("roleList", Arrays.asList(ROLE_APP_ADMIN));
		return showAdmins(dtc, paraMap);
	}

	private List<UserVO> showAdmins(DataTableCriterias dtc, Map<String, Object> paraMap) {
		// The count uses the same parameter map as the page query and is stored on dtc for the
		// response's totals.
		dtc.setTotalCount(adminMapper.countAdmins(paraMap));
		List<UserVO> uvs = new ArrayList<>();
		for (AdminModel am : adminMapper.selectAdmins(paraMap)) {
			uvs.add(am.toUserVO());
		}
		return uvs;
	}

	public UserVO selectSystemAdmin(Integer adminID) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", adminID);
		// roleList restricts the lookup, so the ID of an app admin or of the super admin returns
		// null here.
		paraMap.put("roleList", SYSTEM_ROLES);
		AdminModel am = adminMapper.selectSystemOrAppAdmin(paraMap);
		return am == null ? null : am.toUserVO();
	}

	public UserVO selectAppAdmin(Integer adminID) {
		AdminModel am = adminMapper.selectAppAdminWithApps(adminID);
		return am == null ? null : am.toUserVO();
	}

	/**
	 * 更新系统管理员的资料、角色与状态
	 */
	@Transactional
	public UserVO updateSystemAdmin(AddAdminForm aaf) throws BadFormParameterException {
		// A null role passes through as null. Any other value outside 8, 16 and 24, such as 128 or
		// 4, is rejected before anything is read.
		if (aaf.getRole() != null && !SYSTEM_ROLES.contains(aaf.getRole())) {
			throw new BadFormParameterException("角色不正确！");
		}
		// Confirms the target is a system or audit admin, so this method cannot edit the super
		// admin or an app admin.
		UserVO admin = selectSystemAdmin(aaf.getID());
		if (admin == null) {
			throw new BadFormParameterException("管理员不存在！");
		}
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", aaf.getID());
		paraMap.put("name", aaf.getName());
		paraMap.put("phone", aaf.getPhone());
		paraMap.put("email", aaf.getEmail());
		paraMap.put("role", aaf.getRole());
		paraMap.put("status", aaf.getStatus());
		adminMapper.updateAdmin(paraMap);
		logService.logAdmin("更新系统管理员", "成功", admin.getAccount(), aaf.getID(), aaf.getCreateBy(), aaf.getRemoteAddress());
		// Returns the record as it was read before the update, not the new values.
		return admin;
	}

	/**
	 * 重新分配应用管理员管理的应用
	 */
	@Transactional
	public UserVO updateAppAdminMapping(AddAdminForm aaf) throws BadFormParameterException {
		AdminModel am = adminMapper.selectAdmin(aaf.getID());
		// The Integer role is unboxed for the comparison. Only role 4 passes; super, system and
		// audit admins throw.
		if (am == null || am.getRole() != ROLE_APP_ADMIN) {
			throw new BadFormParameterException("应用管理员不存在！");
		}
		allocateApps(am.getID(), aaf.getApps());
		logService.logAdmin("分配应用", "成功", am.getAccount(), am.getID(), aaf.getCreateBy(), aaf.getRemoteAddress());
		return am.toUserVO();
	}

	/**
	 * @return 被删除的管理员，不存在或为超级管理员时返回null
	 */
	@Transactional
	public UserVO deleteAdmin(ActionForm af) {
		AdminModel am = adminMapper.selectAdmin(af.getID());
		// A missing ID and the super admin both fail softly: a failure is logged with the raw ID
		// as the target and null is returned instead of throwing.
		if (am == null || am.getRole() == ROLE_SUPER_ADMIN) {
			logService.logAdmin("删除管理员", "失败", String.valueOf(af.getID()), af.getID(), af.getCreateBy(), af.getRemoteAddress());
			return null;
		}
		// The mappings are deleted before the admin row they point to.
		adminAppMappingMapper.deleteAdminAppMapping(am.getID());
		adminMapper.deleteAdmin(am.getID());
		logService.logAdmin("删除管理员", "成功", am.getAccount(), am.getID(), af.getCreateBy(), af.getRemoteAddress());
		// The returned view reflects the row as it was read before deletion.
		return am.toUserVO();
	}

	/**
	 * 可分配给应用管理员的应用：状态正常的应用
	 */
	public List<AppVO> queryNormalApps(Integer adminID) {
		Map<String, Object> paraMap = new HashMap<>();
		// Status 1 limits the list to normal apps.
		paraMap.put("status", 1);
		List<AppVO> avs = new ArrayList<>();
		for (AppModel am : appMapper.selectAppsByParameters(paraMap)) {
			avs.add(am.toAppVO());
		}
		return avs;
	}

	public List<AppVO> queryNormalAppsToAllocate(Integer adminID) {
		// Delegates unchanged to queryNormalApps.
		return queryNormalApps(adminID);
	}

	public UserVO queryAdminAccountInfo(Integer adminID) {
		AdminModel am = adminMapper.selectAdmin(adminID);
		return am == null ? null : am.toUserVO();
	}

	public UserVO queryAdminAccountWithPasswordSafety(Integer adminID) {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", adminID);
		AdminModel am = adminMapper.selectAdminWithPasswordSafety(paraMap);
		return am == null ? null : am.toUserVO();
	}

	@Transactional
	public void updateAdminAccountInfo(RegisterForm rf) throws InvalidOperationException {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", rf.getID());
		paraMap.put("name", rf.getName());
		paraMap.put("phone", rf.getPhone());
		paraMap.put("email", rf.getEmail());
		// The result of updateAdmin is read as the number of rows changed. Anything other than
		// exactly 1 means no admin matched the ID, and the method throws before logging.
		if (adminMapper.updateAdmin(paraMap) != 1) {
			throw new InvalidOperationException("账号不存在！");
		}
		logService.logAdmin("更新账号信息", "成功", rf.getName(), rf.getID(), rf.getCreateBy(), rf.getRemoteAddress());
	}

	@Transactional
	public void updateAdminAccountWithPasswordSafety(PasswordSafetyForm psf) {
		PasswordSafetyModel psm = psf.toPasswordSafetyModel();
		// Acts as an upsert: an update that changes no row means the admin has no answers yet, so
		// a new row is inserted.
		if (passwordSafetyMapper.updatePasswordSafety(psm) == 0) {
			passwordSafetyMapper.insertPasswordSafety(psm);
		}
		logService.logAdmin("设置密码保护问题", "成功", "", psf.getCreateBy(), psf.getCreateBy(), psf.getRemoteAddress());
	}

	@Transactional
	public void updateAdminPassword(RegisterForm rf, UserVO admin)
			throws BadAccountStatusException, WrongAccountOrPasswordException {
		AdminModel query = new AdminModel();
		query.setAccount(admin.getAccount());
		// The old password is encoded and matched together with the account, so a wrong password
		// simply returns no row. String.valueOf turns a null password into the text "null" rather
		// than throwing.
		query.setPassword(encodePassword(String.valueOf(rf.getPassword())));
		AdminModel am = adminMapper.selectAdminByAccountAndPassword(query);
		if (am == null) {
			throw new WrongAccountOrPasswordException("原密码错误！");
		}
		// Status must be exactly 1. Status 0 or 2, for example, blocks the change even when the
		// old password is right.
		if (am.getStatus() != 1) {
			throw new BadAccountStatusException("账号状态异常，无法修改密码！");
		}
		// The new password's length is checked here, not by validateParameters. The check runs
		// after the old password is confirmed, so a wrong old password is reported first.
		if (rf.getNewPassword() == null || rf.getNewPassword().length() < 6) {
			throw new WrongAccountOrPasswordException("新密码长度不能少于6位！");
		}
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("id", am.getID());
		paraMap.put("password", encodePassword(rf.getNewPassword()));
		adminMapper.updateAdmin(paraMap);
		logService.logAdmin("修改密码", "成功", am.getAccount(), am.getID(), rf.getCreateBy(), rf.getRemoteAddress());
	}

	@Transactional
	public String recoverUserPassword(RegisterForm rf, Integer question, String answer) throws PasswordRecoverException {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("account", rf.getAccount());
		// Looks the admin up by the submitted account and loads the answers alongside it.
		AdminModel am = adminMapper.selectAdminWithPasswordSafety(paraMap);
		// An unknown account, missing answers and a wrong answer all produce the same log entry
		// and the same message.
		if (am == null || am.getPasswordSafety() == null || !am.getPasswordSafety().matches(question, answer)) {
			logService.logAdmin("找回密码", "失败", rf.getAccount(), -127, -127, rf.getRemoteAddress());
			throw new PasswordRecoverException("账号或密码保护问题的答案不正确！");
		}
		String password = randomPassword();
		// The map is cleared so the update carries only id and password, not the account used for
		// the lookup.
		paraMap.clear();
		paraMap.put("id", am.getID());
		paraMap.put("password", encodePassword(password));
		adminMapper.updateAdmin(paraMap);
		logService.logAdmin("找回密码", "成功", am.getAccount(), am.getID(), am.getID(), rf.getRemoteAddress());
		// The plain generated password is returned for the caller to show; only its encoded form
		// is stored.
		return password;
	}

	/**
	 * @param paraMap role：按角色统计管理员数量
	 */
	public int selectCountAppAdmin(HashMap<String, Object> paraMap) {
		return adminMapper.selectCountAppAdmin(paraMap);
	}
}

/*
 * Base class for controllers. It gives access to the logged-in user or admin stored in the
 * injected HTTP session, plus session attribute helpers, client address lookup, DataTables
 * response filling and a random challenge code. User and admin share the UserVO type and differ
 * only by session key, user_session or admin_session, the same keys the two interceptors read.
 */
package cn.com.ixvolio.tsmp.controller;

import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;
import cn.com.ixvolio.tsmp.vo.UserVO;

import java.security.SecureRandom;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.spongycastle.util.encoders.Base64;
import org.springframework.beans.factory.annotation.Autowired;

public class BaseController {

	public final String USER_SESSION = "user_session";

	public final String ADMIN_SESSION = "admin_session";

	public final String ERROR = "error";

	public final String PROMPT = "prompt";

	public final String TOKEN = "token";

	public final String MESSENGER = "messenger";

	public final String USER_ENTRANCE = "frontend";

	public final String ADMIN_ENTRANCE = "backend";
	// 访问前端和后台用户权限定义:
	public final String ROLE_USER = "user"; // 终端用户
	public final String ROLE_APP_OWNER = "app_owner"; // app所有者/创建者
	public final String ROLE_APP_ADMIN = "app_admin"; // APP管理员/版本管理员
	public final String ROLE_SYSTEM_ADMIN = "system_admin"; // 系统管理员
	public final String ROLE_AUDIT_ADMIN = "audit_admin"; // 审计管理员
	public final String ROLE_SUPER_ADMIN = "super_admin"; // 超级管理员

	final int VALUE_ROLE_APP_ADMIN = 1 << 2;

	/**
	 * Static, so one generator serves all instances.
	 */
	private static SecureRandom random = new SecureRandom();

	@Autowired
	private HttpSession session;

	@Autowired
	private HttpServletRequest request;

	/**
	 * Drops the first character of the signed decimal: -123 becomes 123, but 4567 becomes 567, so
	 * the length varies.
	 */
	public String genChallengeCode() {
		long r = random.nextLong();
		return String.valueOf(r).substring(1);
	}

	public String redirectTo(String target) {
		return "redirect:" + target;
	}

	public Integer getAdminID() {
		return getUserID(ADMIN_SESSION);
	}

	public Integer getUserID() {
		return getUserID(USER_SESSION);
	}

	public UserVO getAdmin() {
		return getUser(ADMIN_SESSION);
	}

	public UserVO getUser() {
		return getUser(USER_SESSION);
	}

	/**
	 * Returns null when nothing is stored under the given key.
	 */
	private UserVO getUser(String sessionName) {
		UserVO user = null;

		if (session.getAttribute(sessionName) != null)
			user = (UserVO) session.getAttribute(sessionName);

		return user;
	}

	/**
	 * @category 返回后台管理人员ID
	 * @param sessionName 会话Name，
	 * @return 如果Session为空则返回预置seadmin情况使用的管理员ID， 如果非空，返回其中存放的用户ID。
	 */
	private Integer getUserID(String sessionName) {
		UserVO user = getUser(sessionName);
		return user == null ? 3 : user.getID().intValue();
	}

	/**
	 * @category 获取操作者IP地址
	 */
	public String getRemoteAddress() {
		return getRemoteAddress(request);
	}

	public String getRemoteAddress(HttpServletRequest request) {
		// The header value is returned unparsed, so behind several proxies it is a comma-separated
		// list; getRemoteAddr is used only when the header is absent.
		String ipAddress = request.getHeader("X-FORWARDED-FOR");
		if (ipAddress == null) {
			ipAddress = request.getRemoteAddr();
			System.out.println("remote:" + ipAddress);
		} else
			System.out.println("x-for:" + ipAddress);
		return ipAddress;
	}

	/**
	 * Writes the DataTables server-side response keys; draw comes from dtc, and recordsFiltered
	 * repeats the total count.
	 */
	public void fillResponseMap(Object data, DataTableCriterias dtc, Map<String, Object> respMap) {
		respMap.put("draw", dtc.getDraw());
		respMap.put("data", data);
		respMap.put("recordsTotal", dtc.getTotalCount());
		respMap.put("recordsFiltered", dtc.getTotalCount());
	}

	/**
	 * 
	 * @category 将对象放入Session中
	 * 
	 * @param attrName  绑定Session中属性的名称
	 * @param object    放入Session的对象
	 */
	public void saveToSession(String attrName, Object object) {
		session.setAttribute(attrName, object);
	}

	/**
	 * 
	 * @category 从Session中移除对象
	 * 
	 * @param attrName  绑定Session中属性的名称
	 */
	public void removeFromSession(String attrName) {
		session.removeAttribute(attrName);
	}

	public Object getFromSession(String attrName) {
		return session.getAttribute(attrName);
	}

	/**
	 * Accepts only frontend or backend; null is rejected before equals is called.
	 */
	public boolean validateEntrance(String entrance) {
		if (entrance == null)
			return false;
		else
			return entrance.equals(USER_ENTRANCE) || entrance.equals(ADMIN_ENTRANCE);
	}

	/**
	 * @category 判断系统管理员是否只有APP管理权限
	 * @return 仅有返回true, 否则返回false
	 */
	public boolean hasAccessLimit() {
		UserVO user = getAdmin();
		// Expects an admin in the session. Role 4 (app admin only) or 6 (owner plus app admin)
		// gives true; 8 (audit) or 20 gives false.
		return user.getRole() <= VALUE_ROLE_APP_ADMIN ? true : false;
	}

	/**
	 * Prints twenty challenge codes, each Base64-encoded from its platform-default bytes.
	 */
	public static void main(String[] args) {
		for (int i = 0; i < 20; i++)
			System.out.println(Base64.toBase64String(new BaseController().genChallengeCode().getBytes()));
	}
}

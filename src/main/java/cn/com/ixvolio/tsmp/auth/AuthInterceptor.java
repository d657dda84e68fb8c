/*
 * Spring MVC interceptor that guards backend handlers annotated with AdminPassport. preHandle
 * reads the annotation's role names and loads the admin from the admin_session attribute.
 * getRoleInt turns each name into a bit flag, and the admin's role integer must contain all bits
 * of at least one named role. A missing login or a failed check sets the errorFlag request
 * attribute, redirects to the backend login page and returns false to end the chain. Handlers
 * without the annotation, or with an empty role array, pass unchecked.
 */
package cn.com.ixvolio.tsmp.auth;

import cn.com.ixvolio.tsmp.vo.UserVO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * @category 登录认证拦截器
 */
public class AuthInterceptor extends HandlerInterceptorAdapter {

	private final String ERROR_FLAG = "errorFlag";

	private String redirectURI = null;

	// 访问前端和后台用户权限定义:
	final String ROLE_USER = "user"; // 非登录用户
	final String ROLE_APP_OWNER = "app_owner"; // app所有者/创建者
	final String ROLE_APP_ADMIN = "app_admin"; // APP管理员/版本管理员
	final String ROLE_SYSTEM_ADMIN = "system_admin"; // 系统管理员
	final String ROLE_AUDIT_ADMIN = "audit_admin"; // 审计管理员
	final String ROLE_SUPER_ADMIN = "super_admin"; // 超级管理员

	/**
	 * Each role is one bit, so one role integer can combine several roles; super admin is bit 7
	 * (128), and bits 5 and 6 are not defined here.
	 */
	final int VALUE_ROLE_USER = 1;
	final int VALUE_ROLE_APP_OWNER = 1 << 1;
	final int VALUE_ROLE_APP_ADMIN = 1 << 2;
	final int VALUE_ROLE_AUDIT_ADMIN = 1 << 3;
	final int VALUE_ROLE_SYSTEM_ADMIN = 1 << 4;
	final int VALUE_ROLE_SUPER_ADMIN = 1 << 7;

	private Logger logger = Logger.getLogger(AuthInterceptor.class);

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		// The check runs only when the handler's class is HandlerMethod or a supertype of it; any
		// other handler passes.
		if (handler.getClass().isAssignableFrom(HandlerMethod.class)) {
			AdminPassport authPassport = ((HandlerMethod) handler).getMethodAnnotation(AdminPassport.class);
			if (authPassport == null) {
				logger.debug("[normal access]no admin passport required");
				return true;
			}

			// 0 means checked; it becomes 404 for a missing login or 400 for too few privileges.
			request.setAttribute(ERROR_FLAG, 0);
			String[] roles = authPassport.value();
			UserVO admin = null;
			if (roles.length > 0) { // required user login
				redirectURI = request.getRequestURI();
				admin = (UserVO) request.getSession().getAttribute("admin_session");
				if (admin == null) { // not login
					request.setAttribute(ERROR_FLAG, HttpServletResponse.SC_NOT_FOUND);
					logger.debug(
							"[invalid access]user not login. access url =" + request.getRequestURL().toString());
					response.sendRedirect(request.getContextPath() + "/login/backend/index?redirect_uri="
							+ request.getRequestURL().toString());
					return false;
				} else {
					// OR of all required bits, used only for logging and the p=ip query value; for
					// example, system_admin and audit_admin give 16|8 = 24.
					int rolesValue = formatAdminPassport(roles);
					int adminRole = admin.getRole();
					logger.debug("[debug]: current admin`s role =" + adminRole);
					// is privilege
					boolean canAccess = false; // 默认不允许访问
					int[] iroles = formatIntAdminPassport(roles);

					for (int r : iroles) {
						logger.debug("[debug]: required admin`s role =" + r);
						// Access needs every bit of one listed role: an admin with role 20 (16+4)
						// facing audit_admin and app_admin fails 20&8=0 but passes 20&4=4.
						if ((adminRole & r) == r) {
							canAccess = true;
							break;
						}
					}
					if (canAccess) {
						return true;
					} else {
						request.setAttribute(ERROR_FLAG, HttpServletResponse.SC_BAD_REQUEST);
						logger.debug(
								"[invalid access]required admin`s role =" + rolesValue + ", current admin`s role ="
										+ adminRole);

						request.setAttribute("message", "您的权限不足，无法继续访问，请重新登录");
						response.sendRedirect(request.getContextPath() + "/login/backend/index?redirect_uri="
								+ request.getRequestURL().toString() + "&p=ip" + rolesValue);
						return false;
					}
				}
			} else
				return true;

		} else {
			return true; // no action required. No need for admin privilege.
		}
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		// Sets the denial message when preHandle left errorFlag at 400.
		if (Integer.valueOf(HttpServletResponse.SC_BAD_REQUEST).equals(request.getAttribute(ERROR_FLAG))) {
			request.setAttribute("message", "您的权限不足，无法继续访问，请重新登录");
		}
	}

	private int formatAdminPassport(String[] roles) {
		int value = 0;
		for (String role : roles) {
			value |= getRoleInt(role);
		}
		return value;
	}

	private int[] formatIntAdminPassport(String[] roles) {
		int[] access = new int[roles.length];
		for (int i = 0; i < roles.length; i++) {
			String role = roles[i];
			access[i] = getRoleInt(role);
		}
		return access;

	}

	private int getRoleInt(String role) {
		int temp = 0;
		switch (role) {
		case ROLE_SUPER_ADMIN:
			temp = VALUE_ROLE_SUPER_ADMIN;
			break;
		case ROLE_SYSTEM_ADMIN:
			temp = VALUE_ROLE_SYSTEM_ADMIN;
			break;
		case ROLE_AUDIT_ADMIN:
			temp = VALUE_ROLE_AUDIT_ADMIN;
			break;
		case ROLE_APP_ADMIN:
			temp = VALUE_ROLE_APP_ADMIN;
			break;
		case ROLE_APP_OWNER:
			temp = VALUE_ROLE_APP_OWNER;
			break;
		// Unknown names, including the annotation's default empty string, fall to VALUE_ROLE_USER
		// (1).
		default:
			temp = VALUE_ROLE_USER;
			break;
		}
		return temp;
	}
}

/*
 * Frontend counterpart of the admin check. For handlers carrying AdminPassport, preHandle reads
 * the user from user_session and grants access when the user's role integer holds every bit of at
 * least one listed role. Role names map to just two bits: app owner (2) and everything else (1).
 * Without a login, or when the check fails, it records errorFlag (404 or 400), redirects to the
 * frontend login page with the request URL, and returns false to stop the handler.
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
public class UserAuthInterceptor extends HandlerInterceptorAdapter {

	private final String ERROR_FLAG = "errorFlag";

	private String redirectURI = null;

	final int VALUE_ROLE_USER = 1;
	final int VALUE_ROLE_APP_OWNER = 1 << 1;

	final String ROLE_USER = "user"; // 非登录用户
	final String ROLE_APP_OWNER = "app_owner"; // app所有者/创建者

	private Logger logger = Logger.getLogger(UserAuthInterceptor.class);

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		if (handler.getClass().isAssignableFrom(HandlerMethod.class)) {
			AdminPassport authPassport = ((HandlerMethod) handler).getMethodAnnotation(AdminPassport.class);
			if (authPassport == null) {
				logger.debug("[normal access]no user passport required");
				return true;
			}

			request.setAttribute(ERROR_FLAG, 0);
			String[] roles = authPassport.value();
			UserVO user = null;
			if (roles.length > 0) { // required user login
				redirectURI = request.getRequestURI();
				user = (UserVO) request.getSession().getAttribute("user_session");
				// A missing frontend login gives 404 in errorFlag; an admin_session login does not
				// count here.
				if (user == null) { // not login
					request.setAttribute(ERROR_FLAG, HttpServletResponse.SC_NOT_FOUND);
					logger.debug(
							"[invalid access]user not login. access url =" + request.getRequestURL().toString());
					response.sendRedirect(request.getContextPath() + "/login/frontend/index?redirect_uri="
							+ request.getRequestURL().toString());
					return false;
				} else {
					// Combined required bits, for example {user, app_owner} gives 1|2 = 3, which
					// is sent on as p=ip3 after a denial.
					int rolesValue = formatAdminPassport(roles);
					logger.debug("[debug]: current user's role =" + rolesValue);
					boolean canAccess = false; // 默认不允许访问
					int userRole = user.getRole();
					int[] iroles = formatIntAdminPassport(roles);

					for (int r : iroles) {
						logger.debug("[debug]: required user's role =" + r);
						// A user with role 1 passes a user requirement but not app_owner, since
						// 1&2=0; role 3 passes both.
						if ((userRole & r) == r) {
							canAccess = true;
							break;
						}
					}
					if (canAccess) {
						return true;
					} else {
						request.setAttribute(ERROR_FLAG, HttpServletResponse.SC_BAD_REQUEST);
						logger.debug("[invalid access]required user's role =" + rolesValue + ", current user's role ="
								+ userRole);

						request.setAttribute("message", "您的权限不足，无法继续访问，请重新登录");
						// The full request URL becomes redirect_uri on the frontend login page,
						// and the required bits are appended as p=ip.
						response.sendRedirect(request.getContextPath() + "/login/frontend/index?redirect_uri="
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
		// Only app_owner maps to bit 2; admin role names and the default empty string all map to
		// 1, so they demand the same bit as user.
		if (ROLE_APP_OWNER.equals(role))
			temp = VALUE_ROLE_APP_OWNER;
		else
			temp = VALUE_ROLE_USER;

		return temp;
	}
}

/*
 * Guards annotated handlers against repeated form posts with a one-time session token. A handler
 * marked to save a token gets a fresh random UUID in the session before it runs. A handler marked
 * to remove the token consumes it and lets the request through only if the request parameter
 * "token" equals the stored value. On a mismatch it logs a warning, redirects to the same URI and
 * stops the handler.
 */
package cn.com.ixvolio.tsmp.interceptor;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 处理 @AvoidDuplicateSubmission：token 保存在会话属性 "token" 中
 */
public class AvoidDuplicateSubmissionInterceptor extends HandlerInterceptorAdapter {

	private static final String TOKEN = "token";

	private Logger logger = Logger.getLogger(AvoidDuplicateSubmissionInterceptor.class);

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		// Static resources and other handlers that are not controller methods pass through
		// unchecked.
		if (!(handler instanceof HandlerMethod)) {
			return true;
		}
		AvoidDuplicateSubmission annotation = ((HandlerMethod) handler).getMethodAnnotation(AvoidDuplicateSubmission.class);
		// Methods without the annotation are not affected.
		if (annotation == null) {
			return true;
		}
		HttpSession session = request.getSession();
		if (annotation.needSaveToken()) {
			session.setAttribute(TOKEN, UUID.randomUUID().toString());
		}
		if (annotation.needRemoveToken()) {
			Object saved = session.getAttribute(TOKEN);
			// The token is removed before the comparison, so a second submit of the same form
			// finds no token and is redirected.
			session.removeAttribute(TOKEN);
			if (saved == null || !saved.equals(request.getParameter(TOKEN))) {
				logger.warn("[duplicate submission]" + request.getRequestURI());
				response.sendRedirect(request.getRequestURI());
				// Returning false stops the chain, so the handler method never runs for a rejected
				// submission.
				return false;
			}
		}
		return true;
	}
}

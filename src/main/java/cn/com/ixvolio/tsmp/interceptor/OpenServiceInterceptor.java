/*
 * Spring MVC interceptor that lets a request through only when the cached "open" setting exists
 * and its switch equals "1". Otherwise it answers 404 with a UTF-8 text message and stops the
 * handler chain.
 */
package cn.com.ixvolio.tsmp.interceptor;

import cn.com.ixvolio.tsmp.globle.GlobalConfigLoader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class OpenServiceInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        GlobalConfigLoader configLoader = GlobalConfigLoader.getInstance();
        // The switch is read from GlobalConfigLoader's cache, so a changed setting takes effect
        // only after reload or reloadOpen is called.
        if (configLoader.getOpen() != null && configLoader.getOpen().getOpenSwitch().equals("1"))
            return true;
        response.setStatus(404);
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write("管理员未开放当前页面功能，禁止操作！");
        return false;
    }

}

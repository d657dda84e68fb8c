/*
 * Serves captcha images and checks answers, keying each challenge by the HTTP session ID, so
 * validation must arrive in the same session that fetched the image.
 */
package cn.com.ixvolio.tsmp.controller;

import cn.com.ixvolio.tsmp.form.LoginForm;
import cn.com.ixvolio.tsmp.jcaptcha.CaptchaServiceSingleton;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/captcha")
public class CaptchaController {

	private Logger logger = Logger.getLogger(CaptchaController.class);

	/**
	 * @category：生成验证码
	 * @param request
	 * @param response
	 */
	@RequestMapping("/get")
	public void genCaptcha(HttpServletRequest request, HttpServletResponse response) {

		// No-cache headers make each page load request a fresh image instead of reusing a cached
		// one.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("image/jpeg");
		ServletOutputStream out = null;

		try {
			out = response.getOutputStream();
			// The session ID is the key passed to the captcha service, the same key that
			// validateCaptchaCode uses.
			String captchaID = request.getSession().getId();
			BufferedImage challenge = (BufferedImage) CaptchaServiceSingleton.getInstance()
					.getChallengeForID(captchaID);
			ImageIO.write(challenge, "jpg", out);
			out.flush();
		} catch (IOException e) {
			logger.error("生成Captcha异常", e);
		}
	}

	/**
	 * @category验证用户验证码
	 * @param request
	 * @param loginForm
	 * @return ret为0表示验证通过，-1表示验证失败
	 */
	@ResponseBody
	@RequestMapping("/validate")
	public Map<String, Object> validateCaptchaCode(HttpServletRequest request, LoginForm loginForm) {
		Map<String, Object> respMap = new HashMap<String, Object>();
		String captchaId = request.getSession().getId();
		// The submitted captcha answer from the form is passed straight to the service.
		boolean result = CaptchaServiceSingleton.getInstance().validateResponseForID(captchaId,
				loginForm.getCaptchaCode());

		respMap.put("ret", result ? 0 : -1);
		return respMap;
	}
}

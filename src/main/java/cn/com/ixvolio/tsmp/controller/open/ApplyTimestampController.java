/*
 * Answers any HTTP method on /open/timestamp/apply by writing a one-byte body to the raw servlet
 * output stream and closing it. An IOException while writing is logged with its stack trace, and
 * no exception reaches the caller.
 */
package cn.com.ixvolio.tsmp.controller.open;

import cn.com.ixvolio.tsmp.controller.BaseController;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Apply Timestamp 处理器
 */
@Controller
@RequestMapping(value = "/open")
public class ApplyTimestampController extends BaseController {
	private Logger logger = Logger.getLogger(ApplyTimestampController.class);
	
	@ResponseBody
	@RequestMapping(value = "/timestamp/apply")
	public void apply(HttpServletRequest request, HttpServletResponse response) {
		response.setContentType("");
		
		ServletOutputStream out = null;
		try {
			out = response.getOutputStream();
			out.write(new byte[] { 0 });
			out.flush();
			out.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}
}

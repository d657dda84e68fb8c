/*
 * Maps three password recovery and safety-question routes under /password/{entrance}. Each handler
 * returns null and calls no service, so Spring MVC applies its default view name resolution to
 * these requests.
 */
package cn.com.ixvolio.tsmp.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 
 * 找回密码
 *
 */
@Controller
@RequestMapping("/password")
public class PasswordController {
	
	@RequestMapping(value = "/{entrance}/recover", method = RequestMethod.GET)
	public String forgetPassword(@PathVariable String entrance) {
        return null;
	}
	
	
	
	
	
	@RequestMapping(value = "/{entrance}/safety/confirm", method = RequestMethod.POST)
	public String confirmSafetyAnswer(@PathVariable String entrance) {
		return null;
	}
	
	
	
	
	
	@RequestMapping(value = "/{entrance}/protect", method = RequestMethod.GET)
	public String setupSafetyAnswer(@PathVariable String entrance) {
		return null;
	}
}

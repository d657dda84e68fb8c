/*
 * Offers the timestamp parsing page and its form submission under /open. A POST is checked only
 * for an action of "cp" or "fp". Any other action gets a map with ret -1 and an error message. A
 * valid action returns whatever map ParseAndVerifyTimestampService builds from the form.
 */
package cn.com.ixvolio.tsmp.controller.open;

import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.form.open.ParseTimestampForm;
import cn.com.ixvolio.tsmp.service.ParseAndVerifyTimestampService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/open")
public class ParseAndVerifyTimestampController extends BaseController {
	@Autowired
	private ParseAndVerifyTimestampService parseAndVerifyTimestampService;

	/**
	 * One GET handler answers both /open/timestamp/parse and /open/index with the same view.
	 */
	@RequestMapping(value = { "/timestamp/parse", "/index" }, method = RequestMethod.GET)
	public String parseTimestamp() {
		return "/open/parse_timestamp";
	}

	@ResponseBody
	@RequestMapping(value = "/timestamp/parse", method = RequestMethod.POST)
	public Map<String, Object> doParseTimestamp(ParseTimestampForm parseTimestampForm) {
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// The comparison is exact and case-sensitive, and a null action matches neither literal,
		// so null is rejected as well.
		if (!"cp".equals(parseTimestampForm.getAction()) && !"fp".equals(parseTimestampForm.getAction())) {
			resultMap.put("ret", -1);
			resultMap.put("error", "非法的请求参数");

			return resultMap;
		}

		return parseAndVerifyTimestampService.parseAndVerifyTimestamp(parseTimestampForm);
	}
}

/*
 * Exposes four JSON endpoints under /api/v1 that create, verify, retrieve and count timestamps
 * through APIService. Each handler records the caller's address on the form and refuses work while
 * the disk is over its threshold. It then checks that signature and app_key are present and passes
 * the form and raw parameter map to the service. Success is reported as ret 0 with the result, and
 * each caught exception type becomes its own numeric ret code plus its message. On every one of
 * these paths the response also carries the nonce parameter and the server time.
 */
package cn.com.ixvolio.tsmp.controller.api;

import cn.com.ixvolio.tsmp.controller.BaseController;
import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.exception.InvalidAPIRequestException;
import cn.com.ixvolio.tsmp.exception.InvalidClientIdentityException;
import cn.com.ixvolio.tsmp.exception.TimestampCreateException;
import cn.com.ixvolio.tsmp.exception.TimestampExceedLimitException;
import cn.com.ixvolio.tsmp.exception.TimestampNotFoundException;
import cn.com.ixvolio.tsmp.exception.TimestampParseException;
import cn.com.ixvolio.tsmp.exception.TimestampServiceException;
import cn.com.ixvolio.tsmp.exception.TimestampVerifyException;
import cn.com.ixvolio.tsmp.form.TimestampForm;
import cn.com.ixvolio.tsmp.service.APIService;
import cn.com.ixvolio.tsmp.service.SystemSettingService;
import cn.com.ixvolio.tsmp.util.DeskUsage;
import cn.com.ixvolio.tsmp.vo.DiskVO;
import cn.com.ixvolio.tsmp.vo.NetONETimestampVO;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * API控制器
 * TSMP
 */
@Controller
@RequestMapping("/api/v1")
public class APIController extends BaseController {
	/**
	 * Codes 1001 to 1009 are sent to clients in "ret", one per exception type, and success uses 0.
	 * Changing a value changes what callers receive.
	 */
	private final int BadFormParameterException_CODE = 1001;

	private final int InvalidAPIRequestException_CODE = 1002;

	private final int InvalidClientIdentityException_CODE = 1003;

	private final int TimestampCreateException_CODE = 1004;

	private final int TimestampVerifyException_CODE = 1005;

	private final int TimestampParseException_CODE = 1006;

	private final int TimestampNotFoundException_CODE = 1007;

	private final int TimestampExceedLimitException_CODE = 1008;

	private final int TimestampServiceException_CODE = 1009;

	@Autowired
	private APIService apiService;
	@Autowired
	private SystemSettingService settingService;

    private Logger logger = Logger.getLogger(APIController.class);

	/**
	 * Creates a timestamp and maps its failures to the codes above. A runtime exception not in the
	 * catch list leaves the method before nonce and time are added.
	 */
	@ResponseBody
	@RequestMapping(value = "/timestamp/create", method = RequestMethod.POST)
	public Map<String, Object> createTimestamp(HttpServletRequest request, TimestampForm timestampForm) {
		timestampForm.setRemoteAddress(this.getRemoteAddress());
		// Servlet parameter maps hold String[] values, so both the validator and the service
		// receive arrays rather than single strings.
		Map paraMap = request.getParameterMap();
		Map<String, Object> respMap = new HashMap<String, Object>();
		// A full disk short-circuits with ret 1002 and a message, skipping validation and the
		// service; nonce and time are still added below.
		if(isDiskFull()){
			respMap.put("ret", 1002);
			respMap.put("message", "磁盘已满");
		}else {
			try {
				// Validation sits inside the try, so a missing signature or app_key is reported as
				// ret 1001 like any other form error.
				this.validateClientParameters(paraMap);
				NetONETimestampVO timeStamp = apiService.createTimestamp(timestampForm, paraMap);
				// ret 0 and the result are set only after the service returns, so a failed call
				// leaves no partial timestamp in the response.
				respMap.put("ret", 0);
				respMap.put("timestamp", timeStamp);
			} catch (BadFormParameterException e) {
				respMap.put("ret", BadFormParameterException_CODE);
				respMap.put("message", e.getMessage());
			} catch (InvalidClientIdentityException e) {
				respMap.put("ret", InvalidClientIdentityException_CODE);
				respMap.put("message", e.getMessage());
			} catch (TimestampCreateException e) {
				respMap.put("ret", TimestampCreateException_CODE);
				respMap.put("message", e.getMessage());
			}catch (TimestampExceedLimitException e) {
				respMap.put("ret", TimestampExceedLimitException_CODE);
				respMap.put("message", e.getMessage());
			}catch (TimestampServiceException e) {
				respMap.put("ret", TimestampServiceException_CODE);
				respMap.put("message", e.getMessage());
			}
		}
		// The nonce value is the parameter map's String[] or null when absent, and "time" is the
		// server clock in epoch milliseconds as a string.
		respMap.put("nonce", paraMap.get("nonce"));
		respMap.put("time", String.valueOf(System.currentTimeMillis()));
		return respMap;
	}

	/**
	 * Verifies a timestamp with the same flow as createTimestamp. It also maps
	 * InvalidAPIRequestException to 1002 and TimestampNotFoundException to 1007, and verification
	 * failures to 1005.
	 */
	@ResponseBody
	@RequestMapping(value = "/timestamp/verify", method = RequestMethod.POST)
	public Map<String, Object> verifyTimestamp(HttpServletRequest request, TimestampForm timestampForm) {
		Map<String, Object> respMap = new HashMap<String, Object>();
		Map paraMap = request.getParameterMap();
		timestampForm.setRemoteAddress(this.getRemoteAddress());
		if(isDiskFull()){
			respMap.put("ret", 1002);
			respMap.put("message", "磁盘已满");
		}else {
			try {
				this.validateClientParameters(paraMap);
				NetONETimestampVO timeStamp = apiService.verifyTimestamp(timestampForm, paraMap);
				respMap.put("ret", 0);
				respMap.put("timestamp", timeStamp);
			} catch (BadFormParameterException e) {
				respMap.put("ret", BadFormParameterException_CODE);
				respMap.put("message", e.getMessage());
			} catch (InvalidAPIRequestException e) {
				respMap.put("ret", InvalidAPIRequestException_CODE);
				respMap.put("message", e.getMessage());
			} catch (InvalidClientIdentityException e) {
				respMap.put("ret", InvalidClientIdentityException_CODE);
				respMap.put("message", e.getMessage());
			} catch (TimestampVerifyException e) {
				respMap.put("ret", TimestampVerifyException_CODE);
				respMap.put("message", e.getMessage());
			} catch (TimestampNotFoundException e) {
				respMap.put("ret", TimestampNotFoundException_CODE);
				respMap.put("message", e.getMessage());
			} catch (TimestampExceedLimitException e) {
				respMap.put("ret", TimestampExceedLimitException_CODE);
				respMap.put("message", e.getMessage());
			}catch (TimestampServiceException e) {
				respMap.put("ret", TimestampServiceException_CODE);
				respMap.put("message", e.getMessage());
			}
		}
		respMap.put("nonce", paraMap.get("nonce"));
		respMap.put("time", String.valueOf(System.currentTimeMillis()));
		return respMap;
	}

	/**
	 * Returns a list of timestamps under "timestamp". Parse failures map to 1006 and a missing
	 * timestamp to 1007.
	 */
	@ResponseBody
	@RequestMapping(value = "/timestamp/retrieve", method = RequestMethod.POST)
	public Map<String, Object> retrieveTimestamp(HttpServletRequest request, TimestampForm timestampForm) {
		timestampForm.setRemoteAddress(this.getRemoteAddress());
		Map<String, Object> respMap = new HashMap<String, Object>();
		Map paraMap = request.getParameterMap();
		if(isDiskFull()){
			respMap.put("ret", 1002);
			respMap.put("message", "磁盘已满");
		}else{
			try {
				this.validateClientParameters(paraMap);
				List<NetONETimestampVO> timeStamp = apiService.retrieveTimestamp(timestampForm, paraMap);
				respMap.put("ret", 0);
				respMap.put("timestamp", timeStamp);
			} catch (BadFormParameterException e) {
				respMap.put("ret", BadFormParameterException_CODE);
				respMap.put("message", e.getMessage());
			} catch (InvalidAPIRequestException e) {
				respMap.put("ret", InvalidAPIRequestException_CODE);
				respMap.put("message", e.getMessage());
			} catch (InvalidClientIdentityException e) {
				respMap.put("ret", InvalidClientIdentityException_CODE);
				respMap.put("message", e.getMessage());
			} catch (TimestampParseException e) {
				respMap.put("ret", TimestampParseException_CODE);
				respMap.put("message", e.getMessage());
			} catch (TimestampNotFoundException e) {
				respMap.put("ret", TimestampNotFoundException_CODE);
				respMap.put("message", e.getMessage());
			} catch (TimestampExceedLimitException e) {
				respMap.put("ret", TimestampExceedLimitException_CODE);
				respMap.put("message", e.getMessage());
			}catch (TimestampServiceException e) {
				respMap.put("ret", TimestampServiceException_CODE);
				respMap.put("message", e.getMessage());
			}
		}
		respMap.put("nonce", paraMap.get("nonce"));
		respMap.put("time", String.valueOf(System.currentTimeMillis()));
		return respMap;
	}

	/**
	 * Puts the service's statistics map under "statistics" rather than "timestamp". Its catch list
	 * has no parse, verify or not-found entries.
	 */
	@ResponseBody
	@RequestMapping(value = "/timestamp/statistics", method = RequestMethod.POST)
	public Map<String, Object> statisticsTimestamp(HttpServletRequest request, TimestampForm timestampForm) {
		timestampForm.setRemoteAddress(this.getRemoteAddress());
		Map<String, Object> respMap = new HashMap<String, Object>();
		Map paraMap = request.getParameterMap();
		if(isDiskFull()){
			respMap.put("ret", 1002);
			respMap.put("message", "磁盘已满");
		}else {
			try {
				this.validateClientParameters(paraMap);
				Map resultMap = apiService.statisticsTimestamp(timestampForm, paraMap);
				respMap.put("ret", 0);
				respMap.put("statistics", resultMap);
			} catch (InvalidAPIRequestException e) {
				respMap.put("ret", InvalidAPIRequestException_CODE);
				respMap.put("message", e.getMessage());
			} catch (InvalidClientIdentityException e) {
				respMap.put("ret", InvalidClientIdentityException_CODE);
				respMap.put("message", e.getMessage());
			} catch (BadFormParameterException e) {
				respMap.put("ret", BadFormParameterException_CODE);
				respMap.put("message", e.getMessage());
			}catch (TimestampExceedLimitException e) {
				respMap.put("ret", TimestampExceedLimitException_CODE);
				respMap.put("message", e.getMessage());
			}catch (TimestampServiceException e) {
				respMap.put("ret", TimestampServiceException_CODE);
				respMap.put("message", e.getMessage());
			}
		}
		respMap.put("nonce", paraMap.get("nonce"));
		respMap.put("time", String.valueOf(System.currentTimeMillis()));
		return respMap;
	}

	/**
	 * Checks only that the signature and app_key parameters exist; their values are not read here.
	 * The signature is tested first, so a request lacking both reports the missing signature.
	 */
	@SuppressWarnings("unchecked")
	private void validateClientParameters(Map paraMap) throws BadFormParameterException {
		Object signatureObj = paraMap.get("signature");
		if (signatureObj == null) {
			throw new BadFormParameterException("签名不存在！");
		}
		Object appKeyObj = paraMap.get("app_key");
		if (appKeyObj == null) {
			throw new BadFormParameterException("app_key 不存在！");
		}
	}

	/**
	 * Returns the first value of a servlet parameter. A non-array value throws ClassCastException
	 * and an empty array throws ArrayIndexOutOfBoundsException.
	 */
	private String getParameterValue(Object value) {
		String[] v = (String[]) value;
		return v[0];
	}

	/**
	 * Returns true only when the DeskUsage rate exceeds the integer part of the configured
	 * threshold: rate 90.2 against threshold 90 is full. Any exception, such as a null DiskVO, is
	 * printed and counts as not full, so the endpoints keep serving.
	 */
	private boolean isDiskFull() {
			try{
				DiskVO disk = settingService.queryDiskService();
				DeskUsage.Desk desk = DeskUsage.getDeskUsage();
				double rate = desk.getRate();
				if (rate>disk.getThreshold().intValue()) {
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
			return false;
	}

	/**
	 * Standalone console check that prints three java.io.File space figures for a fixed path in
	 * megabytes using integer division: 3221225472 bytes / 1024 / 1024 = 3072. For a path that
	 * names no partition, these File methods return 0.
	 */
	public static void main(String[] args){
		File file = new File("/dev/disk1");
		System.out.print("空闲未使用 = " + file.getFreeSpace() / 1024 / 1024 + "M    ");
		System.out.print("已经使用 = " + file.getUsableSpace() / 1024 / 1024 + "M    ");
		System.out.print("总容量 = " + file.getTotalSpace() / 1024 / 1024 + "M    ");
	}
}

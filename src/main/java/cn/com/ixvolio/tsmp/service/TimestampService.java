/*
 * Issues, verifies and looks up timestamp tokens for an application. It calls the TSA whose
 * address comes from SystemSettingService, keeps issued tokens through TimestampMapper, and writes
 * outcomes through TimestampLogService as an operation code plus a result code. createTimeStamp
 * stores each token with the SHA-256 hex of its encoding. verifyTimestamp recomputes that same
 * hash from a submitted token to find the stored row before asking the TSA to check it.
 * retrieveTimestamp rebuilds tokens from stored Base64 strings. In log entries, -127 takes the
 * place of a row ID when no stored row applies.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.jcee.utils.StringConverter;
import cn.com.ixvolio.tsmp.exception.TimestampCreateException;
import cn.com.ixvolio.tsmp.exception.TimestampNotFoundException;
import cn.com.ixvolio.tsmp.exception.TimestampParseException;
import cn.com.ixvolio.tsmp.exception.TimestampVerifyException;
import cn.com.ixvolio.tsmp.form.TimestampForm;
import cn.com.ixvolio.tsmp.mybatis.mapper.TimestampMapper;
import cn.com.ixvolio.tsmp.mybatis.model.TimestampModel;
import cn.com.ixvolio.tsmp.util.GMObjectIdentifiers;
import cn.com.ixvolio.tsmp.vo.TsaVO;

import com.syan.netonej.common.sm3.SM3Digest;
import com.syan.netonej.exception.NetonejExcepption;
import com.syan.netonej.http.client.TSAClient;
import com.syan.netonej.http.entity.NetoneResponse;
import com.syan.netonej.http.entity.NetoneTSA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.tsp.TSPException;
import org.spongycastle.tsp.TimeStampRequest;
import org.spongycastle.tsp.TimeStampRequestGenerator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TimestampService extends BaseService {

	//操作类型，对应tsmp_log
	final int APPLY_TIMESTAMP = 1;//请求时间戳
	final int VERIFY_TIMESTAMP = 2;//验证时间戳
	final int RETRIEVE_TIMESTAMP = 3;//检索时间戳
	//请求结果，对应tsmp_log
	final int RESULT_SUCCESS = 1;//请求成功
	/**
	 * The operation and result codes above are the first two arguments of every logService.log
	 * call in this class.
	 */
	final int RESULT_FAILURE = 0;//请求失败
	
	private Logger logger = Logger.getLogger(TimestampLogService.class);
	
	@Autowired
	private SystemSettingService settingService;
	
	@Autowired
	private TimestampMapper timestampMapper;
	
	@Autowired
	private TimestampLogService logService;

	/**
	 * 按条件检索时间戳
	 */
	public List<NetoneTSA> retrieveTimestamp(TimestampForm tf,
											 Integer appID)
			throws TimestampParseException, TimestampNotFoundException {

		List<NetoneTSA> netoneTSAList = null;

		// Rows are matched on the form's hash and the caller-supplied appID.
		Map<String, Object> paraMap = new HashMap<String, Object>();
		String hash = tf.getHash();
		paraMap.put("hash", hash);
		paraMap.put("appID", appID);
		List<TimestampModel> tmList = timestampMapper.selectTimestamp(paraMap);

		try {
			// A null or empty result is logged as a failure with ID -127 before the not-found
			// exception is raised.
			if(tmList == null || tmList.size() <=0 ){
				logService.log(RETRIEVE_TIMESTAMP, RESULT_FAILURE,
						tf.getHash(),
						appID,
						-127, tf.getRemoteAddress());

				throw new TimestampNotFoundException("未发现匹配的时间戳");
			}

			netoneTSAList = new ArrayList<NetoneTSA>();
			NetoneTSA netoneTSA = null;
			for(TimestampModel tm : tmList){
				// The stored Base64 token is wrapped in a synthetic status-200 response so that
				// the NetoneTSA constructor parses it. A malformed row surfaces as TSPException or
				// IOException.
				NetoneResponse nr = new NetoneResponse();
				nr.setStatusCode(200);
				nr.setRetString(tm.getTimestamp());
				netoneTSA = new NetoneTSA(nr);
				netoneTSAList.add(netoneTSA);

				// One success entry is written per returned token, each carrying that row's ID.
				logService.log(RETRIEVE_TIMESTAMP, RESULT_SUCCESS, tf.getHash(), appID, tm.getID(), tf.getRemoteAddress());
			}
		} catch (TSPException | IOException e) {
			logger.error("解析时间戳异常", e);
			logService.log(RETRIEVE_TIMESTAMP, RESULT_FAILURE,
					tf.getHash(),
					appID,
					-127,
					tf.getRemoteAddress());
			throw new TimestampParseException("验证时间戳错误:" + e.getMessage());
		}

		return netoneTSAList;
	}

	/**
	 * 验证时间戳
	 */
	public NetoneTSA verifyTimestamp(TimestampForm tf, 
			                         Integer	   appID) 
			                        		 throws TimestampVerifyException, TimestampNotFoundException {
		NetoneTSA netoneTSA = null;
		//查找TSA配置
		TsaVO tsa = settingService.queryTimestampService();
		//url包括http或者https协议头
		String fullUrl = tsa.getUrl();
		// Index 0 holds the address and index 1 the port, both passed unchanged to TSAClient.
		String[] tsaService = getUrlAndPort(fullUrl);
		String url = tsaService[0];
		String port = tsaService[1];

		TimestampModel tm = null;
		try {
			Map<String, Object> paraMap = new HashMap<String, Object>();
			// The submitted token is parsed first so that its imprint and encoding can drive the
			// lookup.
			NetoneResponse nr = new NetoneResponse();
			nr.setStatusCode(200);
			nr.setRetString(tf.getTimestamp());
			netoneTSA = new NetoneTSA(nr);
			// The lookup key is the imprint, the form's creator ID rather than the appID argument,
			// and the token hash. createTimeStamp stores appID from getCreateBy and the same
			// SHA-256 hex, so a token only matches its own stored row.
			paraMap.put("hash", netoneTSA.getImprint());
			paraMap.put("appID", tf.getCreateBy());
			//与签发时保存的时间戳摘要算法一致
			String timeStampHash = DigestUtils.sha256Hex(netoneTSA.getEncoded());
			paraMap.put("timestampHash", timeStampHash);
			tm = timestampMapper.selectUniqueTimestamp(paraMap);
			// A token with no stored row is never sent to the TSA.
			if(tm == null){
				logService.log(VERIFY_TIMESTAMP,
						RESULT_FAILURE,
						netoneTSA.getImprint(),
						appID,
						-127,
						tf.getRemoteAddress());

				throw new TimestampNotFoundException("未发现匹配的时间戳");
			}

			// The TSA check runs only after the local lookup succeeds. A rejection arrives as
			// NetonejExcepption.
			TSAClient client = new TSAClient(url, port); //地址、端口与发证为同一个TSA
			client.verifyTimestamp(tf.getTimestamp());

			logService.log(VERIFY_TIMESTAMP,
					RESULT_SUCCESS,
					netoneTSA.getImprint(),
					appID,
					tm.getID(),
					tf.getRemoteAddress());

		} catch (NetonejExcepption netonejExcepption) {
			logger.error("验证时间戳异常", netonejExcepption);
			logService.log(VERIFY_TIMESTAMP,
					RESULT_FAILURE,
					tf.getHash(),
					appID,
					tm.getID(),
					tf.getRemoteAddress());

			throw new TimestampVerifyException("验证时间戳错误:" + netonejExcepption.getMessage());
		} catch (TSPException | IOException e) {
			logger.error("解析时间戳异常", e);
			logService.log(VERIFY_TIMESTAMP,
					RESULT_FAILURE,
					tf.getHash(),
					appID,
					tm == null ? -127 : tm.getID(),
					tf.getRemoteAddress());
			throw new TimestampVerifyException("验证时间戳错误:" + e.getMessage());
		}
		return netoneTSA;
	}

	/**
	 * 签发时间戳
	 */
	public NetoneTSA createTimeStamp(TimestampForm tf, Integer  appID) 
			                         throws TimestampCreateException {
		NetoneTSA netoneTSA = null;
		//查找TSA配置
		TsaVO tsa = settingService.queryTimestampService();
		//url包括http或者https协议头
		String fullUrl = tsa.getUrl();
		String[] tsaService = getUrlAndPort(fullUrl);
		String url = tsaService[0];
		String port = tsaService[1];
		logger.debug("[tsa url] = " + url);
		logger.debug("[tsa port] = " + port);
		TimestampModel tm = null;
		//请求时间戳
		try {
			TSAClient client = new TSAClient(url, port);
			// The form's hash string is turned into bytes and sent as an already computed digest,
			// together with the form's algorithm name.
			netoneTSA = client.createTimestamp(StringConverter.toBinary(tf.getHash()), tf.getAlgo(), 1);
			String b64Timestamp = netoneTSA.getTimestampbase64();

			//生成时间戳请求
			String timeStampReq = createTimestampReqWithHash(StringConverter.toBinary(tf.getHash()), tf.getAlgo());  //用tf.getHash

			//保存到数据库
			tm = new TimestampModel();
			tm.setTimeStampReq(timeStampReq);
			// A null target is stored as an empty string.
			tm.setTarget(tf.getTarget() == null ? "" : tf.getTarget());
			tm.setHash(tf.getHash());
			tm.setCategory(tf.getCategory());
			tm.setAppID(tf.getCreateBy());
			// The stored algorithm is read from the issued token, not from the form.
			tm.setAlgo(netoneTSA.getAlgo());
			tm.setTimestamp(b64Timestamp);
			String signer = netoneTSA.getSubject();
			tm.setSigner(signer);
			// The digest here must stay identical to the one in verifyTimestamp, or stored tokens
			// can no longer be found.
			String timeStampHash = DigestUtils.sha256Hex(netoneTSA.getEncoded());
			tm.setTimestampHash(timeStampHash);
			timestampMapper.insertTimestamp(tm);

			logService.log(APPLY_TIMESTAMP,
					RESULT_SUCCESS,
					tf.getHash(),
					appID,
					tm.getID(),
					tf.getRemoteAddress());

		} catch (Exception e) {
			logger.error("签发时间戳异常", e);
			logService.log(APPLY_TIMESTAMP,
					RESULT_FAILURE,
					tf.getHash(),
					appID,
					-127,
					tf.getRemoteAddress());
			throw new TimestampCreateException("签发时间戳错误:" + e.getMessage());	
		}		
		return netoneTSA;
	}

	
	/**
	 * Hashes the raw data and wraps the digest in a DER TimeStampReq returned as Base64. Names are
	 * compared case-insensitively, and any other value, including null, falls through to SHA-512.
	 * For example, "SHA256" yields a 32-byte digest paired with the SHA-256 identifier.
	 */
	public static String createTimestampReq(byte[] data, String algo)
			throws NetonejExcepption {
		try {
			//创建摘要
			byte[] digest = null;
			ASN1ObjectIdentifier objectIdentifier; 
			if ("md5".equalsIgnoreCase(algo)) {
				digest = DigestUtils.md5(data);
				objectIdentifier = CMSAlgorithm.MD5;
			} else if ("sm3".equalsIgnoreCase(algo)) {
				SM3Digest sm3 = new SM3Digest();
				sm3.update(data, 0, data.length);
				// SM3 produces a 32-byte digest, so the output buffer is sized to match.
				byte[] out = new byte[32];
				sm3.doFinal(out, 0);
				digest = out;
				objectIdentifier = GMObjectIdentifiers.sm3;
			} else if ("sha1".equalsIgnoreCase(algo)) {
				digest = DigestUtils.sha(data);
				objectIdentifier = CMSAlgorithm.SHA1;
			} else if ("sha256".equalsIgnoreCase(algo)) {
				digest = DigestUtils.sha256(data);
				objectIdentifier = CMSAlgorithm.SHA256;
			}else {
				digest = DigestUtils.sha512(data);
				objectIdentifier = CMSAlgorithm.SHA512;
			}
			//根据摘要生成TimestampReq
			TimeStampRequestGenerator tsReqGen = new TimeStampRequestGenerator();
			// Asking for the certificate lets the response carry the TSA certificate needed to
			// check it later.
			tsReqGen.setCertReq(true);  //true，要求响应中包含TSA证书
			TimeStampRequest tsReq = tsReqGen.generate(objectIdentifier, digest);
			return Base64.encodeBase64String(tsReq.getEncoded());
		} catch (Exception e) {
			throw new NetonejExcepption("-TSA(tsrs)时间戳签发失败" + e, e);
		} 
	}

	/**
	 * Same algorithm-to-identifier mapping and fallback as createTimestampReq. Here the input
	 * bytes are taken as the finished digest and are not hashed again, so they must already come
	 * from the named algorithm.
	 */
	public static String createTimestampReqWithHash(byte[] data, String algo)
			throws NetonejExcepption {
		try {
			//data即为摘要
			byte[] digest = data;
			ASN1ObjectIdentifier objectIdentifier;
			if ("md5".equalsIgnoreCase(algo)) {
				objectIdentifier = CMSAlgorithm.MD5;
			} else if ("sm3".equalsIgnoreCase(algo)) {
				objectIdentifier = GMObjectIdentifiers.sm3;
			} else if ("sha1".equalsIgnoreCase(algo)) {
				objectIdentifier = CMSAlgorithm.SHA1;
			} else if ("sha256".equalsIgnoreCase(algo)) {
				objectIdentifier = CMSAlgorithm.SHA256;
			}else {
				objectIdentifier = CMSAlgorithm.SHA512;
			}
			//根据摘要生成TimestampReq
			TimeStampRequestGenerator tsReqGen = new TimeStampRequestGenerator();
			tsReqGen.setCertReq(true);  //true，要求响应中包含TSA证书
			TimeStampRequest tsReq = tsReqGen.generate(objectIdentifier, digest);
			return Base64.encodeBase64String(tsReq.getEncoded());
		} catch (Exception e) {
			throw new NetonejExcepption("-TSA(tsrs)时间戳签发失败" + e, e);
		}
	}

	/**
	 * A standalone entry point that prints StringConverter's rendering of the bytes of "111". The
	 * service never calls it.
	 */
	public static void main(String[] args) throws Exception {

		System.out.println(StringConverter.toHexadecimal("111".getBytes()));
	}
}

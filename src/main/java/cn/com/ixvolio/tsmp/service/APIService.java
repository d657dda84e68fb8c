/*
 * Serves the external timestamp API. Each public entry point first runs validateClientRequest,
 * which authenticates the calling app and checks its quota. It then either reads the quota counts
 * or hands the form and the app's ID to TimestampService. Authentication looks up an enabled app
 * by app_key, recomputes a SHA-256 signature over the sorted request parameters with the app
 * secret, and compares it to the client's signature. On success it also writes the app's ID into
 * the form's createBy before any downstream call sees the form.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.exception.InvalidAPIRequestException;
import cn.com.ixvolio.tsmp.exception.InvalidClientIdentityException;
import cn.com.ixvolio.tsmp.exception.TimestampCreateException;
import cn.com.ixvolio.tsmp.exception.TimestampExceedLimitException;
import cn.com.ixvolio.tsmp.exception.TimestampNotFoundException;
import cn.com.ixvolio.tsmp.exception.TimestampParseException;
import cn.com.ixvolio.tsmp.exception.TimestampServiceException;
import cn.com.ixvolio.tsmp.exception.TimestampVerifyException;
import cn.com.ixvolio.tsmp.form.TimestampForm;
import cn.com.ixvolio.tsmp.mybatis.mapper.AppMapper;
import cn.com.ixvolio.tsmp.mybatis.mapper.AppParameterMapper;
import cn.com.ixvolio.tsmp.mybatis.model.AppModel;
import cn.com.ixvolio.tsmp.mybatis.model.AppParameterModel;
import cn.com.ixvolio.tsmp.vo.NetONETimestampVO;

import com.syan.netonej.http.entity.NetoneTSA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class APIService {

    private Logger logger = Logger.getLogger(APIService.class);

    @Autowired
    private AppMapper appMapper;

    @Autowired
    private AppParameterMapper appParameterMapper;

    @Autowired
    private TimestampService timestampService;

    /**
     * Returns the counts under the keys total_quantity and used_quantity. The request must still
     * pass the quota check, so an app whose used count has reached its total gets
     * TimestampExceedLimitException here as well.
     */
    public Map statisticsTimestamp(TimestampForm tf, Map paraMap) throws InvalidAPIRequestException,
            TimestampServiceException, InvalidClientIdentityException, TimestampExceedLimitException {

        AppParameterModel apm = validateClientRequest(tf, paraMap);

        Map<String, Object> statisticsMap = new HashMap<>();
        statisticsMap.put("total_quantity", apm.getTotalQuantity());
        statisticsMap.put("used_quantity", apm.getUsedQuantity());
        return statisticsMap;
    }

    /**
     * Wraps each NetoneTSA returned for the authenticated app in a view object, in the order the
     * service returns them; an empty result gives an empty list.
     */
    public List<NetONETimestampVO> retrieveTimestamp(TimestampForm tf, Map paraMap)
            throws InvalidClientIdentityException, InvalidAPIRequestException, TimestampNotFoundException,
            TimestampParseException, TimestampExceedLimitException, TimestampServiceException {

        AppParameterModel apm = validateClientRequest(tf, paraMap);

        List<NetoneTSA> netoneTSA = timestampService.retrieveTimestamp(tf, apm.getAppID());
        List<NetONETimestampVO> ntvs = new ArrayList<>();

        NetONETimestampVO ntv = null;
        for (NetoneTSA n : netoneTSA) {
            ntv = new NetONETimestampVO(n);
            ntvs.add(ntv);
        }
        
        return ntvs;
    }

    /**
     * Verification is scoped to the authenticated app's ID, not to any ID supplied in the form.
     */
    public NetONETimestampVO verifyTimestamp(TimestampForm tf, Map paraMap)
            throws InvalidClientIdentityException, InvalidAPIRequestException, TimestampVerifyException,
            TimestampNotFoundException, TimestampExceedLimitException, TimestampServiceException {

        AppParameterModel apm = validateClientRequest(tf, paraMap);

        NetoneTSA netoneTSA = timestampService.verifyTimestamp(tf, apm.getAppID());
        return new NetONETimestampVO(netoneTSA);
    }

    /**
     * Creation runs only after the quota check passes, with the authenticated app's ID passed to
     * the service.
     */
    public NetONETimestampVO createTimestamp(TimestampForm tf, Map paraMap) throws InvalidClientIdentityException,
            TimestampCreateException, TimestampExceedLimitException, TimestampServiceException {

        AppParameterModel apm = validateClientRequest(tf, paraMap);

        NetoneTSA netoneTSA = timestampService.createTimeStamp(tf, apm.getAppID());
        return new NetONETimestampVO(netoneTSA);
    }

    /**
     * 根据app_key查找已启用的应用，检查其参数配置与请求限额
     */
    private AppParameterModel validateClientRequest(TimestampForm tf, Map paraMap)
            throws InvalidClientIdentityException, TimestampExceedLimitException, TimestampServiceException {

        // The signature is checked before the parameters are loaded, so a wrong signature fails
        // with InvalidClientIdentityException even when the quota is exhausted.
        String appKey = tf.getApp_key();
        String signature = tf.getSignature();

        Map<String, Object> queryMap = new HashMap<>();
        // The query asks only for apps with status 1, and the status is checked again on the
        // returned model.
        queryMap.put("status", 1);
        queryMap.put("appKey", appKey);
        AppModel am = appMapper.selectAppWithKeyAndSecret(queryMap);

        // An unknown key and a status other than 1 both end in the same identity error.
        if (am != null && am.getStatus() == 1) {

            String appSecret = am.getAppSecret();
            // 计算签名信息
            String computedSignature = sign(appSecret, paraMap);
            // A missing signature is null, never equals the computed hex string, and is rejected
            // here.
            if (!computedSignature.equals(signature)) {
                throw new InvalidClientIdentityException("客户端身份验证失败！");
            }

            // Records the authenticated app's ID on the form, which the later TimestampService
            // call receives.
            tf.setCreateBy(am.getID());

            // 获取应用的配置参数，主要是请求限额数目
            queryMap.clear();
            queryMap.put("appID", am.getID());
            AppParameterModel apm = appParameterMapper.selectAppParameter(queryMap);
            if (apm == null) {
                logger.error("应用参数未设置，名称：" + am.getName());
                throw new TimestampServiceException("应用参数未设置，无法正常提供服务！");
            }

            // 检查请求次数是否超限额
            if (apm.getTotalQuantity().compareTo(apm.getUsedQuantity()) <= 0) {
                throw new TimestampExceedLimitException("时间戳服务API次数已超限额！");
            }

            return apm;

        } else {
            logger.error("");
            throw new InvalidClientIdentityException("客户端身份验证失败！");
        }
    }

    /**
     * 所有key、value拼一起，除去"signature"和"app_key"，后进行摘要运算
     */
    private String sign(String appSecret, Map<String, String> paraMap) {

        // Keys are sorted so the digest does not depend on map order. For example, {b=[2], a=[1],
        // app_key=[k]} gives "a1b2", and the result is sha256Hex(secret + "a1b2").
        String[] keyArray = paraMap.keySet().toArray(new String[paraMap.size()]);
        Arrays.sort(keyArray);

        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keyArray) {
            // The match is exact and case-sensitive, so only these two key spellings are left out
            // of the signed string.
            if (key.equals("app_key") || key.equals("signature")) {
                continue;
            }
            // Keys and values are joined with no separator between them.
            stringBuilder.append(key).append(getParameterValue(paraMap.get(key)));
        }
        String codes = stringBuilder.toString();
        logger.debug("query string =" + codes);
        // The secret is prefixed to the joined string before hashing, and sha256Hex returns
        // lowercase hex, so clients must send lowercase hex.
        return DigestUtils.sha256Hex(appSecret + codes);
    }

    /**
     * Each value must be a non-empty String[], as in a servlet parameter map, and only the first
     * value of a repeated parameter is signed.
     */
    private String getParameterValue(Object value) {
        String[] v = (String[]) value;
        return v[0];
    }
}

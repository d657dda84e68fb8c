/*
 * Shared helpers for the services: splitting a URL into address and port, building LIKE patterns,
 * SHA-256 hashing, random passwords, and the paging and search map for list queries.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.tsmp.form.datatable.DataTableCriterias;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 服务基类
 */
public class BaseService {

	/**
	 * 将带协议头和端口的地址拆分为地址与端口，如 http://127.0.0.1:9198 拆分为 {"http://127.0.0.1", "9198"}；
	 * 无端口时按协议取默认端口
	 */
	public String[] getUrlAndPort(String fullUrl) {
		String url = fullUrl.trim();
		int schemeEnd = url.indexOf("://");
		int portStart = url.lastIndexOf(':');
		if (portStart > schemeEnd) {
			return new String[] { url.substring(0, portStart), url.substring(portStart + 1).replaceAll("/.*$", "") };
		}
		return new String[] { url, url.startsWith("https") ? "443" : "80" };
	}

	/**
	 * 模糊查询的关键字
	 */
	public String toFuzzyQuery(String keyWord) {
		return "%" + keyWord.trim() + "%";
	}

	/**
	 * 密码以SHA-256摘要保存
	 */
	public String encodePassword(String password) {
		return DigestUtils.sha256Hex(password);
	}

	/**
	 * 找回密码时生成的随机密码
	 */
	public String randomPassword() {
		// The alphabet has 56 characters (lowercase and uppercase without l, o, I, O, digits 2 to
		// 9), and 10 are drawn with SecureRandom.
		String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * 列表分页与模糊搜索的查询参数
	 */
	public Map<String, Object> toPageParameters(DataTableCriterias dtc) {
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("limit", dtc.getLength());
		paraMap.put("offset", dtc.getStart());
		String keyWord = dtc.getSearch().get(DataTableCriterias.SearchCriterias.value);
		// The length is checked before trimming: "a" is ignored, while "ab" becomes "%ab%".
		if (keyWord != null && keyWord.length() > 1) {
			paraMap.put("keyWord", toFuzzyQuery(keyWord));
		}
		return paraMap;
	}
}

/*
 * Pairs a key with an agreement content string, the same shape as KeyValueVO.
 */
package cn.com.ixvolio.tsmp.vo;

public class UserAgreementVO {

	private String key;
	private String content;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}

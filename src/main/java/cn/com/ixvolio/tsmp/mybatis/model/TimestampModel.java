/*
 * Holds the inputs a caller gives when asking for a timestamp (target, hash, algorithm, category)
 * together with what comes back once it is created (the timestamp text, its hash, the signer and
 * the operation time), tied to an app by appID. It is a plain bean with no logic, and every field
 * is set through its setter.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import java.sql.Timestamp;

/**
 * 包括用户请求创建时间戳时所输入的参数、以及时间戳创建成功后返回的一些信息
 * 
 * 
 */
public class TimestampModel extends BaseModel {

	private String target;
	private String hash;
	private String algo;
	private String category;
	/**
	 * Holds the issued timestamp as text, not as a date or binary type.
	 */
	private String timestamp;
	private String timestampHash;
	private String signer;
	private Integer appID;
	private Timestamp operateTime; // 操作时间
	/**
	 * Kept as a field separate from the inherited ID.
	 */
	private Integer tsId;
	/**
	 * Keeps the request as a string, separate from the result fields above.
	 */
	private String timeStampReq;
	
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public Integer getAppID() {
		return appID;
	}

	public void setAppID(Integer appID) {
		this.appID = appID;
	}

	public String getAlgo() {
		return algo;
	}

	public void setAlgo(String algo) {
		this.algo = algo;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public String getTimestampHash() {
		return timestampHash;
	}

	public void setTimestampHash(String timestampHash) {
		this.timestampHash = timestampHash;
	}

	public Timestamp getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Timestamp operateTime) {
		this.operateTime = operateTime;
	}

	public Integer getTsId() {
		return tsId;
	}

	public void setTsId(Integer tsId) {
		this.tsId = tsId;
	}

	public String getTimeStampReq() {
		return timeStampReq;
	}

	public void setTimeStampReq(String timeStampReq) {
		this.timeStampReq = timeStampReq;
	}

	
}

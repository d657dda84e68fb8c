/*
 * Records one timestamp apply, verify or re-fetch event for an app, with its result code, hash,
 * client IP and time, plus optional linked timestamp and app models. toTimestampLogVO turns the
 * numeric codes into display text. A result of 1 reads 成功 and any other value reads 失败. A type of
 * 1 is apply, 2 is verify, and any other value is re-fetch, while the raw type is still copied
 * across.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import cn.com.ixvolio.tsmp.vo.TimestampLogVO;

import java.sql.Timestamp;

/**
 * 记录应用申请，验证，重获取时间戳的记录;
 * 
 * 
 */
public class TimestampLogModel extends BaseModel {

	/** 1表示申请，2表示验证，其他表示重获取 */
	private int type;
	/** 1表示成功，其他表示失败 */
	private int result;
	/** 时间戳的hash */
	private String hash;
	private Integer appID;
	private Integer timestampID;
	private Timestamp logTime;

	private String IP;

	/**
	 * Neither constructor sets these linked models; they are filled only through their setters.
	 */
	private TimestampModel timestampModel;
	private AppModel appModel;

	/** 无参构造函数 */
	public TimestampLogModel() {
		super();
	}

	/** 带参构造函数 */
	public TimestampLogModel(int type, int result, String hash, Integer appID, String ip) {
		super();
		this.type = type;
		this.result = result;
		this.hash = hash;
		this.appID = appID;
		this.IP = ip;
	}

	public TimestampLogVO toTimestampLogVO() {
		TimestampLogVO tv = new TimestampLogVO();
		tv.setID(getID());
		tv.setHash(hash);
		// Any code other than 1 counts as failure, e.g. 0 and -1 both show 失败.
		tv.setResult(result == 1 ? "成功" : "失败");
		tv.setIP(IP);
		tv.setLogTime(logTime);
		tv.setTimestampID(timestampID);
		tv.setAppID(appID);
		tv.setType(type);

		// The default branch covers every type other than 1 and 2, e.g. 0 or 3, and labels it as a
		// re-fetch.
		switch (type) {
		case 1:
			tv.setOperation("申请时间戳");
			break;
		case 2:
			tv.setOperation("验证时间戳");
			break;
		default:
			tv.setOperation("重获时间戳");
			break;
		}

		return tv;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Integer getAppID() {
		return appID;
	}

	public void setAppID(Integer appID) {
		this.appID = appID;
	}

	public Timestamp getLogTime() {
		return logTime;
	}

	public void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public Integer getTimestampID() {
		return timestampID;
	}

	public void setTimestampID(Integer timestampID) {
		this.timestampID = timestampID;
	}

	public AppModel getAppModel() {
		return appModel;
	}

	public void setAppModel(AppModel appModel) {
		this.appModel = appModel;
	}

	public TimestampModel getTimestampModel() {
		return timestampModel;
	}

	public void setTimestampModel(TimestampModel timestampModel) {
		this.timestampModel = timestampModel;
	}

}

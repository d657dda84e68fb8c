/*
 * Plain mutable holder for one log record that carries a hash, an application ID, a timestamp ID
 * and a java.sql.Timestamp log time. Each field has a getter and setter that pass the value
 * through unchanged.
 */
package cn.com.ixvolio.tsmp.vo;

import java.sql.Timestamp;

public class TimestampLogVO {

	private Integer ID;
	/**
	 * This is a primitive int, so it defaults to 0, while the Integer fields below default to null
	 * and can express "not set".
	 */
	private int type;
	private String operation;
	private String result;
	private String hash;
	private Integer appID;
	private Integer timestampID;
	/**
	 * The setter keeps the caller's Timestamp object and the getter hands back that same object,
	 * so mutating it elsewhere changes this record's time.
	 */
	private Timestamp logTime;
	private String IP;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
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

	public Integer getTimestampID() {
		return timestampID;
	}

	public void setTimestampID(Integer timestampID) {
		this.timestampID = timestampID;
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

	public void setIP(String IP) {
		this.IP = IP;
	}

}

/*
 * Plain mutable holder for one operation log record, in which each of its seven private fields has
 * a getter and setter that store and return the value exactly as given, with no checks or
 * conversion.
 */
package cn.com.ixvolio.tsmp.vo;

public class OperationLogVO {

	private Integer ID;
	/**
	 * This is a primitive int, so it reads 0 until set, whereas the Integer ID reads null.
	 */
	private int type;
	private String operation;
	private String result;
	private String target;
	/**
	 * The time is kept as a String, so its format is whatever the caller supplies and nothing here
	 * parses it.
	 */
	private String logTime;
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

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}

}

/*
 * Maps an operation log row and converts it to OperationLogVO for display. The conversion copies
 * ID, type, operation, result, target and IP, and formats logTime as text. field, fieldValue and
 * operateBy stay in the model and are not copied.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import cn.com.ixvolio.tsmp.vo.OperationLogVO;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * 操作日志：type 1 管理员，2 时间戳，3 操作，4 系统，5 用户
 */
public class OperationLogModel extends BaseModel {

	/**
	 * A primitive int, so an unset type reads as 0, which is none of the listed types.
	 */
	private int type;
	private String operation;
	private String result;
	private String target;
	private String field;
	private Integer fieldValue;
	private Integer operateBy;
	private String IP;
	private Timestamp logTime;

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

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public Integer getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(Integer fieldValue) {
		this.fieldValue = fieldValue;
	}

	public Integer getOperateBy() {
		return operateBy;
	}

	public void setOperateBy(Integer operateBy) {
		this.operateBy = operateBy;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}

	public Timestamp getLogTime() {
		return logTime;
	}

	public void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}

	public OperationLogVO toOperationLogVO() {
		OperationLogVO ov = new OperationLogVO();
		ov.setID(getID());
		ov.setType(type);
		ov.setOperation(operation);
		ov.setResult(result);
		ov.setTarget(target);
		ov.setIP(IP);
		// A null logTime leaves the view's time unset instead of throwing from format.
		if (logTime != null) {
			// Formats in the JVM's default time zone on a 24-hour clock, so 9:05:07 pm prints its
			// time as 21:05:07. A new SimpleDateFormat is made per call because that class is not
			// thread-safe.
			ov.setLogTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(logTime));
		}
		return ov;
	}

}

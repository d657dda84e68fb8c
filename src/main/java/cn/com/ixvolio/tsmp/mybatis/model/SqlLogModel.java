/*
 * Maps a row that logs changes to a table: the action, the table name, the time and the changed
 * data as one string. action is a primitive int, so an unset value reads as 0, which matches
 * neither listed action.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import java.sql.Timestamp;

/**
 * 数据表变更日志：action 1 新增，3 更新
 */
public class SqlLogModel extends BaseModel {

	private int action;
	private String tableName;
	private Timestamp logTime;
	private String data;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Timestamp getLogTime() {
		return logTime;
	}

	public void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}

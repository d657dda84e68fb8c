/*
 * Maps a system parameter row. Unlike the other models it has a String ID and does not extend
 * BaseModel, so it has no status. Besides the value it records who last updated the parameter and
 * when.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import java.sql.Timestamp;

/**
 * 系统参数：以参数名为主键
 */
public class ParameterModel {

	private String ID;
	private String value;
	private Integer updateBy;
	private Timestamp updateTime;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(Integer updateBy) {
		this.updateBy = updateBy;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

}

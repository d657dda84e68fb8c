/*
 * Gives every model an Integer ID and status, both null until they are set or loaded.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

/**
 * 所有数据表模型的基类：主键与状态
 */
public class BaseModel {

	private Integer ID;
	private Integer status;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}

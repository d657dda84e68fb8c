/*
 * Holds one link between an admin ID and an app ID, so a set of these rows forms a many-to-many
 * mapping between admins and apps.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

/**
 * 用户与应用关联 对比: 用户可以管理多个应用；多个用户可以管理同一个应用
 * 
 */
public class AdminAppMappingModel extends BaseModel {

	private Integer appID;
	private Integer adminID;

	public AdminAppMappingModel() {

	}

	public Integer getAppID() {
		return appID;
	}

	public void setAppID(Integer appID) {
		this.appID = appID;
	}

	public Integer getAdminID() {
		return adminID;
	}

	public void setAdminID(Integer adminID) {
		this.adminID = adminID;
	}



}

/*
 * Pairs an app's configured rate limit and total quantity with the used quantity, so callers can
 * compare usage against the total. All fields are Integer, so a column missing from the row stays
 * null rather than reading as 0.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

/**
 * 应用参数：请求限额；usedQuantity 由查询按应用已签发的时间戳数统计
 */
public class AppParameterModel extends BaseModel {

	private Integer appID;
	private Integer rateLimit;
	private Integer totalQuantity;
	private Integer usedQuantity;

	public Integer getAppID() {
		return appID;
	}

	public void setAppID(Integer appID) {
		this.appID = appID;
	}

	public Integer getRateLimit() {
		return rateLimit;
	}

	public void setRateLimit(Integer rateLimit) {
		this.rateLimit = rateLimit;
	}

	public Integer getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(Integer totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public Integer getUsedQuantity() {
		return usedQuantity;
	}

	public void setUsedQuantity(Integer usedQuantity) {
		this.usedQuantity = usedQuantity;
	}

}

/*
 * Carries an app's request limits to the view: the rate limit, the total quantity allowed and the
 * quantity used. AppService.updateAppParameter writes rateLimit and totalQuantity.
 */
package cn.com.ixvolio.tsmp.vo;

public class AppParameterVO {

	private Integer ID;
	private Integer appID;
	/**
	 * This and the two quantities are Integer, so each may be null when unset.
	 */
	private Integer rateLimit;
	private Integer totalQuantity;
	/**
	 * Used against totalQuantity; the shown services do not set it.
	 */
	private Integer usedQuantity;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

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

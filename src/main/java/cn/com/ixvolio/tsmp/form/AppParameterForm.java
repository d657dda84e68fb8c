/*
 * Holds three Integer values bound from a request, a total quantity, a rate limit and an app ID,
 * each behind a plain getter and setter.
 */
package cn.com.ixvolio.tsmp.form;

public class AppParameterForm extends ActionForm{

	/**
	 * Boxed Integer rather than int, so a field that was never set reads as null, not 0.
	 */
	private Integer totalQuantity;
	private Integer rateLimit;
	private Integer appID;

	public Integer getTotalQuantity() {
		return totalQuantity;
	}
	public void setTotalQuantity(Integer totalQuantity) {
		this.totalQuantity = totalQuantity;
	}
	public Integer getRateLimit() {
		return rateLimit;
	}
	public void setRateLimit(Integer rateLimit) {
		this.rateLimit = rateLimit;
	}
	public Integer getAppID() {
		return appID;
	}
	public void setAppID(Integer appID) {
		this.appID = appID;
	}

}

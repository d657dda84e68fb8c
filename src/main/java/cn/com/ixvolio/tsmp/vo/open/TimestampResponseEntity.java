/*
 * Carries one timestamp result as five strings: genTime, serial, hexImprint, issuer and
 * issuerSerial. All are plain text, so no parsing or format check happens here, and callers supply
 * values already formatted.
 */
package cn.com.ixvolio.tsmp.vo.open;

public class TimestampResponseEntity {

	private String genTime;
	private String serial;
	private String hexImprint;
	private String issuer;
	private String issuerSerial;

	public String getGenTime() {
		return genTime;
	}

	public void setGenTime(String genTime) {
		this.genTime = genTime;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getHexImprint() {
		return hexImprint;
	}

	public void setHexImprint(String hexImprint) {
		this.hexImprint = hexImprint;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getIssuerSerial() {
		return issuerSerial;
	}

	public void setIssuerSerial(String issuerSerial) {
		this.issuerSerial = issuerSerial;
	}

}

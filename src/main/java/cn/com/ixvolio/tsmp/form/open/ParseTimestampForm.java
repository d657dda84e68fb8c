/*
 * Plain bean for a timestamp parse request, holding an uploaded file from Spring's commons
 * multipart support, timestamp text, a target file hash, an action string and an array of
 * condition strings. It does not extend BaseForm and has no validation or conversion of its own.
 */
package cn.com.ixvolio.tsmp.form.open;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class ParseTimestampForm {

	private CommonsMultipartFile timestampFile;

	private String timestampContent;
	
	private String targetFileHash;
	
	private String action;

	/**
	 * The setter and getter hand the same array reference in and out without copying it, so
	 * changes by a caller show through.
	 */
	private String[] vcondition;
		
	public String getTargetFileHash() {
		return targetFileHash;
	}
	public void setTargetFileHash(String targetFileHash) {
		this.targetFileHash = targetFileHash;
	}
	public CommonsMultipartFile getTimestampFile() {
		return timestampFile;
	}
	public void setTimestampFile(CommonsMultipartFile timestampFile) {
		this.timestampFile = timestampFile;
	}
	public String getTimestampContent() {
		return timestampContent;
	}
	public void setTimestampContent(String timestampContent) {
		this.timestampContent = timestampContent;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String[] getVcondition() {
		return vcondition;
	}
	public void setVcondition(String[] vcondition) {
		this.vcondition = vcondition;
	}

}

/*
 * Holds a start and end value as raw strings for a statistics query. Nothing is parsed or compared
 * here, so an end that comes before the start is not caught by this form.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

public class StatisticsForm extends BaseForm {

	private String start;
	private String end;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}

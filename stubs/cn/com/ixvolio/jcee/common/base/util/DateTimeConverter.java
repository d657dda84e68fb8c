/* Stand-in for the vendor's utility jar cn.com.ixvolio.jcee (DateTimeConverter), which no registry serves: SimpleDateFormat parse/format. */
package cn.com.ixvolio.jcee.common.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTimeConverter {

	private DateTimeConverter() {
	}

	/** Parses text with the pattern; a parse failure throws IllegalArgumentException. */
	public static Date parseDate(String text, String pattern) {
		if (text == null) {
			throw new IllegalArgumentException("date text is null");
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("cannot parse '" + text + "' with pattern '" + pattern + "'", e);
		}
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}

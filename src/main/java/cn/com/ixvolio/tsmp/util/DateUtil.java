/*
 * Turns a yyyy-MM-dd day, shifted back by a number of days, into a yyyy/MM/dd string for the start
 * or end of that day.
 */
package cn.com.ixvolio.tsmp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * @param day        日期，格式 yyyy-MM-dd
	 * @param daysBefore 向前推的天数
	 * @return 该日 00:00:00，格式 yyyy/MM/dd HH:mm:ss
	 */
	public static String getStartTime(String day, int daysBefore) {
		return format(day, daysBefore, " 00:00:00");
	}

	/**
	 * @return 该日 23:59:59，格式 yyyy/MM/dd HH:mm:ss
	 */
	public static String getEndTime(String day, int daysBefore) {
		return format(day, daysBefore, " 23:59:59");
	}

	private static String format(String day, int daysBefore, String time) {
		Calendar calendar = Calendar.getInstance();
		try {
			// An unparsable day becomes an IllegalArgumentException that keeps the ParseException
			// as its cause.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式错误：" + day, e);
		}
		// Calendar rolls over month and year boundaries: the 1st of a month with daysBefore 1
		// gives the last day of the previous month. A negative value moves forward.
		calendar.add(Calendar.DATE, -daysBefore);
		return new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime()) + time;
	}
}

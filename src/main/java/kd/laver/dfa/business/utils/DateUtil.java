/*
 * Converts between Date and yyyy-MM-dd text, and finds the last day of a given year and month.
 * Each call creates its own SimpleDateFormat or Calendar, so the methods share no state.
 */
package kd.laver.dfa.business.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，日期格式 yyyy-MM-dd
 */
public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /** "yyyy-MM-dd" 转日期，格式不对时抛出异常 */
    public static Date strToDate(String date) {
        try {
            // SimpleDateFormat is lenient by default, so 2024-02-30 parses as 2024-03-01, and
            // extra text after a valid date is ignored.
            return new SimpleDateFormat(DATE_FORMAT).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误:" + date, e);
        }
    }

    public static String dateToStr(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /** 月份，两位，如 "06" */
    public static String getMonth(Date date) {
        return new SimpleDateFormat("MM").format(date);
    }

    /** 年、月对应月份的最后一天 */
    public static Date getYearMonth2Day(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the result falls at midnight on the last day.
        calendar.clear();
        // Calendar months start at 0, so month "06" becomes 5. A non-numeric year or month throws
        // NumberFormatException.
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        // getActualMaximum gives 29 for February 2024 and 28 for February 2023.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }
}

package com.qualarex.brucezh.lawyerenterprise.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化和解析
 */
public class DateUtil {

    /** Server dates, e.g. "2018-05-03T10:20:30"; a trailing fraction is ignored. */
    public static final String FORMAT_T = "yyyy-MM-dd'T'HH:mm:ss";
    /** Server dates with milliseconds, e.g. "2018-05-03T10:20:30.467". */
    public static final String FORMAT_FULL_T = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /** Server dates without a fraction. */
    public static final String FORMAT_FULL_T2 = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_POINT = "yyyy.MM.dd";

    /**
     * Parses s with the pattern, or returns null if it does not parse.
     */
    public static Date str2Date(String s, String fmt) {
        return parse(s, fmt);
    }

    /**
     * Parses s with the pattern, or returns null if it does not parse.
     */
    public static Date parse(String s, String fmt) {
        try {
            return new SimpleDateFormat(fmt, Locale.CHINA).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date as "yyyy-MM-dd HH:mm:ss"; null gives "".
     */
    public static String date2Str(Date d) {
        return date2Str(d, FORMAT_FULL);
    }

    /**
     * The date in the pattern; null gives "".
     */
    public static String date2Str(Date d, String fmt) {
        if (d == null) {
            return "";
        }
        return new SimpleDateFormat(fmt, Locale.CHINA).format(d);
    }

    /**
     * Now, by the device clock, in the pattern.
     */
    public static String getCurDateStr(String fmt) {
        return date2Str(new Date(), fmt);
    }

    /**
     * The day of a server date, "yyyy-MM-dd": the part before the 'T'.
     */
    public static String getFormatTime(String serverDate) {
        int t = serverDate.indexOf('T');
        return t >= 0 ? serverDate.substring(0, t) : serverDate;
    }
}

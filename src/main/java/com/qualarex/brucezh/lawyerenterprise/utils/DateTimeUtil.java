package com.qualarex.brucezh.lawyerenterprise.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间的显示和时间差
 */
public class DateTimeUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String SHOW_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Turns a server date such as "2018-05-03T10:20:30" (a trailing ".467" fraction is ignored)
     * into "2018-05-03 10:20:30". A value that does not parse is returned as it came.
     */
    public static String getDateTime(String serverDate) {
        try {
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(serverDate);
            return new SimpleDateFormat(SHOW_FORMAT, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    /**
     * Whole minutes from the given "yyyy-MM-dd HH:mm:ss" time to now by the device clock. A value
     * that does not parse counts as Long.MAX_VALUE minutes old.
     */
    public static long getTimeDiff(String date) {
        try {
            Date then = new SimpleDateFormat(SHOW_FORMAT, Locale.CHINA).parse(date);
            return (System.currentTimeMillis() - then.getTime()) / (60 * 1000);
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}

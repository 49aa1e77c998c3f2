package com.qualarex.brucezh.lawyerenterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualarex.brucezh.lawyerenterprise.utils.DateTimeUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.utils.observe.ObserverListener;
import com.qualarex.brucezh.lawyerenterprise.utils.observe.ObserverManager;
import com.qualarex.brucezh.lawyerenterprise.utils.regex.RegexUtils;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.BroadcastManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: input checks, date display, the reply window, preferences, notices. */
public class PartsRulesTest extends AppTestCase {

    @Test
    public void phoneNameAndPasswordChecks() {
        assertTrue(RegexUtils.isMobileNumber("13800000000"));
        assertTrue(RegexUtils.isMobileNumber("19912345678"));
        assertFalse(RegexUtils.isMobileNumber("12800000000"));
        assertFalse(RegexUtils.isMobileNumber("1380000000"));
        assertFalse(RegexUtils.isMobileNumber("138000000001"));
        assertFalse(RegexUtils.isMobileNumber("1380000000a"));

        assertTrue(RegexUtils.isChinese("测试企业"));
        assertFalse(RegexUtils.isChinese("测试A"));
        assertFalse(RegexUtils.isChinese(""));

        assertTrue(RegexUtils.isNumberAndAlpha("abc12345"));
        assertFalse(RegexUtils.isNumberAndAlpha("abcdefgh"));
        assertFalse(RegexUtils.isNumberAndAlpha("12345678"));
        assertFalse(RegexUtils.isNumberAndAlpha("abc_1234"));
    }

    @Test
    public void serverDatesAsTheListsShowThem() {
        // Lists: FORMAT_T in, FORMAT_YMDHM out; a fraction is ignored.
        Date created = DateUtil.str2Date("2018-05-03T10:20:30.467", DateUtil.FORMAT_T);
        assertEquals("2018-05-03 10:20", DateUtil.date2Str(created, DateUtil.FORMAT_YMDHM));
        // Service times: FORMAT_FULL_T, else FORMAT_FULL_T2, shown in full.
        assertEquals("2018-05-03 10:20:30",
                DateUtil.date2Str(DateUtil.parse("2018-05-03T10:20:30.467", DateUtil.FORMAT_FULL_T)));
        assertNull(DateUtil.parse("2018-05-03T10:20:30", DateUtil.FORMAT_FULL_T));
        assertEquals("2018-05-03 10:20:30",
                DateUtil.date2Str(DateUtil.parse("2018-05-03T10:20:30", DateUtil.FORMAT_FULL_T2)));
        assertEquals("", DateUtil.date2Str(null, DateUtil.FORMAT_YMDHM));
        assertEquals("2018-05-03", DateUtil.getFormatTime("2018-05-03T10:20:30"));
        assertEquals(new SimpleDateFormat(DateUtil.FORMAT_POINT).format(new Date()),
                DateUtil.getCurDateStr(DateUtil.FORMAT_POINT));
        assertEquals("2018-05-03 10:20:30", DateTimeUtil.getDateTime("2018-05-03T10:20:30.467"));
    }

    @Test
    public void repliesCanBeWithdrawnForFiveMinutes() {
        // The replies list offers the withdraw while getTimeDiff(getDateTime(CreatedDate)) <= 5.
        assertTrue(minutesSince(ago(4)) <= 5);
        assertTrue(minutesSince(ago(6)) > 5);
        assertTrue(minutesSince("") > 5);
    }

    private static String ago(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                .format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private static long minutesSince(String serverDate) {
        return DateTimeUtil.getTimeDiff(DateTimeUtil.getDateTime(serverDate));
    }

    @Test
    public void preferencesRoundTrip() {
        Context c = context();
        assertEquals("", UtilSP.get(c, "loginPhone", ""));
        assertFalse(UtilSP.get(c, "autoLogin", false));
        UtilSP.put(c, "loginPhone", "13800000000");
        UtilSP.put(c, "autoLogin", true);
        assertEquals("13800000000", UtilSP.get(c, "loginPhone", ""));
        assertTrue(UtilSP.get(c, "autoLogin", false));

        UtilSP.remove(c, "loginPhone");
        assertEquals("", UtilSP.get(c, "loginPhone", ""));
        assertTrue(UtilSP.get(c, "autoLogin", false));
        UtilSP.put(c, "Id", "c-1");
        UtilSP.clear(c);
        assertEquals("", UtilSP.get(c, "Id", ""));
        assertFalse(UtilSP.get(c, "autoLogin", false));
    }

    @Test
    public void observersAndBroadcastsAreDelivered() {
        final List<String> got = new ArrayList<>();
        ObserverListener first = new ObserverListener() {
            @Override
            public void observerUpData(int fromType) {
                got.add("first " + fromType);
            }
        };
        ObserverListener second = new ObserverListener() {
            @Override
            public void observerUpData(int fromType) {
                got.add("second " + fromType);
            }
        };
        // 7: a type the app's list fragments ignore, should any be registered from other tests.
        ObserverManager.getInstance().add(first);
        ObserverManager.getInstance().add(second);
        ObserverManager.getInstance().notifyObserver(7);
        ObserverManager.getInstance().remove(first);
        ObserverManager.getInstance().notifyObserver(7);
        ObserverManager.getInstance().remove(second);
        assertEquals(Arrays.asList("first 7", "second 7", "second 7"), got);

        got.clear();
        BroadcastManager broadcasts = BroadcastManager.getInstance(context());
        broadcasts.addAction("评价列表", receiver(got, "old"));
        broadcasts.addAction("评价列表", receiver(got, "new"));
        broadcasts.sendBroadcast("评价列表");
        idleFor(0);
        broadcasts.destroy("评价列表");
        broadcasts.sendBroadcast("评价列表");
        idleFor(0);
        assertEquals(Arrays.asList("new 评价列表"), got);
    }

    private static BroadcastReceiver receiver(final List<String> got, final String name) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(name + " " + intent.getAction());
            }
        };
    }
}

/*
 * Checks the helpers the screens rely on: input validation in RegexUtils, DateUtil and
 * DateTimeUtil conversions, the five-minute withdraw window, UtilSP preferences, ObserverManager
 * and BroadcastManager notices, dialogs, a list reload and a shortcut grid. Most tests call the
 * helpers directly. The list test signs in and drives real screens against the backend, holding
 * the store's lock while it taps during a reload.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.JsonObject;
import com.qualarex.brucezh.lawyerenterprise.activities.CategoryFilterActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceEvaluateActivity;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.qualarex.brucezh.lawyerenterprise.adapters.SelectGridAdapter;
import com.qualarex.brucezh.lawyerenterprise.bean.SelectBean;
import com.qualarex.brucezh.lawyerenterprise.utils.DateTimeUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.UtilDialog;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.utils.observe.ObserverListener;
import com.qualarex.brucezh.lawyerenterprise.utils.observe.ObserverManager;
import com.qualarex.brucezh.lawyerenterprise.utils.regex.RegexUtils;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.CustomDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.BroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: input checks, date display, the reply window, preferences, notices. */
public class PartsRulesTest extends AppTestCase {

    @Test
    public void phoneNameAndPasswordChecks() {
        // A mobile number passes with eleven digits and a prefix such as 13 or 19. A 12 prefix,
        // ten or twelve digits, or a letter make it fail.
        assertTrue(RegexUtils.isMobileNumber("13800000000"));
        assertTrue(RegexUtils.isMobileNumber("19912345678"));
        assertFalse(RegexUtils.isMobileNumber("12800000000"));
        assertFalse(RegexUtils.isMobileNumber("1380000000"));
        assertFalse(RegexUtils.isMobileNumber("138000000001"));
        assertFalse(RegexUtils.isMobileNumber("1380000000a"));

        // isChinese rejects text mixed with a Latin letter, and rejects the empty string.
        assertTrue(RegexUtils.isChinese("测试企业"));
        assertFalse(RegexUtils.isChinese("测试A"));
        assertFalse(RegexUtils.isChinese(""));

        // isNumberAndAlpha needs both a letter and a digit. Letters only, digits only, or an
        // underscore all fail.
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
        // FORMAT_FULL_T needs the fraction and yields null without it, which is why FORMAT_FULL_T2
        // serves as the fallback for service times.
        assertNull(DateUtil.parse("2018-05-03T10:20:30", DateUtil.FORMAT_FULL_T));
        assertEquals("2018-05-03 10:20:30",
                DateUtil.date2Str(DateUtil.parse("2018-05-03T10:20:30", DateUtil.FORMAT_FULL_T2)));
        // A null date prints as an empty string instead of failing.
        assertEquals("", DateUtil.date2Str(null, DateUtil.FORMAT_YMDHM));
        // getFormatTime keeps only the date part of a server timestamp.
        assertEquals("2018-05-03", DateUtil.getFormatTime("2018-05-03T10:20:30"));
        assertEquals(new SimpleDateFormat(DateUtil.FORMAT_POINT).format(new Date()),
                DateUtil.getCurDateStr(DateUtil.FORMAT_POINT));
        // getDateTime drops the fraction and gives the same text as the FORMAT_FULL_T route.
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
        // minutes * 60000L is computed in long, so the product cannot overflow int. The layout
        // includes milliseconds, as server dates do.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                .format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private static long minutesSince(String serverDate) {
        // Goes through getDateTime first, the same two steps the replies list applies to
        // CreatedDate.
        return DateTimeUtil.getTimeDiff(DateTimeUtil.getDateTime(serverDate));
    }

    @Test
    public void preferencesRoundTrip() {
        Context c = context();
        // Absent keys return the given default, for strings and booleans alike.
        assertEquals("", UtilSP.get(c, "loginPhone", ""));
        assertFalse(UtilSP.get(c, "autoLogin", false));
        UtilSP.put(c, "loginPhone", "13800000000");
        UtilSP.put(c, "autoLogin", true);
        assertEquals("13800000000", UtilSP.get(c, "loginPhone", ""));
        assertTrue(UtilSP.get(c, "autoLogin", false));

        // remove drops only that key, so autoLogin is still true afterwards.
        UtilSP.remove(c, "loginPhone");
        assertEquals("", UtilSP.get(c, "loginPhone", ""));
        assertTrue(UtilSP.get(c, "autoLogin", false));
        UtilSP.put(c, "Id", "c-1");
        // clear wipes every key, so the boolean falls back to its default of false.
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
        // Removing second as well leaves neither listener registered on the shared singleton.
        ObserverManager.getInstance().remove(second);
        assertEquals(Arrays.asList("first 7", "second 7", "second 7"), got);

        got.clear();
        BroadcastManager broadcasts = BroadcastManager.getInstance(context());
        broadcasts.addAction("评价列表", receiver(got, "old"));
        // A second receiver for the same action takes the first one's place, so only new hears the
        // send.
        broadcasts.addAction("评价列表", receiver(got, "new"));
        broadcasts.sendBroadcast("评价列表");
        // idleFor(0) runs the queued delivery before the list is checked.
        idleFor(0);
        // After destroy the action has no receiver, so the second send adds nothing to the list.
        broadcasts.destroy("评价列表");
        broadcasts.sendBroadcast("评价列表");
        idleFor(0);
        assertEquals(Arrays.asList("new 评价列表"), got);
    }

    @Test
    public void dialogsShowTheCallersTextAndTheLatestCloses() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        CustomDialog.getInstance().showSuccess(screen, "认证已提交", null);
        // tip reads the text from the most recently shown dialog.
        assertEquals("认证已提交", tip(R.id.tv_dialog_tip));
        CustomDialog.getInstance().showFail(screen, "认证未通过", null);
        assertEquals("认证未通过", tip(R.id.tv_fail_tip));

        // back-to-back requests: the first dialog's dismiss arrives after the second is shown
        UtilDialog.showDialogProcess(screen);
        UtilDialog.closeDialogProcess();
        UtilDialog.showDialogProcess(screen);
        // The close between the two shows leaves the first dialog's dismiss pending, and
        // idleFor(0) runs it after the second is shown. The last close must still close the second
        // dialog.
        Dialog second = ShadowDialog.getLatestDialog();
        idleFor(0);
        UtilDialog.closeDialogProcess();
        assertFalse(second.isShowing());
    }

    private static String tip(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void listTapsFollowTheRowsShownWhileTheListReloads() {
        signIn(registerCompany("abc12345"), "abc12345");
        // another first level takes the shown second level off the screen until its own arrives
        CategoryFilterActivity filter = open(CategoryFilterActivity.class);
        ListView level1 = filter.findViewById(R.id.lv_level_one);
        ListView level2 = filter.findViewById(R.id.lv_level_two);
        waitFor("first levels", () -> level1.getCount() == 3);
        clickRow(level1, 2);
        waitFor("its second level", () -> level2.getCount() == 1);
        // While the lock is held, level two must already show no rows, since the old rows are
        // cleared before the new ones come in.
        synchronized (BackendServer.store()) {
            clickRow(level1, 0);
            assertEquals(0, level2.getCount());
        }
        waitFor("the new second level", () -> level2.getCount() == 2);
        clickRow(level2, 1);
        // The picked row's name comes back in the result intent under categoryName.
        assertEquals("公司股权", shadowOf(filter).getResultIntent().getStringExtra("categoryName"));

        // a row still shown while the list of cases to evaluate refreshes opens its case
        String caseId = UUID.randomUUID().toString();
        JsonObject c = new JsonObject();
        c.addProperty("Id", caseId);
        // CompanyId is the Id held in preferences, so the case belongs to the signed-in company.
        c.addProperty("CompanyId", (String) UtilSP.get(context(), "Id", ""));
        c.addProperty("ReferenceNumber", "FW9");
        c.addProperty("CreatedDate", "2024-03-02T10:00:00");
        c.addProperty("Status", 9);
        c.addProperty("Type", 1);
        Store store = BackendServer.store();
        synchronized (store) {
            store.table("Cases").add(c);
        }
        ServiceEvaluateActivity awaiting = open(ServiceEvaluateActivity.class);
        ListView rows = awaiting.findViewById(R.id.lv_evaluate);
        idleFor(1200);
        waitFor("the case", () -> rows.getCount() == 1);
        // The same steps as on the learning screens: pull to refresh, wait one second for the
        // request to go out, then click row 0 while the refresh is pending.
        synchronized (store) {
            ((PtrFrameLayout) awaiting.findViewById(R.id.ptr_evaluate)).autoRefresh();
            idleFor(1000);
            clickRow(rows, 0);
        }
        // The started intent carries the tapped row as a serialized ItemBean, and its Id must be
        // the added case's.
        assertEquals(caseId, ((LawHelpItemRes.ItemBean) shadowOf(awaiting).getNextStartedActivity()
                .getSerializableExtra("itemBean")).getId());
    }

    @Test
    public void aReusedShortcutCellShowsItsOwnItem() {
        List<SelectBean> items = new ArrayList<>();
        // Nine items, one more than eight, so the eighth cell, position 7, is the one blanked.
        for (int i = 0; i < 9; i++) {
            items.add(new SelectBean(R.mipmap.app_settings, "应用" + i));
        }
        SelectGridAdapter adapter = new SelectGridAdapter(items, Arrays.asList("应用3"), null);
        adapter.setHandleIsVisible(true);
        RecyclerView grid = new RecyclerView(context());
        grid.setLayoutManager(new GridLayoutManager(context(), 4));
        // More than eight items blank the eighth cell; its holder then serves another cell.
        RecyclerView.Adapter cells = adapter;
        // One holder is bound to positions 3, 7 and 3 in turn, as recycling would do. The raw
        // Adapter type lets the test call createViewHolder and bindViewHolder directly.
        RecyclerView.ViewHolder cell = cells.createViewHolder(grid, 0);
        cells.bindViewHolder(cell, 3);
        cells.bindViewHolder(cell, 7);
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.iv_handle).getVisibility());
        // Rebinding position 3 must restore the icon, the label and the handle that binding
        // position 7 hid.
        cells.bindViewHolder(cell, 3);
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.iv_img).getVisibility());
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.tv_txt).getVisibility());
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.iv_handle).getVisibility());
    }

    private static BroadcastReceiver receiver(final List<String> got, final String name) {
        // Records the receiver's name with the action it got, so the list shows which receiver
        // heard which broadcast.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(name + " " + intent.getAction());
            }
        };
    }
}

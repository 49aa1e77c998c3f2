/*
 * Drives the service-case screens under Robolectric against the in-process BackendServer store,
 * each test starting with a newly registered and signed-in company. Cases and appointments are
 * written straight into the store's tables, under the store's lock, before the screen that loads
 * them is opened. The tests then tap through the screens with open, next, click and clickRow, and
 * wait with settle and the waitFor-based helpers, because replies arrive asynchronously. Each test
 * checks both what the screens show and what rows the server stored. The status numbers used map
 * to the state labels the tests assert.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.qualarex.brucezh.lawyerenterprise.activities.EvaluateActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawHelpDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.RouteActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceEvaluateActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceHandleActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceListActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceLocationActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceLocationDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceLocationRemindActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceMsgActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceMsgDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceMsgRemindActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceTelActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceTelDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceTelRemindActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.TodoActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service items and their appointments (issue 10), each job from its screen, on a fresh company. */
public class ServiceJobsTest extends AppTestCase {

    /**
     * Member id put on every appointment and on cases created with a lawyer. The rating test
     * expects it to come back as the rating's MemberId.
     */
    private static final String LAWYER = "a1d4f0b2-6c3e-4e5a-9b7d-1f2c3e4d5a61";
    /**
     * Read after sign-in from the shared preference "Id", with an empty default. Every inserted
     * case and appointment carries it so the rows belong to the signed-in company.
     */
    private String companyId;

    @Before
    public void signInNewCompany() {
        // The same password is used to register and then to sign in.
        signIn(registerCompany("abc12345"), "abc12345");
        companyId = (String) UtilSP.get(context(), "Id", "");
    }

    // ---- jobs ----

    @Test
    public void serviceItemsByStateOpenTheirAppointments() {
        // Case statuses 8, 9 and 10 show as 服务中, 等待评价 and 服务结束. Tab 0 lists all three, and tabs 1
        // to 3 each list one.
        addCase(8, true);
        addCase(9, true);
        String ended = addCase(10, true);
        ServiceHandleActivity handle = open(ServiceHandleActivity.class);
        settle();
        // states() sorts the labels, so the expected lists are in sorted order, not display order.
        assertEquals(Arrays.asList("服务中", "服务结束", "等待评价"), states(tab(handle, 0)));
        assertEquals(Collections.singletonList("服务中"), states(tab(handle, 1)));
        assertEquals(Collections.singletonList("等待评价"), states(tab(handle, 2)));
        ListView endedTab = tab(handle, 3);
        assertEquals(Collections.singletonList("服务结束"), states(endedTab));

        // Tapping the ended case stores its id under the preference "caseId", which the list
        // screen then loads by.
        clickRow(endedTab, 0);
        ServiceListActivity list = next(handle, ServiceListActivity.class);
        settle();
        assertEquals(ended, UtilSP.get(context(), "caseId", ""));
        // For an ended case the right title label says the item is over and is not clickable, and
        // the add button in the title bar is hidden.
        assertEquals("事项已结束", text(list, R.id.tv_service_list_right));
        assertFalse(list.findViewById(R.id.tv_service_list_right).isClickable());
        assertEquals(View.GONE, list.findViewById(R.id.ll_base_title_right).getVisibility());
    }

    @Test
    public void serviceRowsShowTheirOwnTextsAndOpenWhileTheirTabReloads() {
        addCase(8, true);
        addCase(8, false);
        addCase(9, true);
        addCase(9, false);
        addCase(10, true);
        // the company's district has no country above its province
        synchronized (BackendServer.store()) {
            for (JsonObject c : BackendServer.store().table("Companies")) {
                if (companyId.equals(str(c, "Id"))) {
                    // Removes Country from the company's Province, so the address line must be
                    // built from province, city and district alone, giving 北京北京市朝阳区.
                    c.getAsJsonObject("District").getAsJsonObject("City").getAsJsonObject("Province").remove("Country");
                }
            }
        }
        ServiceHandleActivity handle = open(ServiceHandleActivity.class);
        settle();
        ListView all = tab(handle, 0);
        assertEquals("北京北京市朝阳区", rowText(all, 0, R.id.tv_service_address));
        // a row reused for the case without a lawyer shows no lawyer
        ListView serving = tab(handle, 1);
        // Row order is not fixed. If row 0 shows an empty lawyer name, the lawyer's case is row 1,
        // so withLawyer is 1; otherwise it is 0.
        int withLawyer = rowText(serving, 0, R.id.tv_service_name).isEmpty() ? 1 : 0;
        // A fresh row is made for the lawyer's case first. Then the same view is passed back as
        // convertView for the case without a lawyer, which must clear the old name.
        View reused = serving.getAdapter().getView(withLawyer, null, serving);
        assertEquals("李明", text(reused, R.id.tv_service_name));
        serving.getAdapter().getView(1 - withLawyer, reused, serving);
        assertEquals("", text(reused, R.id.tv_service_name));

        // Covers all four tabs, 0 to 3, each pulled down and tapped mid-reload.
        for (int position = 0; position < 4; position++) {
            tapWhileReloading(handle, tab(handle, position));
        }
        // so do the cases awaiting evaluation on their own screen
        ServiceEvaluateActivity awaiting = open(ServiceEvaluateActivity.class);
        settle();
        ListView rows = (ListView) awaiting.findViewById(R.id.lv_evaluate);
        assertEquals("北京北京市朝阳区", rowText(rows, 0, R.id.tv_service_address));
        withLawyer = rowText(rows, 0, R.id.tv_service_name).isEmpty() ? 1 : 0;
        reused = rows.getAdapter().getView(withLawyer, null, rows);
        rows.getAdapter().getView(1 - withLawyer, reused, rows);
        assertEquals("", text(reused, R.id.tv_service_name));
    }

    @Test
    public void appointmentListShowsKindsAndStatesAndBlocksAddingWhileOneIsOpen() {
        // Appointment statuses 0 to 3 show as 等待接受, 等待服务, 服务中 and 服务结束. In this setup the rows
        // appear in the reverse of insertion order.
        String caseId = addCase(8, true);
        addAppointment(caseId, "AppointmentPhone", 0);
        addAppointment(caseId, "AppointmentSMS", 1);
        addAppointment(caseId, "AppointmentOnSite", 2);
        addAppointment(caseId, "AppointmentPhone", 3);
        ServiceListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.lv_service_list);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            seen.add(text(row, R.id.tv_service_list_category) + " " + text(row, R.id.tv_service_list_state));
        }
        assertEquals(Arrays.asList("电话服务 服务结束", "走访服务 服务中", "短信服务 等待服务", "电话服务 等待接受"), seen);
        // While any appointment is still open, the right title label is not clickable.
        assertFalse(list.findViewById(R.id.tv_service_list_right).isClickable());

        // The dialog count is taken first so the test can see that the blocked add shows only a
        // toast and no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(list, R.id.ll_base_title_right);
        assertEquals("还有未结束的服务", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void requestPhoneAppointmentWithAllPeriodsAndAPicture() {
        String caseId = addCase(8, true);
        ServiceListActivity list = openList();
        // The form is started from the list with the case id as an extra.
        Intent started = addFromDialog(list, R.id.ll_add_service_tel);
        assertEquals(caseId, started.getStringExtra("caseId"));
        // The controller is kept so the activity can be paused and resumed around the
        // picked-picture result.
        ActivityController<ServiceTelActivity> controller = Robolectric.buildActivity(ServiceTelActivity.class, started).setup();
        ServiceTelActivity tel = controller.get();
        type(tel, R.id.et_service_tel_content, "请律师解释合同条款");
        type(tel, R.id.et_service_tel_phone, "13812345678");
        Dialog periods = openPeriods(tel);
        periods.findViewById(R.id.ll_tel_duration_select_all).performClick();
        periods.findViewById(R.id.tv_tel_duration_ok).performClick();
        assertEquals("全时段", text(tel, R.id.tv_service_tel_time_period));

        // the user picks a picture from the gallery
        clickRow((AdapterView<?>) tel.findViewById(R.id.gridview_add_service_tel), 0);
        Intent pick = shadowOf(tel).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // An empty cursor and a stream of PNG bytes are registered for the content uri, so the
        // screen can open the picked image from it.
        shadowOf(tel.getContentResolver()).setCursor(uri, new RoboCursor());
        shadowOf(tel.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        // The result is delivered between pause and resume, the way Android hands results to an
        // activity coming back to the front.
        controller.pause();
        shadowOf(tel).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        controller.resume();
        // After one picture is added the grid adapter holds two entries.
        assertEquals(2, ((AdapterView<?>) tel.findViewById(R.id.gridview_add_service_tel)).getAdapter().getCount());

        click(tel, R.id.btn_add_service_tel);
        waitFinished(tel);
        JsonObject stored = only("Appointments", caseId);
        assertEquals("AppointmentPhone", str(stored, "Type"));
        assertEquals("13812345678", str(stored, "PhoneNumber"));
        assertEquals("请律师解释合同条款", str(stored, "Detail"));
        // Selecting all periods sends all three period ids.
        assertEquals("[1,2,3]", stored.get("TimePeriodIds").toString());
        // One uploaded file row is owned by the new appointment.
        assertEquals(1, where("Files", "OwnerId", str(stored, "Id")).size());

        // After the result is handed back, the list reloads and shows the new appointment in its
        // first state.
        returnTo(list, tel);
        ListView rows = (ListView) list.findViewById(R.id.lv_service_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("等待接受", text(rows.getAdapter().getView(0, null, rows), R.id.tv_service_list_state));
    }

    @Test
    public void requestSmsAppointment() {
        String caseId = addCase(8, true);
        ServiceListActivity list = openList();
        // The SMS form opens from the intent the add dialog started.
        ServiceMsgActivity msg = open(ServiceMsgActivity.class, addFromDialog(list, R.id.ll_add_service_msg));
        type(msg, R.id.et_service_msg_content, "短信说明进度");
        type(msg, R.id.et_service_msg_phone, "13812345678");
        click(msg, R.id.btn_add_service_msg);
        waitFinished(msg);
        // The form reports RESULT_OK before finishing, and the list relies on that result to
        // reload.
        assertEquals(Activity.RESULT_OK, shadowOf(msg).getResultCode());
        JsonObject stored = only("Appointments", caseId);
        assertEquals("AppointmentSMS", str(stored, "Type"));
        assertEquals("13812345678", str(stored, "PhoneNumber"));
        assertEquals("短信说明进度", str(stored, "Detail"));
    }

    @Test
    public void requestOnSiteVisitWithPlaceTimeAndContact() {
        String caseId = addCase(8, true);
        // The last known location must be set before the form opens so its coordinates are stored
        // with the request (checked below as strings).
        knowLocation(39.915, 116.404);
        ServiceListActivity list = openList();
        ServiceLocationActivity visit = open(ServiceLocationActivity.class, addFromDialog(list, R.id.ll_add_service_location));
        type(visit, R.id.et_service_location_content, "现场查看设备");
        click(visit, R.id.tv_service_location_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 4 shows as 05 in the label.
        date.updateDate(2024, 4, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle runs the pending main-looper work before the label is read.
        idleFor(10);
        assertEquals("2024-05-08", text(visit, R.id.tv_service_location_date));
        type(visit, R.id.et_service_location_person, "王经理");
        type(visit, R.id.et_service_location_phone, "13812345678");
        type(visit, R.id.et_service_location_address, "朝阳区建国路1号");
        click(visit, R.id.btn_add_service_location);
        waitFinished(visit);
        JsonObject stored = only("Appointments", caseId);
        assertEquals("AppointmentOnSite", str(stored, "Type"));
        // The chosen day is stored with a midnight time part.
        assertEquals("2024-05-08T00:00:00", str(stored, "AppointmentDate"));
        assertEquals("王经理", str(stored, "ContractPerson"));
        assertEquals("13812345678", str(stored, "ContractPhone"));
        assertEquals("朝阳区建国路1号", str(stored, "Address"));
        assertEquals("39.915", str(stored, "Latitude"));
        assertEquals("116.404", str(stored, "Longitude"));
    }

    @Test
    public void handlePhoneAppointmentAcceptCallAndEnd() {
        String caseId = addCase(8, true);
        // Extra arguments are key/value pairs added to the appointment row.
        String id = addAppointment(caseId, "AppointmentPhone", 0, "PhoneNumber", "13812345678");
        // CALL_PHONE is granted so the screen's call intent can be started.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        ServiceListActivity list = openList();
        clickRow((ListView) list.findViewById(R.id.lv_service_list), 0);
        final ServiceTelDetailActivity detail = next(list, ServiceTelDetailActivity.class);
        waitText(detail, R.id.tv_service_tel_state, "等待接受");
        // Before acceptance the number is masked: the first three digits, five stars, then the
        // last three.
        assertEquals("138*****678", text(detail, R.id.tv_tel_detail_phone));
        ListView periods = (ListView) detail.findViewById(R.id.gv_service_tel_time);
        // The first of the appointment's time periods shows as a numbered label with its hours.
        assertEquals("服务时间段1:   09:00-12:00", text(periods.getAdapter().getView(0, null, periods), R.id.tv_phone_list_item_time));

        assertEquals("接受服务", text(detail, R.id.btn_service_tel_call));
        click(detail, R.id.btn_service_tel_call);
        waitText(detail, R.id.tv_service_tel_state, "服务中");
        // Accepting sets Status to 2, and the full number is then shown.
        assertEquals(2, num(row("Appointments", id), "Status"));
        assertEquals("13812345678", text(detail, R.id.tv_tel_detail_phone));

        // The second press, on an accepted appointment, opens the dial dialog. It also records a
        // ServicePhone service, which makes the history block visible.
        click(detail, R.id.btn_service_tel_call);
        Dialog dial = ShadowDialog.getLatestDialog();
        assertEquals("联系方式: 13812345678", text(dial.findViewById(R.id.tv_view_dialog_pn_msg)));
        waitVisible(detail, R.id.ll_service_tel_history);
        assertEquals("ServicePhone", str(where("Services", "AppointmentId", id).get(0), "Type"));
        // Confirming the dialog starts ACTION_CALL on a tel: uri of the number.
        dial.findViewById(R.id.tv_view_dialog_pn_ok).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());

        // Ending sets Status to 3 and finishes the detail screen. With every appointment ended,
        // the list's right label becomes clickable.
        click(detail, R.id.btn_end_service);
        waitFinished(detail);
        assertEquals(3, num(row("Appointments", id), "Status"));
        returnTo(list, detail);
        assertTrue(list.findViewById(R.id.tv_service_list_right).isClickable());
    }

    @Test
    public void handleSmsAppointmentSendAndEnd() {
        String caseId = addCase(8, true);
        // Status 1 shows as 等待服务, with the number masked.
        String id = addAppointment(caseId, "AppointmentSMS", 1, "PhoneNumber", "13812345678");
        ServiceListActivity list = openList();
        clickRow((ListView) list.findViewById(R.id.lv_service_list), 0);
        ServiceMsgDetailActivity detail = next(list, ServiceMsgDetailActivity.class);
        waitText(detail, R.id.tv_service_sms_state, "等待服务");
        assertEquals("138*****678", text(detail, R.id.tv_service_sms_phone));
        assertEquals("发送短信", text(detail, R.id.btn_send_service_sms));
        click(detail, R.id.btn_send_service_sms);
        // Sending starts ACTION_SENDTO with an smsto: uri and records a ServiceSMS service, which
        // shows the history block.
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13812345678", sms.getDataString());
        waitVisible(detail, R.id.ll_service_sms_history);
        assertEquals("ServiceSMS", str(where("Services", "AppointmentId", id).get(0), "Type"));

        click(detail, R.id.btn_end_service_sms);
        waitFinished(detail);
        assertEquals(3, num(row("Appointments", id), "Status"));
    }

    @Test
    public void handleOnSiteAppointmentDetailsAndEnd() {
        String caseId = addCase(8, true);
        String id = addAppointment(caseId, "AppointmentOnSite", 1, "ContractPhone", "13812345678",
                "ContractPerson", "王经理", "Address", "朝阳区建国路1号", "AppointmentDate", "2024-05-08T00:00:00");
        ServiceListActivity list = openList();
        clickRow((ListView) list.findViewById(R.id.lv_service_list), 0);
        ServiceLocationDetailActivity detail = next(list, ServiceLocationDetailActivity.class);
        waitText(detail, R.id.tv_service_loc_state, "等待服务");
        assertEquals("138*****678", text(detail, R.id.tv_service_location_phone));
        assertEquals("王经理", text(detail, R.id.tv_service_location_name));
        assertEquals("朝阳区建国路1号", text(detail, R.id.tv_service_location_address));
        // The time label is the date part of AppointmentDate followed by a space.
        assertEquals("2024-05-08 ", text(detail, R.id.tv_service_location_time));

        click(detail, R.id.btn_end_service);
        // The number is unmasked as soon as end is pressed, before the screen finishes.
        assertEquals("13812345678", text(detail, R.id.tv_service_location_phone));
        waitFinished(detail);
        assertEquals(3, num(row("Appointments", id), "Status"));
    }

    @Test
    public void appointmentsWithoutPhoneShowTheirDetails() {
        String caseId = addCase(8, true);
        addAppointment(caseId, "AppointmentSMS", 1);
        addAppointment(caseId, "AppointmentOnSite", 2, "Address", "朝阳区建国路1号");
        ServiceListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.lv_service_list);
        // Row order is not fixed, so the index of the SMS row is found from its category label.
        int sms = "短信服务".equals(rowText(rows, 0, R.id.tv_service_list_category)) ? 0 : 1;
        clickRow(rows, sms);
        ServiceMsgDetailActivity msg = next(list, ServiceMsgDetailActivity.class);
        waitText(msg, R.id.tv_service_sms_state, "等待服务");
        assertEquals("", text(msg, R.id.tv_service_sms_phone));
        clickRow(rows, 1 - sms);
        ServiceLocationDetailActivity visit = next(list, ServiceLocationDetailActivity.class);
        waitText(visit, R.id.tv_service_loc_state, "服务中");
        assertEquals("", text(visit, R.id.tv_service_location_phone));
        assertEquals("朝阳区建国路1号", text(visit, R.id.tv_service_location_address));
    }

    @Test
    public void walkingRouteRunsFromCurrentLocationToVisitOnlyWhenTheVisitHasCoordinates() {
        String caseId = addCase(8, true);
        // requested before the device had a fix: no coordinates
        addAppointment(caseId, "AppointmentOnSite", 1, "Address", "海淀区中关村大街1号", "Longitude", "", "Latitude", "", "ContractPhone", "13812345678");
        addAppointment(caseId, "AppointmentOnSite", 1, "Address", "朝阳区建国路1号", "Longitude", "116.404", "Latitude", "39.915",
                "ContractPhone", "13812345678");
        // The device location is the route's start point, checked on the first marker.
        knowLocation(39.9, 116.3);
        ServiceListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.lv_service_list);

        // Row 0 is the later-added visit, the one with coordinates; waiting for its address
        // confirms which detail loaded.
        clickRow(rows, 0);
        ServiceLocationDetailActivity detail = next(list, ServiceLocationDetailActivity.class);
        waitText(detail, R.id.tv_service_location_address, "朝阳区建国路1号");
        click(detail, R.id.tv_view_location);
        RouteActivity route = next(detail, RouteActivity.class);
        idleFor(100);
        assertEquals("朝阳区建国路1号", text(route, R.id.tv_map_route_addr));
        BaiduMap map = ((TextureMapView) route.findViewById(R.id.map_route)).getMap();
        // The map holds three overlays; the first two are the start and end markers.
        assertEquals(3, map.getOverlays().size());
        Marker start = (Marker) map.getOverlays().get(0);
        Marker end = (Marker) map.getOverlays().get(1);
        assertEquals(39.9, start.getPosition().latitude, 1e-9);
        assertEquals(116.3, start.getPosition().longitude, 1e-9);
        // the visit's coordinates converted by the screen: about 0.006 north and 0.0065 east
        assertEquals(39.921337, end.getPosition().latitude, 1e-6);
        assertEquals(116.410369, end.getPosition().longitude, 1e-6);
        // Tapping the current-location dot sets the map zoom to 18.
        click(route, R.id.im_map_route_current_dot);
        assertEquals(18f, map.getMapStatus().zoom, 0f);

        clickRow(rows, 1);
        ServiceLocationDetailActivity noFix = next(list, ServiceLocationDetailActivity.class);
        waitText(noFix, R.id.tv_service_location_address, "海淀区中关村大街1号");
        click(noFix, R.id.tv_view_location);
        // Without coordinates, tapping view-location starts no screen.
        assertNull(shadowOf(noFix).getNextStartedActivity());
    }

    @Test
    public void endServiceItemOnceAllAppointmentsEnded() {
        String caseId = addCase(8, true);
        addAppointment(caseId, "AppointmentPhone", 3);
        addAppointment(caseId, "AppointmentSMS", 3);
        // a services screen the user has left
        ActivityController<ServiceHandleActivity> left = Robolectric.buildActivity(ServiceHandleActivity.class).setup();
        settle();
        left.pause().stop().destroy();
        ServiceListActivity list = openList();
        assertTrue(list.findViewById(R.id.tv_service_list_right).isClickable());
        // With every appointment ended, tapping the right label ends the service item. It opens
        // the services screen and finishes the list, and the case Status becomes 9.
        click(list, R.id.tv_service_list_right);
        next(list, ServiceHandleActivity.class);
        assertTrue(list.isFinishing());
        // the open screens reload; the left one loads nothing
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // No dialog still showing may belong to the destroyed screen.
            assertFalse(d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == left.get());
        }
        assertEquals(9, num(row("Cases", caseId), "Status"));
    }

    @Test
    public void evaluateServiceItemStoresScoreAndEndsCase() {
        String caseId = addCase(9, true);
        ServiceListActivity list = openList();
        // A case at status 9 offers evaluation. The add button only shows a toast asking to
        // evaluate first.
        assertEquals("去评价", text(list, R.id.tv_service_list_right));
        click(list, R.id.ll_base_title_right);
        assertEquals("请先去评价", ShadowToast.getTextOfLatestToast());

        click(list, R.id.tv_service_list_right);
        EvaluateActivity evaluate = next(list, EvaluateActivity.class);
        ((SimpleRatingBar) evaluate.findViewById(R.id.ratingbar1)).setRating(4.5f);
        final int[] refreshed = new int[1];
        // Counts local broadcasts of the action 评价列表, which makes the lists reload. Two are
        // expected.
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshed[0]++;
            }
        }, new IntentFilter("评价列表"));
        click(evaluate, R.id.btn_confirm_evaluate);
        next(evaluate, ServiceHandleActivity.class);
        // the lists are refreshed again once the case has moved on; the items screen opens once
        waitFor("the second refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refreshed[0] == 2;
            }
        });
        assertNull(shadowOf(evaluate).getNextStartedActivity());
        assertEquals(10, num(row("Cases", caseId), "Status"));
        JsonObject rating = where("CaseRatings", "CaseId", caseId).get(0);
        assertEquals(4, num(rating, "Scores"));
        // The rating's MemberId is taken from the case's lawyer.
        assertEquals(LAWYER, str(rating, "MemberId"));
    }

    @Test
    public void casesAwaitingEvaluationRateOneWithoutLawyer() {
        // the evaluation screen takes the case id even when the case has no lawyer on it
        String caseId = addCase(9, false);
        ServiceEvaluateActivity awaiting = open(ServiceEvaluateActivity.class);
        settle();
        ListView rows = (ListView) awaiting.findViewById(R.id.lv_evaluate);
        assertEquals(Collections.singletonList("等待评价"), states(rows));
        clickRow(rows, 0);
        ServiceListActivity list = next(awaiting, ServiceListActivity.class);
        settle();
        click(list, R.id.tv_service_list_right);
        EvaluateActivity evaluate = next(list, EvaluateActivity.class);
        ((SimpleRatingBar) evaluate.findViewById(R.id.ratingbar1)).setRating(1f);
        click(evaluate, R.id.btn_confirm_evaluate);
        // Polls the stored case until its Status is 10.
        waitFor("the case ended", caseStatus(caseId, 10));
        assertEquals(1, num(where("CaseRatings", "CaseId", caseId).get(0), "Scores"));
    }

    @Test
    public void caseBehindServiceItemIsReadOnly() {
        addCase(8, true);
        ServiceListActivity list = openList();
        // The left title label opens the case detail read-only: the bottom action bar is hidden
        // and the lawyer block is shown.
        click(list, R.id.tv_service_list_left);
        LawHelpDetailActivity detail = next(list, LawHelpDetailActivity.class);
        waitText(detail, R.id.tv_help_detail_lawyer_name, "李明");
        assertEquals("合同纠纷8", text(detail, R.id.tv_law_help_detail_content));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_help_bottom).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_help_detail_lawyer).getVisibility());
    }

    @Test
    public void todoListsOpenAppointments() {
        String caseId = addCase(8, true);
        // Statuses 0 to 3; the to-do list shows three rows, so the ended appointment (status 3) is
        // left out.
        for (int status = 0; status <= 3; status++) {
            addAppointment(caseId, "AppointmentPhone", status);
        }
        TodoActivity todo = open(TodoActivity.class);
        settle();
        ListView rows = (ListView) todo.findViewById(R.id.lv_home_todo);
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("案件8", text(row, R.id.tv_todo_title));
        assertEquals("合同纠纷8", text(row, R.id.tv_todo_sub_title));
    }

    @Test
    public void reminderScreensOpen() {
        // The location reminder has no title checked; it only has to open without finishing.
        assertEquals("电话服务", text(open(ServiceTelRemindActivity.class), R.id.tv_base_title));
        assertEquals("短信服务", text(open(ServiceMsgRemindActivity.class), R.id.tv_base_title));
        assertFalse(open(ServiceLocationRemindActivity.class).isFinishing());
    }

    // ---- rules ----

    @Test
    public void phoneFormChecksInOrderAndLabelsPeriods() {
        // The form is opened directly with a caseId extra, skipping the list.
        Intent intent = new Intent(context(), ServiceTelActivity.class).putExtra("caseId", addCase(8, true));
        ServiceTelActivity tel = open(ServiceTelActivity.class, intent);
        // Each press shows the first failing rule, in order: content, period, phone present, phone
        // format.
        click(tel, R.id.btn_add_service_tel);
        assertEquals("请输入求助内容", ShadowToast.getTextOfLatestToast());
        type(tel, R.id.et_service_tel_content, "内容");
        click(tel, R.id.btn_add_service_tel);
        assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());

        Dialog periods = openPeriods(tel);
        periods.findViewById(R.id.tv_tel_duration_ok).performClick();
        // Confirming with nothing picked shows a toast instead of closing with an empty choice.
        assertEquals("请至少选择一个时间段", ShadowToast.getTextOfLatestToast());
        tapPeriod(periods, 0);
        tapPeriod(periods, 2);
        periods.findViewById(R.id.tv_tel_duration_ok).performClick();
        // The picked periods 0 and 2 are joined by a comma; the unpicked period 1 is left out.
        assertEquals("09:00-12:00,19:00-21:00", text(tel, R.id.tv_service_tel_time_period));

        click(tel, R.id.btn_add_service_tel);
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        type(tel, R.id.et_service_tel_phone, "12345");
        click(tel, R.id.btn_add_service_tel);
        // A five-digit number fails the mobile format check.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        // a period picked before "select all" is counted once
        periods = openPeriods(tel);
        tapPeriod(periods, 1);
        periods.findViewById(R.id.ll_tel_duration_select_all).performClick();
        periods.findViewById(R.id.tv_tel_duration_ok).performClick();
        assertEquals("全时段", text(tel, R.id.tv_service_tel_time_period));

        // opening the periods again drops the picks, also when the dialog is then cancelled
        type(tel, R.id.et_service_tel_phone, "13812345678");
        // Cancelling right after reopening leaves the label empty, so submitting fails at the
        // period rule again.
        openPeriods(tel).findViewById(R.id.tv_tel_duration_cancel).performClick();
        assertEquals("", text(tel, R.id.tv_service_tel_time_period));
        click(tel, R.id.btn_add_service_tel);
        assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingPicksTipAndWholeStarScore() {
        EvaluateActivity evaluate = open(EvaluateActivity.class);
        SimpleRatingBar bar = (SimpleRatingBar) evaluate.findViewById(R.id.ratingbar1);
        int[] tips = {R.id.tv_score_detail_value_1, R.id.tv_score_detail_value_2,
                R.id.tv_score_detail_value_3, R.id.tv_score_detail_value_4};
        // Each rating has a tip index to light: 0 and 1.5 light tip 1, 2 lights tip 2, 3.9 lights
        // tip 3, and 4 and 5 light tip 4.
        float[] ratings = {0f, 1.5f, 2f, 3.9f, 4f, 5f};
        int[] lit = {0, 0, 1, 2, 3, 3};
        int yellow = evaluate.getResources().getColor(R.color.yellow);
        for (int i = 0; i < ratings.length; i++) {
            bar.setRating(ratings[i]);
            for (int t = 0; t < tips.length; t++) {
                int color = ((TextView) evaluate.findViewById(tips[t])).getCurrentTextColor();
                // Exactly one tip is yellow for each rating: the one at the expected index.
                assertEquals("rating " + ratings[i] + " tip " + (t + 1), t == lit[i], color == yellow);
            }
        }
    }

    // ---- helpers ----

    /** A case of this company at a state it cannot reach by itself, put straight into the store. */
    private String addCase(int status, boolean withLawyer) {
        // A random id keeps cases unique across tests; its first four characters go into the
        // reference number.
        String id = UUID.randomUUID().toString();
        JsonObject c = fields("Id", id, "Title", "案件" + status, "Detail", "合同纠纷" + status,
                "CompanyId", companyId, "ReferenceNumber", "FW" + status + id.substring(0, 4),
                "CreatedDate", "2024-03-0" + (status - 7) + "T10:00:00");
        // Status and Type are added as numbers here because fields() only adds strings.
        c.addProperty("Status", status);
        c.addProperty("Type", 1);
        if (withLawyer) {
            c.addProperty("MemberId", LAWYER);
        }
        add("Cases", c);
        return id;
    }

    /**
     * more holds key/value pairs that can override the base fields. Status and TimePeriodIds are
     * set after them, so the pairs cannot replace those two.
     */
    private String addAppointment(String caseId, String type, int status, String... more) {
        String id = UUID.randomUUID().toString();
        JsonObject a = fields("Id", id, "Type", type, "CaseId", caseId, "CompanyId", companyId,
                "MemberId", LAWYER, "Detail", "需要服务", "CreatedDate", "2024-03-05T09:00:00");
        for (int i = 0; i < more.length; i += 2) {
            a.addProperty(more[i], more[i + 1]);
        }
        a.addProperty("Status", status);
        // Each appointment gets periods 1 and 2 as a JSON array, not a string.
        a.add("TimePeriodIds", new JsonParser().parse("[1,2]"));
        add("Appointments", a);
        return id;
    }

    /**
     * Reads alternating key/value strings; an odd count throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static JsonObject fields(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static void add(String table, JsonObject row) {
        // Every write takes the store's lock, matching the server's own access.
        synchronized (BackendServer.store()) {
            BackendServer.store().table(table).add(row);
        }
    }

    /**
     * Compares through str(), so rows lacking the key, or holding JSON null, never match. value
     * must not be null.
     */
    private static List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : BackendServer.store().rows(table)) {
            if (value.equals(str(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject row(String table, String id) {
        // Throws IndexOutOfBoundsException if no row has the id.
        return where(table, "Id", id).get(0);
    }

    /**
     * Asserts that exactly one row of the table belongs to the case before returning it.
     */
    private static JsonObject only(String table, String caseId) {
        List<JsonObject> rows = where(table, "CaseId", caseId);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static String str(JsonObject o, String key) {
        // Absent keys and JSON null give null. Numbers come back as their text, for example 39.915
        // as "39.915".
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int num(JsonObject o, String key) {
        // Throws if the key is absent; used for Status and Scores.
        return o.get(key).getAsInt();
    }

    /**
     * A condition for waitFor that re-reads the case's Status on each poll.
     */
    private Callable<Boolean> caseStatus(final String caseId, final int status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return num(row("Cases", caseId), "Status") == status;
            }
        };
    }

    /** Opens the service items, taps the only case in the All tab, and waits for its appointments. */
    private ServiceListActivity openList() {
        // Assumes the test's only case is the first row of the All tab.
        ServiceHandleActivity handle = open(ServiceHandleActivity.class);
        settle();
        clickRow(tab(handle, 0), 0);
        ServiceListActivity list = next(handle, ServiceListActivity.class);
        settle();
        return list;
    }

    /** Taps "+" and the dialog's entry; returns the intent of the form it starts. */
    private Intent addFromDialog(ServiceListActivity list, int entry) {
        click(list, R.id.ll_base_title_right);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // The form is opened from the intent the list started; it is not run here.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Hands the child's result back to the list as Android does, and waits for the reload. */
    private void returnTo(ServiceListActivity list, Activity child) {
        // The child's own starting intent identifies the request the result answers.
        shadowOf(list).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Lets the screens' delayed loads start, then waits until no loading dialog shows. */
    private void settle() {
        // 1200 ms of looper time covers the 1000 ms delay before screens send their loads.
        idleFor(1200);
        waitFor("replies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any ProgressDialog still showing means a reply is still pending.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof ProgressDialog && d.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private void waitFinished(final Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " finished", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private void waitText(final Activity activity, final int id, final String expected) {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    private void waitVisible(final Activity activity, final int id) {
        waitFor("history shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private ListView tab(ServiceHandleActivity handle, int position) {
        ViewPager pager = (ViewPager) handle.findViewById(R.id.viewpager_service_handle);
        // Selecting the page first lets its fragment create its view and start loading before the
        // view is looked up.
        pager.setCurrentItem(position);
        settle();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        final ListView list = (ListView) page.findViewById(R.id.lv_service_handle);
        // the tabs share one loading dialog, so its closing does not tell that every tab is loaded
        waitFor("the items of tab " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only once the tab's items have arrived, so a non-null adapter
                // marks it loaded.
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /** Pulls the tab's list down and taps its first row right after the reload is sent, before its reply. */
    private void tapWhileReloading(ServiceHandleActivity handle, final ListView rows) {
        // Walks up the parents until the pull-to-refresh container. A list outside one would end
        // in a failed cast or null parent.
        View ptr = rows;
        while (!(ptr instanceof PtrFrameLayout)) {
            ptr = (View) ptr.getParent();
        }
        ((PtrFrameLayout) ptr).autoRefresh();
        // Runs the refresh start now, so the 1000 ms reload delay counts from this point.
        shadowOf(Looper.getMainLooper()).idle();
        // the reload goes out 1000 ms after the pull begins; the tap is queued right behind it
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                clickRow(rows, 0);
            }
        }, 1000);
        // Idling 1000 ms runs the reload's send and then the queued tap, in that order.
        idleFor(1000);
        // The tap must still open the list screen even though the reload's reply has not come.
        next(handle, ServiceListActivity.class);
    }

    private static List<String> states(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.tv_service_state));
        }
        // Sorting makes the comparison independent of row order.
        Collections.sort(out);
        return out;
    }

    /** Opens the time-period dialog once the periods have come from the server. */
    private Dialog openPeriods(final ServiceTelActivity tel) {
        final Dialog[] shown = new Dialog[1];
        waitFor("time periods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each retry dismisses the previous dialog and opens a new one, until the period
                // list has arrived with its three entries.
                if (shown[0] != null) {
                    shown[0].dismiss();
                }
                click(tel, R.id.ll_choice_tel_duration);
                shown[0] = ShadowDialog.getLatestDialog();
                return ((ListView) shown[0].findViewById(R.id.lv_tel_duration)).getAdapter().getCount() == 3;
            }
        });
        return shown[0];
    }

    private static void tapPeriod(Dialog periods, int position) {
        clickRow((ListView) periods.findViewById(R.id.lv_tel_duration), position);
    }

    private void knowLocation(double latitude, double longitude) {
        // Location permissions are granted before the fix is set, so the screen may read it.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8×8 PNG is enough for the screen to decode the picked image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Both helpers cast to TextView, so the id must name a TextView or subclass.
     */
    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

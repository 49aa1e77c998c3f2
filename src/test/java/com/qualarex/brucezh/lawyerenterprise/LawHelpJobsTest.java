/*
 * Robolectric tests drive the company's legal-help screens against an in-process backend store.
 * Each test signs in a newly registered company, seeds or creates cases, and walks the screens
 * with clicks and hand-delivered activity results. It then checks both the widgets and the rows
 * the backend stored. Seeded rows are written under the store's lock, and several tests hold that
 * lock while clicking so a backend reply is held back until the click has happened. Polling
 * helpers wait for row counts, text or finishing because replies arrive asynchronously.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.qualarex.brucezh.lawyerenterprise.activities.AddLawHelpActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.CategoryFilterActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawChangeDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawHelpActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawHelpDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawyerDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.SelectLawHelpActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legal-help jobs: the request list, new requests, picking a lawyer, one request, confirm and refuse. */
public class LawHelpJobsTest extends AppTestCase {

    /** The seed lawyer 李明 (areas 合同纠纷 and 公司股权). */
    static final String LAWYER = "a1d4f0b2-6c3e-4e5a-9b7d-1f2c3e4d5a61";

    /**
     * Seven cases with statuses 1 to 6 and 8 are seeded, but only six rows are expected; the
     * status-8 case is the one left out, as the confirm test below also shows. Rows run newest
     * first, so row 0 is status 6, whose type is 1 + 6 % 2 = 1 and which carries the even-row flag
     * label; row 1 is status 5, with type 2.
     */
    @Test
    public void listShowsRequestsAndATeamRequestWithAttachmentsJoinsIt() throws IOException {
        signIn(registerCompany("pw123456"), "pw123456");
        for (int status : new int[]{1, 2, 3, 4, 5, 6, 8}) {
            addCase(context(), status, 1 + status % 2, null, "2020-01-0" + status + "T10:00:00");
        }
        LawHelpActivity list = open(LawHelpActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_law_help);
        idleFor(1200);
        waitForRows(rows, 6);
        String[] labels = {"待确认", "等待重新分配", "分配中", "分配中", "已接收", "发布成功"};
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], text(row(rows, i), R.id.tv_help_state));
            assertEquals(i % 2 == 0 ? "团队" : "个人", text(row(rows, i), R.id.tv_help_flag));
        }

        list.getLlRight().performClick();
        AddLawHelpActivity add = next(list, AddLawHelpActivity.class);
        ((EditText) add.findViewById(R.id.et_add_consult_content)).setText("合同纠纷求助");
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The content resolver is faked so the picture URI yields a cursor whose moveToFirst
        // succeeds and a stream of real PNG bytes, which lets the add screen read the chosen
        // image.
        shadowOf(add.getContentResolver()).setCursor(picture, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }
        });
        shadowOf(add.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        answer(add, R.id.tv_annex_pic, new Intent().setData(picture));
        File voice = File.createTempFile("voice", ".aac");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{1, 2, 3});
        }
        answer(add, R.id.tv_annex_voice, new Intent().putExtra("voicePath", voice.getPath()));
        answer(add, R.id.tv_annex_ocr, new Intent().putExtra("OcrContent", "第三条 违约金"));
        // Releasing opens a popup; the public option sends the request without a lawyer, which is
        // why the stored case has Type 1 and Status 1.
        click(add, R.id.btn_add_consult_release);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_public).performClick();
        waitForFinish(add);

        JsonObject made = caseWithDetail("合同纠纷求助");
        assertEquals(1, made.get("Status").getAsInt());
        assertEquals(1, made.get("Type").getAsInt());
        String id = made.get("Id").getAsString();
        // File type 0 counts the picture and type 3 the voice recording, and each must be uploaded
        // exactly once.
        assertEquals(1, filesOf(id, "0"));
        assertEquals(1, filesOf(id, "3"));
        // The recognised text is not a file; it is stored as its own OCRs row whose OwnerId is the
        // case Id.
        boolean ocr = false;
        for (JsonObject o : BackendServer.store().rows("OCRs")) {
            ocr |= id.equals(o.get("OwnerId").getAsString()) && "第三条 违约金".equals(o.get("Content").getAsString());
        }
        assertTrue(ocr);
        // The list is expected to pick up the new request without any further action, putting it
        // first as the newest and showing the status-1 label.
        waitForRows(rows, 7);
        assertEquals("合同纠纷求助", text(row(rows, 0), R.id.tv_help_sub_title));
        assertEquals("发布成功", text(row(rows, 0), R.id.tv_help_state));
    }

    @Test
    public void personalRequestGoesToTheLawyerPickedBySearch() {
        signIn(registerCompany("pw123456"), "pw123456");
        AddLawHelpActivity add = open(AddLawHelpActivity.class);
        // Releasing with empty content must be refused with a toast before anything is sent; after
        // content is entered, the private option leads to the lawyer picker instead.
        click(add, R.id.btn_add_consult_release);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_public).performClick();
        assertEquals("请输入求助内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_add_consult_content)).setText("劳动合同审查");
        click(add, R.id.btn_add_consult_release);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_private).performClick();
        SelectLawHelpActivity select = next(add, SelectLawHelpActivity.class);

        // A search with an empty box is rejected with a toast; a search by name must then find
        // exactly one lawyer.
        click(select, R.id.iv_select_law_search);
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) select.findViewById(R.id.et_select_law_content)).setText("张华");
        click(select, R.id.iv_select_law_search);
        ListView rows = (ListView) select.findViewById(R.id.lv_select_law_search);
        waitForRows(rows, 1);
        ((EditText) select.findViewById(R.id.et_select_law_content)).setText("李明");
        // Holding the store lock keeps the second search's reply from arriving, so the assert sees
        // the list already cleared rather than the previous result.
        synchronized (BackendServer.store()) {
            // while the new search runs, the last one's rows are gone
            click(select, R.id.iv_select_law_search);
            assertEquals(0, rows.getChildCount());
        }
        waitForRows(rows, 1);
        clickRow(rows, 0);
        LawyerDetailActivity profile = next(select, LawyerDetailActivity.class);
        assertEquals("李明", text(profile, R.id.et_lawyer_name));
        assertEquals("企业法律服务组", text(profile, R.id.et_lawyer_group));
        assertEquals("明正律师事务所", text(profile, R.id.et_lawyer_office));
        assertEquals("13900000001", text(profile, R.id.et_lawyer_phone));
        assertEquals("合同纠纷、公司股权", text(profile, R.id.et_lawyer_good_field));

        // Tapping the row's confirm control finishes the picker with a result, and the test hands
        // that result intent back to the add screen itself.
        row(rows, 0).findViewById(R.id.tv_law_item_define).performClick();
        assertTrue(select.isFinishing());
        shadowOf(add).receiveResult(new Intent(add, SelectLawHelpActivity.class), Activity.RESULT_OK,
                shadowOf(select).getResultIntent());
        assertEquals(View.VISIBLE, add.findViewById(R.id.include_law_info).getVisibility());
        assertEquals("李明", text(add, R.id.tv_law_item_name));
        assertEquals("中国-北京-北京市-朝阳区", text(add, R.id.tv_law_item_address));
        // With a lawyer chosen, release sends at once with no popup, and the stored case gets
        // Status 3, Type 2 and the picked lawyer's MemberId.
        click(add, R.id.btn_add_consult_release);
        waitForFinish(add);
        JsonObject made = caseWithDetail("劳动合同审查");
        assertEquals(3, made.get("Status").getAsInt());
        assertEquals(2, made.get("Type").getAsInt());
        assertEquals(LAWYER, made.get("MemberId").getAsString());
    }

    @Test
    public void lawyersByAreaLoadMoreAfterAFullPage() {
        signIn(registerCompany("pw123456"), "pw123456");
        // Eight members with area id 7 are added. Together with a seed lawyer in that area, whose
        // firm row 0 shows below, the area holds nine. With eight per page, the last added member
        // only arrives with the second page.
        Store store = BackendServer.store();
        synchronized (store) {
            for (int i = 0; i < 8; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("Id", UUID.randomUUID().toString());
                m.addProperty("Name", "分页律师" + i);
                JsonArray areas = new JsonArray();
                areas.add(new JsonPrimitive(7));
                m.add("ProfessionalAreaIds", areas);
                store.table("Members").add(m);
            }
        }
        SelectLawHelpActivity select = open(SelectLawHelpActivity.class);
        click(select, R.id.tv_select_law_category);
        CategoryFilterActivity filter = next(select, CategoryFilterActivity.class);
        ListView level1 = (ListView) filter.findViewById(R.id.lv_level_one);
        waitForRows(level1, 3);
        assertEquals("刑事", text(row(level1, 2), R.id.tv_pop_add_consult));
        // The third top-level category and its only sub-category are expected to select area 7;
        // the filter finishes with a result that is passed back to the picker by hand.
        clickRow(level1, 2);
        ListView level2 = (ListView) filter.findViewById(R.id.lv_level_two);
        waitForRows(level2, 1);
        assertEquals("经济犯罪", text(row(level2, 0), R.id.tv_pop_add_consult));
        clickRow(level2, 0);
        assertTrue(filter.isFinishing());
        shadowOf(select).receiveResult(new Intent(select, CategoryFilterActivity.class), Activity.RESULT_OK,
                shadowOf(filter).getResultIntent());

        ListView rows = (ListView) select.findViewById(R.id.lv_select_law_search);
        waitForRows(rows, 8);
        // Selecting the last row puts the list at its end, so the pull on the refresh view asks
        // for the next page instead of reloading the first.
        rows.setSelection(7);
        idleFor(100);
        View ptr = select.findViewById(R.id.ptr_law_search);
        drag(ptr, 300, 100);
        idleFor(1500);
        waitForRows(rows, 9);
        assertEquals("分页律师7", text(row(rows, 8), R.id.tv_law_item_name));
        // a row scrolled away and reused for a lawyer without a firm keeps none of the last one's
        View first = row(rows, 0);
        assertEquals("正信律师事务所", text(first, R.id.tv_law_item_firm));
        // Passing row 0 as the convertView makes the adapter reuse it for position 1, a lawyer
        // with no firm, so the firm text must be reset to empty.
        View reused = rows.getAdapter().getView(1, first, rows);
        assertEquals("分页律师0", text(reused, R.id.tv_law_item_name));
        assertEquals("", text(reused, R.id.tv_law_item_firm));
    }

    @Test
    public void openedRequestShowsItsLawyerAndConfirmingMovesItOutOfTheList() {
        signIn(registerCompany("pw123456"), "pw123456");
        // The status-1 case is older, so the status-6 case with the assigned lawyer sorts first
        // and is the row opened below.
        addCase(context(), 1, 1, null, "2020-02-01T10:00:00");
        String id = addCase(context(), 6, 1, LAWYER, "2020-02-02T10:00:00");
        Store store = BackendServer.store();
        synchronized (store) {
            JsonObject ocr = new JsonObject();
            ocr.addProperty("Id", UUID.randomUUID().toString());
            ocr.addProperty("OwnerId", id);
            ocr.addProperty("Content", "证据一");
            store.table("OCRs").add(ocr);
        }
        LawHelpActivity list = open(LawHelpActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_law_help);
        idleFor(1200);
        waitForRows(rows, 2);
        clickRow(rows, 0);
        final LawHelpDetailActivity detail = next(list, LawHelpDetailActivity.class);
        // The detail loads asynchronously, so the lawyer's areas are awaited first; with only one
        // OCR row seeded and no files, the grid is expected to hold one item.
        waitForText(detail, R.id.tv_help_detail_lawyer_expert, "专业领域：合同纠纷、公司股权");
        assertEquals("案件" + 6, text(detail, R.id.tv_law_help_detail_content));
        assertEquals("李明", text(detail, R.id.tv_help_detail_lawyer_name));
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.gridview_law_help_detail)).getAdapter().getCount());
        assertTrue(detail.findViewById(R.id.btn_law_help_notarize_state).isClickable());
        assertTrue(detail.findViewById(R.id.btn_law_help_change_state).isClickable());

        // Confirming stores Status 8, which drops the case from the list and leaves only the
        // status-1 case.
        click(detail, R.id.btn_law_help_notarize_state);
        waitForFinish(detail);
        assertEquals(8, caseWithDetail("案件6").get("Status").getAsInt());
        waitForRows(rows, 1);
        assertEquals("发布成功", text(row(rows, 0), R.id.tv_help_state));
    }

    @Test
    public void refusingTheLawyerNeedsAReasonOf20To100Characters() {
        signIn(registerCompany("pw123456"), "pw123456");
        String id = addCase(context(), 6, 1, LAWYER, "2020-03-01T10:00:00");
        LawHelpDetailActivity detail = open(LawHelpDetailActivity.class,
                new Intent(context(), LawHelpDetailActivity.class).putExtra("Id", id));
        waitForText(detail, R.id.tv_help_detail_lawyer_expert, "专业领域：合同纠纷、公司股权");
        click(detail, R.id.btn_law_help_change_state);
        LawChangeDetailActivity change = next(detail, LawChangeDetailActivity.class);
        assertEquals("李明", text(change, R.id.tv_repulse_detail_lawyer_name));
        assertEquals("专业领域：合同纠纷、公司股权", text(change, R.id.tv_repulse_detail_lawyer_specialty));

        // The reason is trimmed before checking: blanks give the empty message, and nineteen
        // characters give the range message. The 24/100 counter counts the four surrounding
        // spaces, yet twenty trimmed characters pass and are stored without them.
        EditText reason = (EditText) change.findViewById(R.id.et_law_repulse_content);
        reason.setText("   ");
        click(change, R.id.btn_law_repulse_commit);
        assertEquals("拒绝理由不能为空!", ShadowToast.getTextOfLatestToast());
        reason.setText("  一二三四五六七八九十一二三四五六七八九  ");
        click(change, R.id.btn_law_repulse_commit);
        assertEquals("理由不少于20字且不大于100字!", ShadowToast.getTextOfLatestToast());
        reason.setText("  一二三四五六七八九十一二三四五六七八九十  ");
        assertEquals("24/100", text(change, R.id.tv_text_count));
        click(change, R.id.btn_law_repulse_commit);
        waitForFinish(change);
        waitForFinish(detail);
        JsonObject refused = caseWithDetail("案件6");
        // Refusing moves the case to Status 5.
        assertEquals(5, refused.get("Status").getAsInt());
        assertEquals("一二三四五六七八九十一二三四五六七八九十", refused.get("Reason").getAsString());
    }

    @Test
    public void aRequestSentAgainAfterAFailedSendUploadsItsPictureOnce() throws IOException {
        String bearer = signIn(registerCompany("pw123456"), "pw123456");
        AddLawHelpActivity add = open(AddLawHelpActivity.class);
        ((EditText) add.findViewById(R.id.et_add_consult_content)).setText("股权转让求助");
        // The first send uses an expired bearer token, so it fails with the network toast after
        // the picture may already have gone up.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png());
        }
        answer(add, R.id.tv_annex_pic, new Intent().setData(galleryPicture(add, picture)));
        UtilSP.put(context(), "access_token", "Bearer expired");
        click(add, R.id.btn_add_consult_release);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_public).performClick();
        waitFor("the failed send", () -> "上传失败，请检查网络...".equals(ShadowToast.getTextOfLatestToast()));

        // With the real token restored the second send succeeds, and the store must hold one
        // picture file for the case, not two.
        UtilSP.put(context(), "access_token", bearer);
        click(add, R.id.btn_add_consult_release);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_public).performClick();
        waitForFinish(add);
        assertEquals(1, filesOf(caseWithDetail("股权转让求助").get("Id").getAsString(), "0"));
    }

    @Test
    public void aShownRequestOpensWhileTheListReloadsAndTheLastOneConfirmedLeavesIt() {
        signIn(registerCompany("pw123456"), "pw123456");
        String id = addCase(context(), 6, 1, LAWYER, "2020-05-01T10:00:00");
        LawHelpActivity list = open(LawHelpActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_law_help);
        idleFor(1200);
        waitForRows(rows, 1);
        View ptr = list.findViewById(R.id.ptr_law_help);
        // Holding the store lock stalls the pull-to-refresh reply, so the tap lands on the row
        // shown before the reload, and the detail must still receive that case's Id.
        synchronized (BackendServer.store()) {
            // the reload's reply waits until the row is tapped
            drag(ptr, 100, 400);
            idleFor(1000);
            clickRow(rows, 0);
        }
        LawHelpDetailActivity detail = next(list, LawHelpDetailActivity.class);
        assertEquals(id, detail.getIntent().getStringExtra("Id"));

        waitForText(detail, R.id.tv_help_detail_lawyer_expert, "专业领域：合同纠纷、公司股权");
        click(detail, R.id.btn_law_help_notarize_state);
        waitForFinish(detail);
        // Once the only case is confirmed, the reloaded list is empty and the no-content view is
        // shown.
        waitForRows(rows, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_content).getVisibility());
    }

    @Test
    public void changeTappedBeforeTheRequestArrivesOpensNothingAndALeftRequestStopsListening() {
        signIn(registerCompany("pw123456"), "pw123456");
        String id = addCase(context(), 6, 1, LAWYER, "2020-06-01T10:00:00");
        ActivityController<LawHelpDetailActivity> screen;
        // Under the lock the detail's reply has not arrived, so tapping change must start no
        // activity. After the reply, tearing the screen down must leave no receiver registered for
        // FINISH_HELP_DELTAIL.
        synchronized (BackendServer.store()) {
            // the request's reply waits until change is tapped
            screen = Robolectric.buildActivity(LawHelpDetailActivity.class,
                    new Intent(context(), LawHelpDetailActivity.class).putExtra("Id", id)).setup();
            click(screen.get(), R.id.btn_law_help_change_state);
        }
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
        waitForText(screen.get(), R.id.tv_help_detail_lawyer_expert, "专业领域：合同纠纷、公司股权");

        screen.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("FINISH_HELP_DELTAIL"));
        }
    }

    /** Stores a case of the signed-in company on the server (states a company cannot reach itself). */
    static String addCase(Context context, int status, int type, String memberId, String created) {
        // Detail is built from the status so caseWithDetail can find the row later; status 6 gives
        // the detail text that the confirm and refuse tests look up. CompanyId comes from the Id
        // saved at sign-in, so the helper must run after signIn.
        JsonObject c = new JsonObject();
        String id = UUID.randomUUID().toString();
        c.addProperty("Id", id);
        c.addProperty("Title", "--");
        c.addProperty("Detail", "案件" + status);
        c.addProperty("CompanyId", (String) UtilSP.get(context, "Id", ""));
        c.addProperty("Status", status);
        c.addProperty("Type", type);
        // MemberId is left out for cases that have no assigned lawyer.
        if (memberId != null) {
            c.addProperty("MemberId", memberId);
        }
        c.addProperty("CreatedDate", created);
        Store store = BackendServer.store();
        // The same lock the tests hold to stall replies, so seeding never interleaves with a reply
        // being built.
        synchronized (store) {
            store.table("Cases").add(c);
        }
        return id;
    }

    /** Answers the screen that a click on viewId started for a result. */
    private void answer(Activity activity, int viewId, Intent data) {
        // The click must start an activity for a result; the recorded intent is answered with
        // RESULT_OK and the given data, as the started screen would answer.
        click(activity, viewId);
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    private JsonObject caseWithDetail(String detail) {
        // Matching needs both CompanyId and Detail because several cases can share a detail text.
        // The first match is returned, and the test fails when there is none.
        String company = (String) UtilSP.get(context(), "Id", "");
        for (JsonObject c : BackendServer.store().rows("Cases")) {
            if (company.equals(c.get("CompanyId").getAsString()) && detail.equals(c.get("Detail").getAsString())) {
                return c;
            }
        }
        throw new AssertionError("no case " + detail);
    }

    private static int filesOf(String owner, String fileType) {
        // Counts Files rows with this owner and file type, so a duplicate upload shows as a count
        // of two.
        int n = 0;
        for (JsonObject f : BackendServer.store().rows("Files")) {
            if (owner.equals(f.get("OwnerId").getAsString()) && fileType.equals(f.get("FileType").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a 4 by 4 ARGB bitmap as PNG, giving real image bytes for the faked picture
        // sources.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    void waitForRows(final ListView list, final int count) {
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count: a missing adapter counts as not ready, and a list that
                // passes the target keeps waiting.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    void waitForText(final Activity activity, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the whole text, so a partial or prefixed value does not satisfy the
                // wait.
                return text.equals(text(activity, id));
            }
        });
    }

    void waitForFinish(final Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once finish has been called, before the activity is
                // destroyed.
                return activity.isFinishing();
            }
        });
    }

    static View row(ListView list, int position) {
        // Builds a fresh row for the position with no view to reuse, so it reflects the adapter's
        // current data even for rows not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        // The view found must be a TextView or the cast throws ClassCastException; the returned
        // String is a copy of the text at that moment.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}

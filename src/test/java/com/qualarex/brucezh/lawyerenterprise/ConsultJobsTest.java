/*
 * Exercises consultations end to end. The add, list, detail, voice, OCR and viewer screens are
 * opened with Robolectric, driven by clicks and by faked activity results, and checked against the
 * rows BackendServer stores. Setup data is created in two ways: through HTTP calls carrying the
 * signed-in bearer, or, for lawyer replies and backdated times, by editing the store's JSON rows
 * directly. Every test runs with the default zone set to Asia/Shanghai and a freshly registered
 * company signed in; the zone is put back after each test. The helpers at the end build picture
 * and text files, post consultations, replies and uploads, and look up store rows by Id.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualarex.brucezh.lawyerenterprise.activities.ActivityImageViewLocal;
import com.qualarex.brucezh.lawyerenterprise.activities.AddConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.BigPictureActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.CompanyDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ConsultDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.EnterpriseConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.HomeMoreConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LargeImgActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawyerInfoActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.OcrActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.OcrDisplayActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.VoiceActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.VoicePlayActivity;
import com.qualarex.brucezh.lawyerenterprise.adapters.AdvisoryAdapter;
import com.qualarex.brucezh.lawyerenterprise.adapters.EnterpriseCosultAdapter;
import com.qualarex.brucezh.lawyerenterprise.network.response.AnswerListResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: consultations, replies and attachments, through the screens and the stand-in. */
public class ConsultJobsTest extends AppTestCase {

    /**
     * The default zone saved before each test, so that restoreZone can put it back for the rest of
     * the JVM.
     */
    private TimeZone zone;
    /**
     * The signed-in company's "Bearer <token>" header. It is used for direct calls and for
     * restoring access_token after a test swaps in a lapsed one.
     */
    private String bearer;

    @Before
    public void signInInChina() {
        // The server's times are China times without a zone; the phone is in China.
        zone = TimeZone.getDefault();
        // Times in the replies and the "5 minutes" checks depend on this default zone, since the
        // server's times carry no zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // signIn also writes access_token, Id and login_user_id into shared preferences, where a
        // later step such as name() reads the company Id back.
        bearer = signIn(registerCompany("pw123456"), "pw123456");
    }

    @After
    public void restoreZone() {
        // Runs even when a test fails, so a failed test does not leave Asia/Shanghai as the
        // default for later tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void submitConsultationWithPictureVoiceAndOcrText() throws IOException {
        EnterpriseConsultActivity list = open(EnterpriseConsultActivity.class);
        ListView rows = list.findViewById(R.id.lv_enter_consult);
        // The list screen's right-hand title icon starts the add screen, which next() then brings
        // up from the started intent.
        list.getIvRight().performClick();
        AddConsultActivity add = next(list, AddConsultActivity.class);

        // Each attachment button starts a picker or a sub-screen. answer() then hands back the
        // result that screen would give.
        click(add, R.id.tv_annex_pic);
        answer(add, new Intent().setData(galleryPicture(add, image("a.png"))));
        click(add, R.id.tv_annex_voice);
        // The voice path points at a small text file; only the path is handed to the add screen
        // here.
        answer(add, new Intent().putExtra("voicePath", text("v.aac", "voice").getPath()));
        click(add, R.id.tv_annex_ocr);
        answer(add, new Intent().putExtra("OcrContent", "合同第一条"));
        AdapterView<?> grid = add.findViewById(R.id.gridview_add_consult);
        // There is one grid cell per attachment: the picture, the voice and the OCR text, making
        // three.
        assertEquals(3, grid.getAdapter().getCount());
        // A cell the grid reuses shows its new item.
        View cell = grid.getAdapter().getView(2, null, grid);
        // The cell made for item 2 is passed back as convertView for item 0. The adapter must
        // rebind both the delete icon and the bitmap instead of keeping item 2's.
        grid.getAdapter().getView(0, cell, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_del_item_image).getVisibility());
        assertEquals(((Map<?, ?>) grid.getAdapter().getItem(0)).get("itemImage"),
                ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv_grid_item_image)).getDrawable()).getBitmap());

        ((EditText) add.findViewById(R.id.et_add_consult_content)).setText("离职补偿怎么算？");
        // A publish that fails (the sign-in has lapsed), then one that goes through.
        UtilSP.put(context(), "access_token", "Bearer lapsed");
        // With the lapsed token the publish fails and the add screen stays open, so the same
        // screen can publish again.
        publish(add, R.id.tv_private);
        waitFor("the failed publish", () -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        UtilSP.put(context(), "access_token", bearer);
        publish(add, R.id.tv_private);
        // isFinishing only becomes true once the successful publish closes the screen.
        waitFor("the screen to close", add::isFinishing);

        JsonObject made = row("Consultations", "Detail", "离职补偿怎么算？");
        // Choosing tv_private stores the consultation with IsPublic "0".
        assertEquals("0", made.get("IsPublic").getAsString());
        // The single-consultation GET returns the URL arrays and the OCR objects that the
        // attachment uploads added.
        JsonObject shown = call(bearer, "GET", "api/Consultations?Id=" + made.get("Id").getAsString(), null).getAsJsonObject();
        assertEquals(1, shown.getAsJsonArray("ImageUrl").size());
        assertEquals(1, shown.getAsJsonArray("VoiceUrl").size());
        assertEquals("合同第一条", shown.getAsJsonArray("OCRs").get(0).getAsJsonObject().get("Content").getAsString());
        // The list screen opened at the start refreshes to show the one consultation that this new
        // company owns.
        waitFor("the company's list to show it", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    @Test
    public void publishNeedsTextAndClosesOnlyWhenEveryUploadReported() {
        AddConsultActivity add = open(AddConsultActivity.class);
        publish(add, R.id.tv_public);
        // Publishing with empty content is refused with a toast, at once and with no wait.
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());

        click(add, R.id.tv_annex_ocr);
        answer(add, new Intent().putExtra("OcrContent", "第一段"));
        click(add, R.id.tv_annex_ocr);
        answer(add, new Intent().putExtra("OcrContent", "第二段"));
        click(add, R.id.tv_annex_voice);
        // The voice path names a file in the cache directory that is never created, so this one
        // upload fails.
        answer(add, new Intent().putExtra("voicePath", new File(context().getCacheDir(), "none.aac").getPath()));
        ((EditText) add.findViewById(R.id.et_add_consult_content)).setText("两段文字一段语音");
        publish(add, R.id.tv_public);

        // Both texts are stored, the voice upload fails: the screen must stay open.
        waitFor("the failed voice upload", () -> "上传失败，请检查网络...".equals(ShadowToast.getTextOfLatestToast()));
        String id = row("Consultations", "Detail", "两段文字一段语音").get("Id").getAsString();
        // Waits until both OCR rows for this consultation exist, so every upload has reported
        // before the screen's state is checked.
        waitFor("both texts stored", () -> BackendServer.store().rows("OCRs").stream()
                .filter(o -> id.equals(o.get("OwnerId").getAsString())).count() == 2);
        // A short idle runs anything the last report posted; the screen must still be open after
        // it.
        idleFor(100);
        assertFalse(add.isFinishing());
        // The activity is never destroyed, so it is taken off the default EventBus by hand; later
        // tests share that bus.
        EventBus.getDefault().unregister(add);
    }

    @Test
    public void latestPublicConsultationsComeInPagesOfTwenty() {
        // Posts twenty-one public consultations, numbered 0 to 20, which is one more than a page
        // holds.
        for (int i = 0; i <= 20; i++) {
            consult("公开咨询" + i, "1");
        }
        HomeMoreConsultActivity more = open(HomeMoreConsultActivity.class);
        ListView rows = more.findViewById(R.id.lv_home_more_micro);
        // Advances the clock 1.2 seconds so the screen's delayed loading can run before waiting
        // for its adapter.
        idleFor(1200);
        waitFor("the first page", () -> rows.getAdapter() != null);
        // The newest come first, so the first page holds numbers 20 down to 1.
        assertEquals(20, rows.getAdapter().getCount());
        assertEquals("公开咨询20", rowText(rows, 0, R.id.tv_hp_bottom_title2));

        // The list is scrolled to its last row before the upward drag from y 300 to y 100 on the
        // pull-to-refresh layout.
        rows.setSelection(19);
        idleFor(100);
        View ptr = more.findViewById(R.id.ptr_home_more_hp);
        drag(ptr, 300, 100);
        // Advances the clock past the layout's delayed posts before waiting for the second page to
        // be appended.
        idleFor(1600);
        waitFor("the next page", () -> rows.getAdapter().getCount() > 20);
        // Row index 20, the twenty-first row, is number 0, the oldest, and comes from the second
        // page.
        assertEquals("公开咨询0", rowText(rows, 20, R.id.tv_hp_bottom_title2));
    }

    @Test
    public void companyConsultationsListTheirReplies() {
        // Both consultations are private (IsPublic "0"), and only the first gets a lawyer's reply.
        String answered = consult("合同可以口头约定吗？", "0");
        consult("尚无解答的咨询", "0");
        lawyerReply(answered, lawyer(0).get("Id").getAsString(), "劳动合同应当书面订立。");

        EnterpriseConsultActivity list = open(EnterpriseConsultActivity.class);
        ListView rows = list.findViewById(R.id.lv_enter_consult);
        idleFor(1200);
        waitFor("the list", () -> rows.getAdapter() != null);
        // Index 1 is the older, answered consultation, because the list shows the newest first.
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("合同可以口头约定吗？", ((TextView) row.findViewById(R.id.tv_consult_question)).getText().toString());
        // The row counts its replies, and its nested reply list shows the lawyer's text in its
        // first row.
        assertEquals("已有1人解答", ((TextView) row.findViewById(R.id.tv_consult_number)).getText().toString());
        assertEquals("劳动合同应当书面订立。", rowText((ListView) row.findViewById(R.id.lv_consult_reply), 0, R.id.tv_consult_add));

        // Clicking the row opens the detail screen, with the consultation's Id as the "Id" extra.
        rows.performItemClick(row, 1, 1);
        ConsultDetailActivity detail = next(list, ConsultDetailActivity.class);
        assertEquals(answered, detail.getIntent().getStringExtra("Id"));
    }

    @Test
    public void consultationShowsItsAttachmentsImagesVoicesThenOcrAndItsReplies() {
        String id = consult("这份合同有效吗？", "0");
        // Two pictures (FileType "0") and one voice (FileType "3") are uploaded in mixed order.
        upload(id, "0", "p1.jpg");
        upload(id, "3", "v.aac");
        upload(id, "0", "p2.jpg");
        call(bearer, "POST", "api/OCRs", new FormBody.Builder().add("ConsultationId", id).add("Content", "第一条 甲方").build());
        lawyerReply(id, lawyer(1).get("Id").getAsString(), "有效。");
        JsonObject shown = call(bearer, "GET", "api/Consultations?Id=" + id, null).getAsJsonObject();
        // The image URLs as the server returns them, kept to compare with what the large-image
        // viewer receives.
        String[] images = {shown.getAsJsonArray("ImageUrl").get(0).getAsString(), shown.getAsJsonArray("ImageUrl").get(1).getAsString()};

        ConsultDetailActivity detail = detail(id);
        assertEquals(name(), ((TextView) detail.findViewById(R.id.tv_consult_detail_company)).getText().toString());
        assertEquals("这份合同有效吗？", ((TextView) detail.findViewById(R.id.tv_consult_detail_content)).getText().toString());
        assertEquals("有效。", rowText(detail.findViewById(R.id.lv_consult_detail), 0, R.id.tv_homepage_item_lawyer_detail));
        AdapterView<?> grid = detail.findViewById(R.id.gridview_consult_detail);
        // The grid has four cells: the two images, then the voice, then the OCR text, whatever the
        // upload order was.
        assertEquals(4, grid.getAdapter().getCount());

        // Position 1 is the second image. The viewer gets both image URLs and opens at pager index
        // 1.
        grid.performItemClick(null, 1, 1);
        LargeImgActivity large = next(detail, LargeImgActivity.class);
        assertArrayEquals(images, large.getIntent().getStringArrayExtra("listImages"));
        ViewPager pager = large.findViewById(R.id.vp_activity_large_image);
        assertEquals(1, pager.getCurrentItem());
        ViewGroup page = null;
        // Looks for the pager page whose second child reads "2/2", which is the page for the
        // tapped image. Clicking that page closes the viewer.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup p = (ViewGroup) pager.getChildAt(i);
            page = "2/2".equals(((TextView) p.getChildAt(1)).getText().toString()) ? p : page;
        }
        page.performClick();
        assertTrue(large.isFinishing());

        // Position 2 is the voice cell; it opens the player with that voice's URL.
        grid.performItemClick(null, 2, 2);
        assertEquals(shown.getAsJsonArray("VoiceUrl").get(0).getAsString(),
                next(detail, VoicePlayActivity.class).getIntent().getStringExtra("listVoice"));
        // Position 3 is the OCR cell; it opens a screen that shows the stored text.
        grid.performItemClick(null, 3, 3);
        OcrDisplayActivity ocr = next(detail, OcrDisplayActivity.class);
        assertEquals("第一条 甲方", ((TextView) ocr.findViewById(R.id.tv_ocr_display)).getText().toString());
    }

    @Test
    public void replyWithTextPictureAndVoice() throws IOException {
        // Every MediaPlayer source reports a length of 75000 ms, so playback counts down from
        // 01:15.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(75000, 0));
        String id = consult("社保基数怎么定？", "0");
        ConsultDetailActivity detail = detail(id);
        // Sending with empty text is refused with a toast before anything else happens.
        click(detail, R.id.im_advisory_send);
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.et_advisory_detail)).setText("补充：上年月均工资");
        click(detail, R.id.im_advisory_pic);
        answer(detail, new Intent().setData(galleryPicture(detail, image("r.png"))));
        click(detail, R.id.im_advisory_voice_icon);
        // The recording clock runs in real time. waitFor keeps idling the looper until the clock
        // shows one second.
        waitFor("a second of recording", () -> "00:01".equals(text(detail, R.id.tv_advisory_voice_time)));
        // The second click stops the recording; the third, below, plays it back.
        click(detail, R.id.im_advisory_voice_icon);
        // the recorder's file (the recorder is a stand-in that writes nothing)
        Files.write(new File(android.os.Environment.getExternalStorageDirectory(), "voice.aac").toPath(), new byte[]{1, 2});
        // Playback of the file written above. Its countdown starts from the 75-second length set
        // at the start of the test.
        click(detail, R.id.im_advisory_voice_icon);
        waitFor("the playback countdown from its length", () -> "01:15".equals(text(detail, R.id.tv_advisory_voice_time)));
        // Stops playback so the send that follows carries the recorded voice.
        click(detail, R.id.im_advisory_voice_icon);
        click(detail, R.id.im_advisory_send);
        // After the send, the voice panel is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_advisory_voice).getVisibility());

        ListView replies = detail.findViewById(R.id.lv_consult_detail);
        // The list must show the reply with its recorded duration of 00:01.
        waitFor("the reply with its voice in the list", () -> replies.getAdapter().getCount() == 1
                && "00:01".equals(rowText(replies, 0, R.id.tv_homepage_item_voice)));
        JsonObject reply = row("ConsultationReplies", "ConsultationId", id);
        // The detail screen's pull-to-refresh stays enabled after the send.
        assertTrue(detail.findViewById(R.id.ptr_hp_bottom).isEnabled());
        assertEquals("补充：上年月均工资", reply.get("Detail").getAsString());
        assertEquals("00:01", reply.get("Duration").getAsString());
        JsonObject shown = call(bearer, "GET", "api/ConsultationReplies/Search?consultationId=" + id, null)
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, shown.getAsJsonArray("ImageUrl").size());
        assertEquals(1, shown.getAsJsonArray("VoiceUrl").size());
    }

    @Test
    public void ownReplyCanBeWithdrawnWithinFiveMinutesOnly() {
        String id = consult("能撤回吗？", "0");
        String fresh = reply(id, "刚发的回复");
        String old = reply(id, "六分钟前的回复");
        // Backdates the second reply in the store by six minutes, in the server's zoneless
        // China-time format, which is past the five-minute limit.
        storeRow("ConsultationReplies", old).addProperty("CreatedDate", chinaTime(System.currentTimeMillis() - 6 * 60000));

        ConsultDetailActivity detail = detail(id);
        ListView replies = detail.findViewById(R.id.lv_consult_detail);
        // Row 0 is the fresh reply and row 1 the backdated one.
        View freshDelete = replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_delete);
        View oldDelete = replies.getAdapter().getView(1, null, replies).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, freshDelete.getVisibility());
        assertEquals(View.GONE, oldDelete.getVisibility());

        // The hidden button is clicked anyway, to check that the screen refuses with the
        // five-minute toast.
        oldDelete.performClick();
        assertEquals("撤回失败，发送时间超过5分钟！", ShadowToast.getTextOfLatestToast());
        freshDelete.performClick();
        waitFor("the list without the withdrawn reply", () -> replies.getAdapter().getCount() == 1);
        assertEquals("六分钟前的回复", rowText(replies, 0, R.id.tv_homepage_item_lawyer_detail));
        // storeRow returns null once the reply row is gone from the store.
        assertEquals(null, storeRow("ConsultationReplies", fresh));
        assertEquals(old, storeRow("ConsultationReplies", old).get("Id").getAsString());
    }

    @Test
    public void replyingLawyersInformationIsThatLawyers() {
        String id = consult("竞业限制多久？", "0");
        JsonObject first = lawyer(0);
        lawyerReply(id, first.get("Id").getAsString(), "最长两年。");
        lawyerReply(id, lawyer(1).get("Id").getAsString(), "需支付补偿。");
        ConsultDetailActivity detail = detail(id);
        ListView replies = detail.findViewById(R.id.lv_consult_detail);
        // Row 1 is built after row 0, so a click on row 0's avatar must still refer to its own
        // lawyer rather than to the last row built.
        View row = replies.getAdapter().getView(0, null, replies);
        replies.getAdapter().getView(1, null, replies);

        row.findViewById(R.id.im_homepage_item_lawyer_iamge).performClick();
        LawyerInfoActivity info = next(detail, LawyerInfoActivity.class);
        // The expected areas are fetched from the server for the same MemberId.
        String areas = call(bearer, "GET", "api/MemberInProfessionalAreas/Search?MemberId=" + first.get("Id").getAsString(), null)
                .getAsJsonObject().get("ProfessionalAreas").getAsString();
        waitFor("the lawyer's areas", () -> areas.equals(text(info, R.id.tv_info_expert)));
        assertEquals(first.get("UserName").getAsString(), text(info, R.id.tv_info_name));
        assertEquals(first.getAsJsonObject("ServiceGroup").get("Name").getAsString(), text(info, R.id.tv_info_group));
        assertEquals(first.getAsJsonObject("Organization").get("Name").getAsString(), text(info, R.id.tv_info_belong));
        String phone = first.get("PhoneNumber").getAsString();
        // The phone is shown masked: the first three digits, four stars, then the digits from the
        // eighth on. For 13812345678 that gives 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(info, R.id.tv_info_phone));
    }

    @Test
    public void askingCompanysInformationFromThePortrait() {
        // storeRow returns the row the store holds, so adding District here changes what the
        // server returns afterwards.
        JsonObject company = storeRow("Companies", (String) UtilSP.get(context(), "Id", ""));
        company.add("District", new JsonParser().parse("{\"Name\":\"朝阳区\",\"City\":{\"Name\":\"北京市\","
                + "\"Province\":{\"Name\":\"北京\",\"Country\":{\"Name\":\"中国\"}}}}"));
        ConsultDetailActivity detail = detail(consult("我们的地址对吗？", "0"));
        detail.findViewById(R.id.img_portrait).performClick();
        CompanyDetailActivity shown = next(detail, CompanyDetailActivity.class);
        assertEquals(name(), text(shown, R.id.tv_company_detail_name));
        // The address joins the country, province, city and district names with no separator.
        assertEquals("中国北京北京市朝阳区", text(shown, R.id.tv_company_detail_addr));
        assertEquals("朝阳区", text(shown, R.id.tv_company_detail_contact));
    }

    @Test
    public void recordVoiceNoteAndReturnItsPath() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(75000, 0));
        AddConsultActivity add = open(AddConsultActivity.class);
        click(add, R.id.tv_annex_voice);
        VoiceActivity voice = next(add, VoiceActivity.class);
        click(voice, R.id.startRecord);
        // Starting a recording shows 00:00 in the hint.
        assertEquals("00:00", text(voice, R.id.tv_hint));
        click(voice, R.id.stopRecord);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_btn_select).getVisibility());
        click(voice, R.id.startPlay);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.stopPlay).getVisibility());
        // Playback counts down from the 75-second length that the media info provider reports.
        waitFor("the playback countdown from its length", () -> "01:15".equals(text(voice, R.id.tv_hint)));
        click(voice, R.id.stopPlay);
        // Choosing to record again brings the record button back.
        click(voice, R.id.btn_rerecording);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.startRecord).getVisibility());
        click(voice, R.id.startRecord);
        click(voice, R.id.stopRecord);
        click(voice, R.id.btn_confirm);

        assertTrue(voice.isFinishing());
        // The confirmed result carries a .aac path under external storage.
        String path = shadowOf(voice).getResultIntent().getStringExtra("voicePath");
        assertTrue(path, path.startsWith(android.os.Environment.getExternalStorageDirectory().getPath()) && path.endsWith(".aac"));
        // The result is handed to the add screen by hand; it then shows one grid cell for the
        // voice.
        shadowOf(add).receiveResult(voice.getIntent(), Activity.RESULT_OK, shadowOf(voice).getResultIntent());
        assertEquals(1, ((AdapterView<?>) add.findViewById(R.id.gridview_add_consult)).getAdapter().getCount());
    }

    @Test
    public void closedRecordingScreensStopTheirClocks() throws InterruptedException {
        ActivityController<VoiceActivity> voice = Robolectric.buildActivity(VoiceActivity.class).setup();
        ActivityController<ConsultDetailActivity> detail = Robolectric.buildActivity(ConsultDetailActivity.class).setup();
        click(voice.get(), R.id.startRecord);
        click(detail.get(), R.id.im_advisory_voice_icon);
        // Both screens are destroyed while their clocks are running.
        voice.pause().stop().destroy();
        detail.pause().stop().destroy();
        // One and a half real seconds pass, enough for a running clock to tick past one second.
        // idleFor(0) then runs anything that was posted.
        Thread.sleep(1500);
        idleFor(0);
        // Both time labels must still read 00:00.
        assertEquals("00:00", text(voice.get(), R.id.tv_hint));
        assertEquals("00:00", text(detail.get(), R.id.tv_advisory_voice_time));
    }

    @Test
    @Config(shadows = FullStorageRecorder.class)
    public void aRecordingThatCannotStartLeavesTheRecordButton() {
        VoiceActivity voice = open(VoiceActivity.class);
        click(voice, R.id.startRecord);
        // prepare throws, so the voice screen stays on its record button.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.startRecord).getVisibility());
        ConsultDetailActivity detail = open(ConsultDetailActivity.class);
        click(detail, R.id.im_advisory_voice_icon);
        // The detail screen falls back to its prompt text instead of a running clock.
        assertEquals("点击开始录音", text(detail, R.id.tv_advisory_voice_time));
    }

    /** A recorder on a device whose storage is full: prepare fails. */
    @Implements(MediaRecorder.class)
    public static class FullStorageRecorder extends ShadowMediaRecorder {
        /**
         * Makes prepare throw a checked IOException even though its signature declares none.
         */
        @Implementation
        @Override
        protected void prepare() {
            FullStorageRecorder.<RuntimeException>raise(new IOException("no space left"));
        }

        /**
         * T is inferred as RuntimeException at the call site, which lets a checked exception leave
         * without being declared or wrapped.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable e) throws T {
            // The unchecked cast does nothing at run time, so the IOException itself is thrown.
            throw (T) e;
        }
    }

    @Test
    public void ocrAPhotographedDocumentThenConfirmTheEditedText() throws IOException {
        AddConsultActivity add = open(AddConsultActivity.class);
        click(add, R.id.tv_annex_ocr);
        OcrActivity ocr = next(add, OcrActivity.class);
        click(ocr, R.id.tv_ocr_identify_text);
        // Asking for recognition with no photo is refused with a toast.
        assertEquals("无法识别，请添加图片！", ShadowToast.getTextOfLatestToast());

        // The camera permission is granted first, so the add-picture click starts the camera
        // intent.
        shadowOf(ocr.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(ocr, R.id.tv_ocr_add_pic);
        // The camera intent carries the file URI it should write to. The test writes a 2000x1500
        // PNG there itself.
        Intent camera = shadowOf(ocr).getNextStartedActivity();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        cameraPhoto(photo);
        // The system made the screen anew while the camera was in front.
        ocr = open(OcrActivity.class, ocr.getIntent());
        shadowOf(ocr).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The preview is the photo, sampled down to the screen's width.
        int shown = shownWidth(ocr.findViewById(R.id.im_scan_image));
        // The preview bitmap is at least the screen's width and narrower than the 2000-pixel
        // photo.
        assertTrue(shown + " px", shown >= ocr.getResources().getDisplayMetrics().widthPixels && shown < 2000);
        // What the compressed photo reads as: the stand-in's OCR returns the file's own lines.
        Files.write(new File(photo.getParentFile(), "ocr.jpg").toPath(), "劳动合同\n第一条 试用期".getBytes(StandardCharsets.UTF_8));
        // The first click with a photo present starts recognition; the edit box is then filled
        // from the reply.
        click(ocr, R.id.tv_ocr_identify_text);
        EditText edit = ocr.findViewById(R.id.et_ocr_text);
        waitFor("the recognised text", () -> edit.length() > 0);
        assertEquals("劳动合同\n第一条 试用期", edit.getText().toString());

        edit.setText("劳动合同\n第一条 试用期三个月");
        // With text present the same button confirms. The screen closes with OcrContent, and the
        // edited text is stored as an OCR row.
        click(ocr, R.id.tv_ocr_identify_text);
        waitFor("the screen to close", ocr::isFinishing);
        assertEquals("劳动合同\n第一条 试用期三个月", shadowOf(ocr).getResultIntent().getStringExtra("OcrContent"));
        assertEquals("劳动合同\n第一条 试用期三个月", row("OCRs", "Content", "劳动合同\n第一条 试用期三个月").get("Content").getAsString());
    }

    @Test
    public void viewersPlayShowAndDeleteAttachments() throws IOException {
        // Every source reports a length of 3000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow as it is created, so that a player's state can be checked
        // after it finishes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // No listVoice extra is given, so playing shows the cannot-play toast.
        VoicePlayActivity none = open(VoicePlayActivity.class);
        click(none, R.id.ibn_voice_display_play);
        assertEquals("该音频无法播放！", ShadowToast.getTextOfLatestToast());
        VoicePlayActivity play = open(VoicePlayActivity.class,
                new Intent(context(), VoicePlayActivity.class).putExtra("listVoice", SERVER + "files/v.aac"));
        // Clicks toggle between playing and stopped, and the label follows each click.
        click(play, R.id.ibn_voice_display_play);
        assertEquals("点击停止播放", text(play, R.id.tv_voice_display));
        click(play, R.id.ibn_voice_display_play);
        assertEquals("点击播放音频", text(play, R.id.tv_voice_display));
        click(play, R.id.ibn_voice_display_play);
        // Advancing the clock the full 3000 ms lets playback complete, and the label returns to
        // its idle text.
        idleFor(3000);
        assertEquals("点击播放音频", text(play, R.id.tv_voice_display));
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        click(play, R.id.ibn_voice_display_play);
        assertEquals("点击停止播放", text(play, R.id.tv_voice_display));
        String gone = SERVER + "files/gone.aac";
        // Registering an exception for this data source makes setting it on a player throw. The
        // screen then shows the toast and stays idle.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context(), Uri.parse(gone)), new IOException("gone"));
        VoicePlayActivity broken = open(VoicePlayActivity.class, new Intent(context(), VoicePlayActivity.class).putExtra("listVoice", gone));
        click(broken, R.id.ibn_voice_display_play);
        assertEquals("该音频无法播放！", ShadowToast.getTextOfLatestToast());
        assertEquals("点击播放音频", text(broken, R.id.tv_voice_display));

        BigPictureActivity big = open(BigPictureActivity.class,
                new Intent(context(), BigPictureActivity.class).putExtra(BigPictureActivity.FLAG_IMAGE_URL, SERVER + "files/p.png"));
        // Tapping the picture closes its screen.
        big.findViewById(R.id.iv_big_pic).performClick();
        assertTrue(big.isFinishing());

        String photo = cameraPhoto(new File(context().getCacheDir(), "big.png")).getPath();
        // Three copies of the 2000-pixel photo, opened at index 2 with deleting enabled.
        ActivityImageViewLocal local = open(ActivityImageViewLocal.class, new Intent(context(), ActivityImageViewLocal.class)
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(photo, photo, photo)))
                .putExtra("index", 2).putExtra("showDelete", true));
        // The index is shown as position plus one over the count: index 2 of 3 reads "3 / 3".
        assertEquals("3 / 3", text(local, R.id.tv_activity_imageview_local_index));
        // The first page's bitmap is narrower than the 2000-pixel file.
        assertTrue(shownWidth(((ViewGroup) local.findViewById(R.id.vp_activity_imageview_local)).getChildAt(0)) < 2000);
        // Deleting one image leaves two, and the index drops to "2 / 2".
        click(local, R.id.tv_activity_imageview_local_delete);
        assertEquals("2 / 2", text(local, R.id.tv_activity_imageview_local_index));
        click(local, R.id.tv_activity_imageview_local_delete);
        click(local, R.id.tv_activity_imageview_local_delete);
        // Deleting the last image closes the screen and returns an empty "images" list.
        assertTrue(local.isFinishing());
        assertEquals(0, shadowOf(local).getResultIntent().getStringArrayListExtra("images").size());
    }

    @Test
    public void reusedRowsShowTheirOwnItem() {
        Gson gson = new Gson();
        ListView parent = new ListView(context());
        // Two replies: the first has an avatar URL, the second an empty Member. Both are built
        // with Gson's lenient parsing of unquoted keys.
        AdvisoryAdapter replies = new AdvisoryAdapter(context(), Arrays.asList(
                gson.fromJson("{MemberId:'a',Member:{ImageUrl:'" + SERVER + "files/seed/p.png'},Duration:'00:03',VoiceUrl:['v']}",
                        AnswerListResponse.AnswerListBean.class),
                gson.fromJson("{MemberId:'b',Member:{},Duration:'00:07',VoiceUrl:['v']}", AnswerListResponse.AnswerListBean.class)));
        View row = replies.getView(0, null, parent);
        ImageView head = row.findViewById(R.id.im_homepage_item_lawyer_iamge);
        // Waits until the first row's avatar has a drawable before the row is reused.
        waitFor("the first row's avatar", () -> head.getDrawable() != null);
        // Rebinding the same row to the reply with no image must clear the old avatar and show
        // 00:07.
        replies.getView(1, row, parent);
        assertEquals(null, head.getDrawable());
        assertEquals("00:07", ((TextView) row.findViewById(R.id.tv_homepage_item_voice)).getText().toString());

        EnterpriseCosultAdapter consults = new EnterpriseCosultAdapter(context(), Arrays.asList(
                gson.fromJson("{Detail:'有解答',ConsultationReplies:[{}]}", ConsultResponse.ConsultItem.class),
                gson.fromJson("{Detail:'无解答'}", ConsultResponse.ConsultItem.class)));
        row = consults.getView(0, null, parent);
        // Reusing the answered item's row for the unanswered one must drop its nested reply
        // adapter.
        consults.getView(1, row, parent);
        assertEquals(null, ((ListView) row.findViewById(R.id.lv_consult_reply)).getAdapter());
    }

    // ---- helpers ----

    private void publish(AddConsultActivity add, int choice) {
        // The release button opens a popup. Its public or private choice is clicked by id, then a
        // short idle runs what that click posted.
        click(add, R.id.btn_add_consult_release);
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        idleFor(10);
    }

    /** Hands the screen's last started screen a result, as the picker or the sub-screen would. */
    private static void answer(Activity screen, Intent result) {
        // The next started intent is consumed, so each answer pairs with the one click just before
        // it.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    private File image(String name) throws IOException {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 8x8 PNG, enough to be decoded as a gallery picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A picture of a camera's size. */
    private static File cameraPhoto(File file) throws IOException {
        // A 2000x1500 black image written as PNG, whatever the file's name.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static int shownWidth(View image) {
        // The width of the bitmap the ImageView holds, which shows whether the picture was sampled
        // down.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
    }

    private File text(String name, String content) throws IOException {
        File file = new File(context().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private ConsultDetailActivity detail(String id) {
        ConsultDetailActivity detail = open(ConsultDetailActivity.class,
                new Intent(context(), ConsultDetailActivity.class).putExtra("Id", id));
        // Waits for the content to show, advances the clock 1.2 seconds for delayed posts, then
        // waits for the reply adapter.
        waitFor("the consultation", () -> text(detail, R.id.tv_consult_detail_content).length() > 0);
        idleFor(1200);
        ListView replies = detail.findViewById(R.id.lv_consult_detail);
        waitFor("the replies", () -> replies.getAdapter() != null);
        return detail;
    }

    private String consult(String detail, String isPublic) {
        // The id is made here, so tests can refer to the consultation without reading it back.
        String id = UUID.randomUUID().toString();
        call(bearer, "POST", "api/Consultations", new FormBody.Builder().add("Id", id).add("IsPublic", isPublic)
                .add("Title", "--").add("ProfessionalAreaId", "1").add("Detail", detail).build());
        return id;
    }

    private String reply(String consultId, String detail) {
        String id = UUID.randomUUID().toString();
        call(bearer, "POST", "api/ConsultationReplies", new FormBody.Builder().add("Id", id)
                .add("ConsultationId", consultId).add("Detail", detail).build());
        return id;
    }

    private void upload(String ownerId, String fileType, String name) {
        // A multipart form carrying the owner Id, the model "Consultations", the FileType and one
        // file part of one byte under the given name.
        call(bearer, "POST", "api/Files/Upload", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Id", ownerId).addFormDataPart("Model", "Consultations").addFormDataPart("FileType", fileType)
                .addFormDataPart("files", name, RequestBody.create(null, new byte[]{1})).build());
    }

    /** A lawyer's reply: lawyers answer from their own app, so it goes straight into the store. */
    private static void lawyerReply(String consultId, String memberId, String detail) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Id", UUID.randomUUID().toString());
        reply.addProperty("ConsultationId", consultId);
        reply.addProperty("MemberId", memberId);
        reply.addProperty("Detail", detail);
        reply.addProperty("CreatedDate", chinaTime(System.currentTimeMillis()));
        // The store is shared with the server's request threads, so the row is added while holding
        // the store's monitor.
        synchronized (BackendServer.store()) {
            BackendServer.store().table("ConsultationReplies").add(reply);
        }
    }

    private static JsonObject lawyer(int index) {
        // A Members row picked by its position in the store's order.
        return BackendServer.store().rows("Members").get(index);
    }

    /** The live store row with the given Id, or null. */
    private static JsonObject storeRow(String table, String id) {
        // Iterates table(), so the object returned is the stored row itself and edits to it change
        // it.
        for (JsonObject o : BackendServer.store().table(table)) {
            if (id.equals(o.get("Id").getAsString())) {
                return o;
            }
        }
        return null;
    }

    private String name() {
        // The signed-in company's name, found through the Id that signIn stored.
        return storeRow("Companies", (String) UtilSP.get(context(), "Id", "")).get("Name").getAsString();
    }

    /** A time as the server stamps its rows. */
    private static String chinaTime(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // GMT+8 has no daylight saving, like Asia/Shanghai. For example, epoch 0 formats as
        // 1970-01-01T08:00:00.
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(millis));
    }
}

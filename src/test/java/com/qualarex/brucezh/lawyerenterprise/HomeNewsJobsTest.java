/*
 * Drives the app's home, news and company screens against the in-process backend and checks what
 * the user sees and what the server stores. Most tests start from home(), which registers and
 * signs in a new company, keeps its bearer token for direct API calls and waits until the main
 * screen's news and consultation lists have adapters. Rows a test adds to the shared Store go
 * through add or work and are removed again in a finally block, because later tests read the same
 * tables. Holding the Store's monitor blocks add and drop, and any server code that also
 * synchronizes on it, which some tests use to keep a reply pending while they act on the screen.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualarex.brucezh.lawyerenterprise.activities.AddConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.EnterpriseConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.HomeMoreConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.HomeMoreNewActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MainActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MineActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MyCollectActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MyDataActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.NewDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.SelectShortcutActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.WebViewActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ConsultDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the home page, the shortcut tiles, the news and the company page, run through the screens. */
public class HomeNewsJobsTest extends AppTestCase {

    /**
     * Token from the latest home() sign-in; call uses it to read the server's view of the same
     * company.
     */
    private String bearer;

    /** Signs a fresh company in and brings up the main screen with its lists loaded. */
    MainActivity home() {
        // Every call registers a new company, so each test works on its own account and its own
        // stored state.
        bearer = signIn(registerCompany("abc12345"), "abc12345");
        MainActivity main = open(MainActivity.class);
        ListView news = main.findViewById(R.id.lv_home_new);
        ListView consults = main.findViewById(R.id.lv_home_consultation);
        // Both lists fill from network replies, so returning before both adapters exist would let
        // callers read empty lists.
        waitFor("the home lists", () -> news.getAdapter() != null && consults.getAdapter() != null);
        return main;
    }

    /** The cell of a grid, laid out (a grid draws its cells only in a layout pass). */
    static View cell(Activity screen, int gridId, int position) {
        RecyclerView grid = screen.findViewById(gridId);
        // A width of exactly 480 with an unspecified height lets the grid grow to fit every cell;
        // a bounded height could leave later positions such as 7 unbound, and
        // findViewHolderForAdapterPosition would then return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The grid is laid out at the height it just measured, so all of its cells get views.
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the tile caption; the cell must contain a TextView with id tv_txt or this throws.
     */
    static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_txt)).getText().toString();
    }

    /**
     * Holds the Store's monitor so the row is never added while other code that locks the same
     * Store is reading the table.
     */
    static void add(String table, JsonObject row) {
        Store store = BackendServer.store();
        synchronized (store) {
            store.table(table).add(row);
        }
    }

    /**
     * Removes every row whose Id matches, so a duplicate Id is cleared as well; each row must have
     * an Id or getAsString throws.
     */
    static void drop(String table, String id) {
        Store store = BackendServer.store();
        synchronized (store) {
            store.table(table).removeIf(o -> id.equals(o.get("Id").getAsString()));
        }
    }

    /** Adds a news article to the server (the newest); returns its Id. */
    static String work(String title, String content) {
        // The random UUID keeps Ids unique across runs, and the caller drops the article by this
        // Id when it is done.
        JsonObject w = new JsonObject();
        String id = UUID.randomUUID().toString();
        w.addProperty("Id", id);
        w.addProperty("Title", title);
        w.addProperty("ImageUrl", SERVER + "files/seed/p.png");
        w.addProperty("Content", content);
        w.addProperty("CreatedDate", "2019-06-01T09:00:00");
        add("Works", w);
        return id;
    }

    /** A picture in the gallery: the gallery's row for the returned uri names the file. */
    static Uri galleryPicture(Activity screen) throws IOException {
        // The nanoTime suffix gives each call its own file name in the cache directory, so a
        // second picture never overwrites the first.
        File file = new File(screen.getCacheDir(), "gallery" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 ARGB bitmap written as PNG gives the screen a real image file to decode and
            // upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return galleryPicture(screen, file);
    }

    /** Answers the gallery that the screen opened last with the picture. */
    static void pick(Activity screen) throws IOException {
        // getNextStartedActivity consumes the intent, so the screen must have started the picker
        // before this and since the last read; a null intent fails at getAction.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Robolectric does not deliver results on its own, so the test hands RESULT_OK with the
        // picture's uri straight to the screen.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(galleryPicture(screen)));
    }

    @Test
    public void homePageShowsNewsAndConsultationsAndRefreshesOnANewConsultation() {
        MainActivity main = home();
        // The banner's pager is its first child, and its page count must equal the number of
        // Carousels rows.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_hp)).getChildAt(0);
        waitFor("the banner", () -> banner.getAdapter() != null);
        assertEquals(BackendServer.store().rows("Carousels").size(), banner.getAdapter().getCount());
        // Asks for three articles, but the home list must show only two, so the extra one proves
        // the screen caps the list itself.
        JsonArray works = call(bearer, "GET", "api/Works/Search?RowId=0&PageSize=3", null).getAsJsonArray();
        ListView news = main.findViewById(R.id.lv_home_new);
        assertEquals(2, news.getAdapter().getCount());
        assertEquals(works.get(0).getAsJsonObject().get("Title").getAsString(), rowText(news, 0, R.id.tv_info_item_briefly));
        // Row 1 must open the second article from the server's search, which checks that rows and
        // Ids line up beyond the first row.
        clickRow(news, 1);
        assertEquals(works.get(1).getAsJsonObject().get("Id").getAsString(),
                next(main, NewDetailActivity.class).getIntent().getStringExtra("Id"));
        click(main, R.id.tv_more_home_new);
        next(main, HomeMoreNewActivity.class);

        // a pull on the page reloads the news
        idleFor(1200);
        // work appends the article, so it becomes the first result; the finally block removes it
        // even when the wait times out.
        String pulled = work("下拉刷新的新闻", "<p>正文</p>");
        try {
            // The scroll view must be at the top for the drag to reach the pull-to-refresh header
            // rather than scrolling the page.
            main.findViewById(R.id.hp_scrollview).scrollTo(0, 0);
            // Dragging from y 10 to y 400 pulls down far enough to start a refresh.
            drag(main.findViewById(R.id.ptr_hp), 10, 400);
            // Each poll idles 100 ms so the queued reply and list update get a chance to run
            // before the first row is read again.
            waitFor("the pulled news", () -> {
                idleFor(100);
                return "下拉刷新的新闻".equals(rowText(news, 0, R.id.tv_info_item_briefly));
            });
        } finally {
            drop("Works", pulled);
        }

        // a public consultation published from the bottom bar shows at the top of the home list
        click(main, R.id.ll_find);
        AddConsultActivity add = next(main, AddConsultActivity.class);
        ((EditText) add.findViewById(R.id.et_add_consult_content)).setText("首页刷新的咨询");
        click(add, R.id.btn_add_consult_release);
        // The release button opens a popup window; tapping tv_public in it publishes the
        // consultation as public, which the home list shows.
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_public).performClick();
        ListView consults = main.findViewById(R.id.lv_home_consultation);
        waitFor("the new consultation on the home page",
                () -> "首页刷新的咨询".equals(rowText(consults, 0, R.id.tv_hp_bottom_title2)));
        clickRow(consults, 0);
        String id = next(main, ConsultDetailActivity.class).getIntent().getStringExtra("Id");
        // The Id handed to the detail screen must name a stored consultation whose Detail is the
        // text typed here.
        assertEquals("首页刷新的咨询", call(bearer, "GET", "api/Consultations?Id=" + id, null)
                .getAsJsonObject().get("Detail").getAsString());
    }

    @Test
    public void shortcutTilesAreEditedKeptAtSevenAndStored() {
        MainActivity main = home();
        // Tile 0 starts the enterprise consultation screen, so the test shows that this tile is
        // present before the edit.
        cell(main, R.id.rv_home_select_list, 0).performClick();
        next(main, EnterpriseConsultActivity.class);
        // Position 7, the eighth tile, opens the selection screen, which receives the seven chosen
        // shortcuts as selectList.
        cell(main, R.id.rv_home_select_list, 7).performClick();
        SelectShortcutActivity select = next(main, SelectShortcutActivity.class);
        assertEquals(7, ((List<?>) select.getIntent().getSerializableExtra("selectList")).size());

        // The first tap on the title's right button enters edit mode, which changes the button's
        // label.
        click(select, R.id.tv_base_title_right);
        assertEquals("完成", text(select, R.id.tv_base_title_right));
        // With seven tiles already chosen, adding cell 1 is refused with a toast naming the limit
        // of 7.
        cell(select, R.id.rv_consult_help, 1).performClick();
        assertEquals("最多只能添加7个应用", ShadowToast.getTextOfLatestToast());
        // Tapping cell 0 removes the enterprise tile, leaving 6, and tapping cell 1 then adds it,
        // giving 7 again; the new tile goes last, just before the fixed tile that opens the
        // selection screen.
        cell(select, R.id.rv_consult_help, 0).performClick();
        cell(select, R.id.rv_consult_help, 1).performClick();
        // The second tap on the same button saves and finishes the selection screen.
        click(select, R.id.tv_base_title_right);
        assertTrue(select.isFinishing());
        // The finished screen's result code and intent are passed to the main screen by hand,
        // because the test must deliver the result itself.
        shadowOf(main).receiveResult(new Intent(main, SelectShortcutActivity.class),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        String[] expected = {"法律求助", "典型案例", "实用链接", "微讲座", "微视频", "常用法规", "我要咨询", "全部应用"};
        // A newly created main screen must show the same order, which shows that the choice was
        // stored and not just held by the first screen.
        MainActivity again = open(MainActivity.class);
        for (MainActivity screen : new MainActivity[]{main, again}) {
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], label(cell(screen, R.id.rv_home_select_list, i)));
            }
        }
    }

    @Test
    public void everyShortcutLabelOpensItsScreenWithItsExtras() {
        MainActivity main = home();
        cell(main, R.id.rv_home_select_list, 7).performClick();
        SelectShortcutActivity select = next(main, SelectShortcutActivity.class);
        // Each entry is "label Screen [key=value]"; the label contains no space, so split gives
        // the label, the simple class name and an optional int extra, and "-" means the tap must
        // start nothing.
        String[][] grids = {
                {"企业咨询 EnterpriseConsultActivity", "我要咨询 AddConsultActivity", "法律求助 LawHelpActivity",
                        "我要求助 AddLawHelpActivity", "服务事项 ServiceHandleActivity", "服务中 ServiceHandleActivity from=1",
                        "等待评价 ServiceHandleActivity from=2", "服务结束 ServiceHandleActivity from=3"},
                {"典型案例 ClassicCaseActivity", "法律导航 LawNavigateActivity from=0", "常用法规 LawNavigateActivity from=0",
                        "实用链接 LawNavigateActivity from=1", "微视频 MicroFilmActivity type_id=0",
                        "微讲座 MicroFilmActivity type_id=1", "动态新闻 HomeMoreNewActivity", "意见反馈 -"},
                {"我的名片 MineActivity", "我的收藏 -", "代办事项 TodoActivity", "设置 SettingActivity"}};
        // The three grids line up with the three rows of the table above, by index.
        int[] gridIds = {R.id.rv_consult_help, R.id.rv_study_law, R.id.rv_my_info};
        for (int g = 0; g < grids.length; g++) {
            for (int i = 0; i < grids[g].length; i++) {
                String[] want = grids[g][i].split(" ");
                View cell = cell(select, gridIds[g], i);
                assertEquals(want[0], label(cell));
                cell.performClick();
                Intent started = shadowOf(select).getNextStartedActivity();
                if (want[1].equals("-")) {
                    assertNull(want[0], started);
                    continue;
                }
                // replaceAll strips everything up to the last dot, so "x.y.LawHelpActivity"
                // becomes "LawHelpActivity".
                assertEquals(want[0], want[1], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
                if (want.length > 2) {
                    String[] extra = want[2].split("=");
                    // The default of -9 makes a missing extra fail instead of quietly matching a 0
                    // in the table.
                    assertEquals(want[0], Integer.parseInt(extra[1]), started.getIntExtra(extra[0], -9));
                } else {
                    // Tiles listed without an extra must start their screen with no extras at all.
                    assertNull(want[0], started.getExtras());
                }
                try {
                    // Each target screen is then built with the exact intent it received, so a
                    // screen that cannot start from that intent fails the test.
                    open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
                } catch (ClassNotFoundException e) {
                    // A component naming a class that cannot be loaded is reported as a test
                    // failure, not as a checked exception.
                    throw new AssertionError(e);
                }
            }
        }
    }

    @Test
    public void allNewsComeInPagesAndRefreshFromTheFirst() {
        List<String> added = new ArrayList<>();
        try {
            // Twenty-two articles are added, and each new one is newest, so item 21 heads the list
            // and the first page holds items 21 down to 2.
            for (int i = 0; i < 22; i++) {
                added.add(work("分页新闻" + i, "<p>正文</p>"));
            }
            MainActivity main = home();
            click(main, R.id.tv_more_home_new);
            HomeMoreNewActivity more = next(main, HomeMoreNewActivity.class);
            ListView rows = more.findViewById(R.id.lv_home_more_new);
            idleFor(1200);
            waitFor("the first page", () -> rows.getAdapter() != null);
            // The first page holds 20 rows even though more articles exist.
            assertEquals(20, rows.getAdapter().getCount());
            assertEquals("分页新闻21", rowText(rows, 0, R.id.tv_info_item_briefly));
            assertEquals("2019-06-01", rowText(rows, 0, R.id.tv_info_item_time));

            // Read after the seeding, so the total includes the 22 added articles plus whatever
            // the Works table held before.
            int all = BackendServer.store().rows("Works").size();
            View ptr = more.findViewById(R.id.ptr_home_more_hp);
            // Selecting row 19 puts the list at its end, so the upward drag from 300 to 100 asks
            // for the next page, not a refresh.
            rows.setSelection(19);
            idleFor(100);
            drag(ptr, 300, 100);
            idleFor(1600);
            waitFor("the next page", () -> rows.getAdapter().getCount() > 20);
            assertEquals(all, rows.getAdapter().getCount());
            // Rows 0 to 19 are items 21 to 2, so row 20, the first row of the second page, is item
            // 1.
            assertEquals("分页新闻1", rowText(rows, 20, R.id.tv_info_item_briefly));

            rows.setSelection(0);
            idleFor(100);
            // Returning to the top and dragging down from 10 to 400 starts a refresh from the
            // first page.
            drag(ptr, 10, 400);
            // a row still shown while the refresh waits for its reply opens its article
            synchronized (BackendServer.store()) {
                idleFor(1100);
                clickRow(rows, 2);
            }
            // Row 2 shows items 21, 20 and 19 in turn, so it must open added.get(19), the third
            // newest.
            assertEquals(added.get(19), next(more, NewDetailActivity.class).getIntent().getStringExtra("Id"));
            // After the refresh the list shrinks back to the first 20 rows, and row 2 must still
            // open the same article.
            waitFor("the first page again", () -> rows.getAdapter().getCount() == 20);
            clickRow(rows, 2);
            assertEquals(added.get(19), next(more, NewDetailActivity.class).getIntent().getStringExtra("Id"));
        } finally {
            // Every added article is removed, even when an assertion fails midway, so the Works
            // table regains its earlier size.
            for (String id : added) {
                drop("Works", id);
            }
        }
    }

    @Test
    public void homeListsShowTenConsultationsAndTwoNewsWithTheirMoreLinks() {
        List<String> added = new ArrayList<>();
        // Kept so the finally block can put back the Works rows dropped below.
        List<JsonObject> works = BackendServer.store().rows("Works");
        try {
            // Eleven public consultations, one more than the home list may show; the last one
            // added ends up on top.
            for (int i = 0; i < 11; i++) {
                JsonObject c = new JsonObject();
                added.add(UUID.randomUUID().toString());
                c.addProperty("Id", added.get(i));
                c.addProperty("IsPublic", "1");
                c.addProperty("Title", "--");
                c.addProperty("Detail", "首页咨询" + i);
                // Each consultation is tied to the first company in the Companies table.
                c.addProperty("CompanyId", BackendServer.store().rows("Companies").get(0).get("Id").getAsString());
                c.addProperty("CreatedDate", "2019-06-01T09:00:00");
                add("Consultations", c);
            }
            // Only the first two articles are left, so the home news list is full and there is
            // nothing more to open.
            for (JsonObject w : works.subList(2, works.size())) {
                drop("Works", w.get("Id").getAsString());
            }
            MainActivity main = home();
            ListView consults = main.findViewById(R.id.lv_home_consultation);
            // Eleven consultations exist, yet only ten rows show, and row 0 holds the last one
            // added, index 10.
            assertEquals(10, consults.getAdapter().getCount());
            assertEquals("首页咨询10", rowText(consults, 0, R.id.tv_hp_bottom_title2));
            assertEquals(2, ((ListView) main.findViewById(R.id.lv_home_new)).getAdapter().getCount());
            click(main, R.id.tv_more_home_new);
            // With just two articles, the more link shows a toast and starts no screen.
            assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
            click(main, R.id.tv_more_home_consultation);
            HomeMoreConsultActivity more = next(main, HomeMoreConsultActivity.class);
            // a row still shown while the refresh waits for its reply opens its consultation
            ListView rows = more.findViewById(R.id.lv_home_more_micro);
            idleFor(1200);
            waitFor("the consultations", () -> rows.getAdapter() != null);
            assertEquals("首页咨询10", rowText(rows, 0, R.id.tv_hp_bottom_title2));
            drag(more.findViewById(R.id.ptr_home_more_hp), 10, 400);
            // Holding the Store's monitor keeps the refresh's reply waiting, so row 0 is clicked
            // while the list still holds the old rows.
            synchronized (BackendServer.store()) {
                idleFor(1100);
                clickRow(rows, 0);
            }
            assertEquals(added.get(10), next(more, ConsultDetailActivity.class).getIntent().getStringExtra("Id"));
        } finally {
            for (String id : added) {
                drop("Consultations", id);
            }
            Store store = BackendServer.store();
            synchronized (store) {
                // The table is emptied and refilled from the rows captured at the start, which
                // puts back the articles dropped above in their earlier order.
                store.table("Works").clear();
                store.table("Works").addAll(works);
            }
        }
    }

    /** Opens the article that home() lists first. */
    NewDetailActivity article(MainActivity main) {
        clickRow((ListView) main.findViewById(R.id.lv_home_new), 0);
        NewDetailActivity detail = next(main, NewDetailActivity.class);
        // The detail screen loads the article after it opens, so the wait ends once the title text
        // is not empty.
        waitFor("the article", () -> ((TextView) detail.findViewById(R.id.tv_new_detail_title)).length() > 0);
        return detail;
    }

    JsonObject seedUser() {
        // Finds the user whose phone number equals SEED_PHONE, the user that seeded likes and
        // comments are credited to.
        for (JsonObject u : BackendServer.store().rows("Users")) {
            if (SEED_PHONE.equals(u.get("PhoneNumber").getAsString())) {
                return u;
            }
        }
        // A missing seed user fails the test here rather than with a null pointer later.
        throw new AssertionError("no seed user");
    }

    @Test
    public void anArticleShowsItsContentLikersAndCommentsAndOpensItsLinks() {
        // The content holds one paragraph with a link, so the screen must render HTML and keep the
        // link clickable.
        String id = work("阅读新闻", "<p>第一段<a href=\"" + SERVER + "files/seed/p.png\">原文链接</a></p>");
        try {
            JsonObject like = new JsonObject();
            like.addProperty("UserId", seedUser().get("Id").getAsString());
            like.addProperty("WorkId", id);
            add("UserLikeInWorks", like);
            JsonObject comment = new JsonObject();
            comment.addProperty("Id", UUID.randomUUID().toString());
            comment.addProperty("WorkId", id);
            comment.addProperty("UserId", seedUser().get("Id").getAsString());
            comment.addProperty("Content", "写得清楚");
            add("WorkComments", comment);

            NewDetailActivity detail = article(home());
            assertEquals("阅读新闻", text(detail, R.id.tv_new_detail_title));
            // The one seeded like and one seeded comment must both appear in the combined count
            // line.
            assertEquals("1赞·1评论", text(detail, R.id.tv_new_details_zan_count));
            TextView content = detail.findViewById(R.id.tv_new_detail_content);
            waitFor("the content", () -> content.length() > 0);
            // The HTML tags are removed and the link text stays inline after the paragraph text.
            assertEquals("第一段原文链接", content.getText().toString().trim());
            waitFor("the likers", () -> text(detail, R.id.tv_new_detail_like_people).trim().length() > 0);
            assertEquals(seedUser().get("Name").getAsString(), text(detail, R.id.tv_new_detail_like_people).trim());
            ListView comments = detail.findViewById(R.id.lv_new_detail_comment);
            waitFor("the comments", () -> comments.getAdapter() != null);
            assertEquals(1, comments.getAdapter().getCount());

            Spanned spanned = (Spanned) content.getText();
            // The link is found as the screen's own span type, and clicking it must open the web
            // view with the link's address.
            NewDetailActivity.MyURLSpan[] links = spanned.getSpans(0, spanned.length(), NewDetailActivity.MyURLSpan.class);
            links[0].onClick(content);
            assertEquals(SERVER + "files/seed/p.png", next(detail, WebViewActivity.class).getIntent().getStringExtra("url"));
        } finally {
            drop("Works", id);
        }
    }

    @Test
    public void likeAndUnlikeFollowTheServer() throws ReflectiveOperationException {
        String id = work("点赞新闻", "<p>正文</p>");
        try {
            NewDetailActivity detail = article(home());
            assertEquals("0赞·0评论", text(detail, R.id.tv_new_details_zan_count));
            ImageView zan = detail.findViewById(R.id.im_new_details_zan);
            // the icon starts gray while the screen counts as liked until the like state answers
            java.lang.reflect.Field liked = NewDetailActivity.class.getDeclaredField("isLike");
            liked.setAccessible(true);
            // Waiting until isLike turns false ensures the state reply has arrived before the like
            // button is tapped.
            waitFor("the like state", () -> !liked.getBoolean(detail));
            assertEquals(R.mipmap.like_gray, shadowOf(zan.getDrawable()).getCreatedFromResId());
            String me = (String) UtilSP.get(context(), "login_user_id", "");
            String name = call(bearer, "GET", "api/Companies/UserInfo", null).getAsJsonObject().get("UserName").getAsString();

            click(detail, R.id.im_new_details_zan);
            // The count updates right after the tap, while the list of likers waits for its reply.
            assertEquals("1赞·0评论", text(detail, R.id.tv_new_details_zan_count));
            waitFor("the liker", () -> text(detail, R.id.tv_new_detail_like_people).trim().equals(name));
            // The stored like must belong to the signed-in user, whose Id the app keeps in shared
            // preferences.
            assertEquals(me, likesOf(id).get(0).get("UserId").getAsString());

            click(detail, R.id.im_new_details_zan);
            assertEquals("0赞·0评论", text(detail, R.id.tv_new_details_zan_count));
            // Unliking empties the likers text and removes the stored row.
            waitFor("no likers", () -> text(detail, R.id.tv_new_detail_like_people).isEmpty());
            assertTrue(likesOf(id).isEmpty());
        } finally {
            drop("Works", id);
        }
    }

    /**
     * Reads the Store directly, so tests check what the server kept rather than what the screen
     * shows.
     */
    static List<JsonObject> likesOf(String workId) {
        List<JsonObject> out = new ArrayList<>();
        // Keeps every like row for the article in table order, so an article with no likes gives
        // an empty list.
        for (JsonObject o : BackendServer.store().rows("UserLikeInWorks")) {
            if (workId.equals(o.get("WorkId").getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    @Test
    public void commentsWithTextOrPictureKeepTheLikeCount() throws IOException {
        String id = work("评论新闻", "<p>正文</p>");
        try {
            JsonObject like = new JsonObject();
            like.addProperty("UserId", seedUser().get("Id").getAsString());
            like.addProperty("WorkId", id);
            add("UserLikeInWorks", like);
            NewDetailActivity detail = article(home());
            TextView count = detail.findViewById(R.id.tv_new_details_zan_count);
            // The seeded like gives a count of 1 before any comment, and every later count must
            // keep it.
            assertEquals("1赞·0评论", count.getText().toString());
            ListView comments = detail.findViewById(R.id.lv_new_detail_comment);

            click(detail, R.id.iv_new_detail_comment_send);
            // Sending with neither text nor picture is refused with a toast and sends nothing.
            assertEquals("内容或图片不能为空！", ShadowToast.getTextOfLatestToast());

            ((EditText) detail.findViewById(R.id.et_new_detail_comment_content)).setText("很有帮助");
            click(detail, R.id.iv_new_detail_comment_send);
            waitFor("the text comment", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
            assertEquals("1赞·1评论", count.getText().toString());

            // Reading storage is granted first, since the picture button opens the gallery only
            // when that permission is held.
            shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            click(detail, R.id.iv_new_detail_comment_pic);
            pick(detail);
            // The delete icon shows once the picked picture is attached to the comment.
            waitFor("the picked picture", () -> detail.findViewById(R.id.iv_delete_pic).getVisibility() == View.VISIBLE);
            click(detail, R.id.iv_new_detail_comment_send);
            waitFor("the picture comment", () -> comments.getAdapter().getCount() == 2);
            assertEquals("1赞·2评论", count.getText().toString());
            // The server returns the comments in the order they were sent: the text comment first,
            // then the picture comment, whose uploaded image has a server URL.
            JsonArray server = call(bearer, "GET", "api/WorkComments/Search?WorkId=" + id, null).getAsJsonArray();
            assertEquals("很有帮助", server.get(0).getAsJsonObject().get("Content").getAsString());
            assertTrue(server.get(1).getAsJsonObject().get("ImageUrl").getAsString().startsWith(SERVER));
        } finally {
            drop("Works", id);
        }
    }

    @Test
    public void anUpdateWithoutNotesIsOffered() {
        JsonObject version = new JsonObject();
        // A version row for a newer edition with no notes field; removeVersion deletes it again so
        // later tests see no update.
        version.addProperty("Id", 99);
        version.addProperty("Edition", "1.1");
        version.addProperty("Url", SERVER + "files/seed/app.apk");
        version.addProperty("Type", 1);
        version.addProperty("AppId", 1);
        add("Versions", version);
        try {
            home();
            Dialog update = AccountJobsTest.updateDialog(this, "1.1");
            // Without notes, the update dialog's content text must be empty.
            assertEquals("", AccountJobsTest.text(update, R.id.tv_update_content));
        } finally {
            AccountJobsTest.removeVersion(version);
        }
    }

    @Test
    public void theHomeScreenClosedBeforeItsRepliesArrive() {
        signIn(registerCompany("abc12345"), "abc12345");
        // Built through a controller so the test can destroy the screen itself while its calls are
        // still in flight.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        // the stand-in answers only once the screen is gone, while the page's first refresh is due
        synchronized (BackendServer.store()) {
            main.setup();
            idleFor(200);
            main.pause().stop().destroy();
        }
        // The first wait covers the calls made at start-up; the 1000 ms idle then lets the delayed
        // first refresh fire, and the second wait covers its calls too.
        waitFor("the replies", () -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
        idleFor(1000);
        waitFor("the refresh's replies", () -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
    }

    /** The company page from the user tab. */
    MineActivity companyPage() {
        MainActivity main = home();
        // The user tab holds the entry to the company page.
        click(main, R.id.ll_user);
        main.findViewById(R.id.tv_user_mine).performClick();
        MineActivity mine = next(main, MineActivity.class);
        // The company name arrives in a reply, so the wait ends once it is shown.
        waitFor("the company", () -> text(mine, R.id.tv_company).length() > 0);
        return mine;
    }

    @Test
    public void theCompanyPageShowsTheCompany() {
        MineActivity mine = companyPage();
        // The name is read from the server, which ties the shown name to the company that signed
        // in.
        String name = call(bearer, "GET", "api/Companies/UserInfo", null).getAsJsonObject().get("Name").getAsString();
        assertEquals(name, text(mine, R.id.tv_company));
        assertEquals("企业法律服务组", text(mine, R.id.tv_company_category));
        assertEquals("地区：朝阳区", text(mine, R.id.tv_user_district));
        assertEquals("中国，北京，北京市", text(mine, R.id.tv_user_address));
        // The version line comes from the app itself, not from the server.
        assertEquals("版本号:1.0", text(mine, R.id.tv_version));
    }

    @Test
    public void theAvatarPickedFromTheGalleryIsUploadedAndShown() throws IOException {
        MineActivity mine = companyPage();
        // Camera and write-storage access are granted first, so the menu acts without waiting for
        // a permission prompt.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(mine, R.id.iv_user_portrait);
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        pick(mine);
        waitFor("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((ImageView) mine.findViewById(R.id.iv_user_portrait)).getDrawable() instanceof BitmapDrawable);
        // The company's Id is read from shared preferences under the key "Id".
        String company = (String) UtilSP.get(context(), "Id", "");
        String url = call(bearer, "GET", "api/Companies/" + company, null).getAsJsonObject().get("ImageUrl").getAsString();
        assertTrue(url, url.startsWith(SERVER));
        boolean found = false;
        for (JsonObject f : BackendServer.store().rows("Files")) {
            // Any one matching Files row is enough: its owner must be the company and its model
            // Companies.
            found |= company.equals(f.get("OwnerId").getAsString()) && "Companies".equals(f.get("Model").getAsString());
        }
        assertTrue(found);
    }

    @Test
    public void myDataShowsTheCompanyAsLoaded() {
        MineActivity mine = companyPage();
        click(mine, R.id.rl_my_data);
        MyDataActivity data = next(mine, MyDataActivity.class);
        assertEquals(text(mine, R.id.tv_company), text(data, R.id.et_data_com_name));
        assertEquals("企业法律服务组", text(data, R.id.et_data_com_category));
        assertEquals("朝阳区", text(data, R.id.et_data_com_district));
        // The same address is shown here joined by spaces instead of the commas used on the
        // company page.
        assertEquals("中国 北京 北京市", text(data, R.id.et_data_com_add));
        // The industry field is empty for a newly registered company.
        assertEquals("", text(data, R.id.et_data_insdustry));
    }

    @Test
    public void myFavouritesListTheBuiltRows() {
        MineActivity mine = companyPage();
        click(mine, R.id.rl_my_collect);
        MyCollectActivity collect = next(mine, MyCollectActivity.class);
        ListView rows = collect.findViewById(R.id.lv_my_collect);
        idleFor(1200);
        waitFor("the rows", () -> rows.getAdapter() != null);
        // The favourites list must show ten rows.
        assertEquals(10, rows.getAdapter().getCount());
        // The first row's title must equal the app's item_case_title string.
        assertEquals(collect.getString(R.string.item_case_title), rowText(rows, 0, R.id.tv_item_case_title));
    }
}

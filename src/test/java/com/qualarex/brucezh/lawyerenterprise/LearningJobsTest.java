/*
 * Walks the home page's learning tiles against the test backend and compares what each screen
 * lists with the rows in the backend's Store. tile opens the main screen and taps a labelled tile,
 * and next picks up the screen that tap started. loadedList and loadedRecycler wait until a list
 * is filled before its texts are read. Lists are checked against Store rows looked up at run time,
 * not written-out values. The test that adds case categories removes them in a finally block.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.JsonObject;
import com.qualarex.brucezh.lawyerenterprise.activities.CaseDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ClassicCaseActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.InfoDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawNavigateActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LegalRegulationActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MainActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MicroDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MicroFilmActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MicroLectureActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.UseLinkDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.WebViewActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: case studies, laws and links, micro-videos and lectures, from the home page's tiles. */
public class LearningJobsTest extends AppTestCase {

    /**
     * Runs before each test, so every test signs in as a newly registered company.
     */
    @Before
    public void signInFreshCompany() {
        signIn(registerCompany("pw123456"), "pw123456");
    }

    @Test
    public void typicalCasesShowServerTabsAndEachPageListsItsCategory() {
        ClassicCaseActivity cases = next(tile("典型案例"), ClassicCaseActivity.class);
        // The tab strip's first child holds the tab views, one per category, so its children are
        // the tabs whose titles are read.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) cases.findViewById(R.id.tab_find)).getChildAt(0);
        waitFor("tab titles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getChildCount() > 0;
            }
        });
        List<String> expected = new ArrayList<>();
        // Tabs are expected in this fixed Id order, not in Store order. Each Name is looked up, so
        // only the order is written here.
        for (String id : new String[]{"6", "3", "4", "9", "5", "7", "8", "1", "2"}) {
            expected.add(row("CaseStudyCategories", "Id", id).get("Name").getAsString());
        }
        assertEquals(expected, texts(tabs));

        // Child 3 is the tab for category 9, the fourth Id above, so its page must list the
        // categories whose ParentId is 9.
        tabs.getChildAt(3).performClick();
        ListView list = loadedList(cases, R.id.viewpager_find, R.id.lv_sub_find);
        assertEquals(names(childrenOf("9")), rowTexts(list, R.id.tv_item_case_title));

        // The title bar's right button must lead on to the laws and links screen.
        cases.getBaseRight().performClick();
        next(cases, LawNavigateActivity.class);
    }

    @Test
    public void caseStudyShowsPictureTitleDetailRiskAndAdvice() {
        ClassicCaseActivity cases = next(tile("典型案例"), ClassicCaseActivity.class);
        ListView list = loadedList(cases, R.id.viewpager_find, R.id.lv_sub_find);
        clickRow(list, 0);
        CaseDetailActivity detail = next(cases, CaseDetailActivity.class);
        // Row 0 of the first page is the first child of category 6, the first tab. The study
        // expected is the one whose CategoryId is that child's Id.
        JsonObject study = row("CaseStudies", "CategoryId", childrenOf("6").get(0).get("Id").getAsString());
        waitForText(detail, R.id.tv_case_detail_title, study.get("Title").getAsString());
        assertEquals(study.get("Detail").getAsString(), text(detail, R.id.tv_case_detail_description));
        assertEquals(study.get("RiskDescription").getAsString(), text(detail, R.id.tv_case_detail_risk));
        assertEquals(study.get("Recommendation").getAsString(), text(detail, R.id.tv_case_detail_suggestion));
        // Only the presence of a drawable is checked, not which picture it is.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_case_detail_img)).getDrawable());
    }

    @Test
    public void lawsListPoliciesAndOneOpensWithItsText() {
        LawNavigateActivity navigate = next(tile("常用法规"), LawNavigateActivity.class);
        ListView list = loadedList(navigate, R.id.viewpager_law_navigate, R.id.lv_law_regular);
        // The laws page must list every Policies row, in Store order.
        List<JsonObject> policies = BackendServer.store().rows("Policies");
        assertEquals(names(policies), rowTexts(list, R.id.tv_law));

        clickRow(list, 1);
        LegalRegulationActivity policy = next(navigate, LegalRegulationActivity.class);
        // Row 1 opens the second policy. The title is waited for rather than read at once, because
        // it fills in after the screen starts.
        waitForText(policy, R.id.tv_regulation_title, policies.get(1).get("Name").getAsString());
        assertEquals(policies.get(1).get("Content").getAsString(), text(policy, R.id.tv_regulation_content));
    }

    @Test
    public void usefulLinksListLinksAndOneOpensItsPage() {
        LawNavigateActivity navigate = next(tile("实用链接"), LawNavigateActivity.class);
        // The links tile opens the same screen as the laws tile, but on page 1 of its pager.
        assertEquals(1, ((ViewPager) navigate.findViewById(R.id.viewpager_law_navigate)).getCurrentItem());
        ListView list = loadedList(navigate, R.id.viewpager_law_navigate, R.id.lv_link);
        List<JsonObject> links = BackendServer.store().rows("Links");
        assertEquals(names(links), rowTexts(list, R.id.tv_law));

        clickRow(list, 2);
        UseLinkDetailActivity page = next(navigate, UseLinkDetailActivity.class);
        // The link's Name becomes the page title, and its Url must be what the web view last
        // loaded.
        assertEquals(links.get(2).get("Name").getAsString(), page.getBaseTitle().getText().toString());
        assertEquals(links.get(2).get("Url").getAsString(),
                shadowOf((WebView) page.findViewById(R.id.wv_web_view)).getLastLoadedUrl());
    }

    /**
     * Every case page and the links page are refreshed and tapped mid-refresh, and each tap must
     * start the detail for the row that was shown. For case pages the check is the started
     * intent's newsId, and for links it is connectionUrl. Each added category's Id is 900 plus its
     * parent, so parent 5 gets 905.
     */
    @Test
    public void rowsStillShownWhileTheirListRefreshesOpenTheirItems() {
        // each case page gets a row: the seed has none under categories 5, 7, 8, 1 and 2
        List<JsonObject> added = new ArrayList<>();
        for (int parent : new int[]{5, 7, 8, 1, 2}) {
            JsonObject c = new JsonObject();
            c.addProperty("Id", 900 + parent);
            c.addProperty("Name", "案例分类" + parent);
            c.addProperty("Ordinal", 1);
            c.addProperty("ParentId", parent);
            added.add(c);
        }
        Store store = BackendServer.store();
        // Store edits are made under the store's lock, the same lock that tapWhileRefreshing
        // holds.
        synchronized (store) {
            store.table("CaseStudyCategories").addAll(added);
        }
        // The finally block removes the added categories even when an assertion fails, so later
        // tests see the seed rows only.
        try {
            ClassicCaseActivity cases = next(tile("典型案例"), ClassicCaseActivity.class);
            ViewPager pager = (ViewPager) cases.findViewById(R.id.viewpager_find);
            String[] parents = {"6", "3", "4", "9", "5", "7", "8", "1", "2"};
            for (int page = 0; page < parents.length; page++) {
                // Pager positions follow the parents array, which matches the tab order checked in
                // the first test.
                pager.setCurrentItem(page);
                ListView list = loadedList(cases, R.id.viewpager_find, R.id.lv_sub_find);
                tapWhileRefreshing(list, 0);
                // The first child of each page's parent is row 0, so its Id is what the detail
                // screen must receive.
                assertEquals(childrenOf(parents[page]).get(0).get("Id").getAsString(),
                        next(cases, CaseDetailActivity.class).getIntent().getStringExtra("newsId"));
            }
        } finally {
            synchronized (store) {
                store.table("CaseStudyCategories").removeAll(added);
            }
        }

        LawNavigateActivity navigate = next(tile("实用链接"), LawNavigateActivity.class);
        ListView links = loadedList(navigate, R.id.viewpager_law_navigate, R.id.lv_link);
        tapWhileRefreshing(links, 2);
        assertEquals(BackendServer.store().rows("Links").get(2).get("Url").getAsString(),
                next(navigate, UseLinkDetailActivity.class).getIntent().getStringExtra("connectionUrl"));
    }

    /** Refreshes the list as a pull does and taps the row once the request is out, before its reply. */
    private void tapWhileRefreshing(ListView list, int position) {
        // The pull, the one-second wait that lets its request go out, and the click all happen
        // while the store's lock is held. This means the click falls on the rows shown before the
        // refresh completes.
        synchronized (BackendServer.store()) {
            ((PtrFrameLayout) list.getParent()).autoRefresh();
            idleFor(1000);
            clickRow(list, position);
        }
    }

    /**
     * Both tiles open MicroFilmActivity, and only the title and the rows tell them apart: TypeId 0
     * for videos and 1 for lectures.
     */
    @Test
    public void microVideosAndLecturesListTheirOwnType() {
        MicroFilmActivity videos = next(tile("微视频"), MicroFilmActivity.class);
        assertEquals("微视频", videos.getBaseTitle().getText().toString());
        assertEquals(tutorialTitles("0"), rowTexts(loadedRecycler(videos)));

        MicroFilmActivity lectures = next(tile("微讲座"), MicroFilmActivity.class);
        assertEquals("微讲座", lectures.getBaseTitle().getText().toString());
        assertEquals(tutorialTitles("1"), rowTexts(loadedRecycler(lectures)));
    }

    @Test
    public void videoGoesToThePlayerAndLectureShowsItsHtmlWithLinks() {
        MicroFilmActivity videos = next(tile("微视频"), MicroFilmActivity.class);
        // Row 0 is expected to be the newest video, the first title tutorialTitles gives for type
        // 0.
        loadedRecycler(videos).getChildAt(0).performClick();
        MicroDetailActivity video = next(videos, MicroDetailActivity.class);
        JsonObject newest = newestTutorial("0");
        assertEquals("微视频", video.getBaseTitle().getText().toString());
        View player = video.findViewById(R.id.llv_detail_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player's address is read by reflection from its mUrl field, so this check depends on
        // that field's name.
        assertEquals(newest.get("Url").getAsString(), ReflectionHelpers.getField(player, "mUrl"));
        assertEquals(newest.get("Title").getAsString(), text(video, R.id.tv_micro_title));

        // a lecture is a tutorial with no video address
        String link = SERVER + "files/seed/p.png";
        JsonObject lecture = new JsonObject();
        // The Id is 100 plus the current row count, for example 105 with five rows. The nanoTime
        // suffix keeps the title from matching an earlier lecture's.
        lecture.addProperty("Id", 100 + BackendServer.store().table("Tutorials").size());
        lecture.addProperty("TypeId", 1);
        lecture.addProperty("Title", "讲座" + System.nanoTime());
        lecture.addProperty("Content", "<p>讲稿 <a href=\"" + link + "\">原文</a></p>");
        lecture.addProperty("CreatedDate", "2019-06-01T09:00:00");
        // The lecture is appended last, so tutorialTitles puts it first among type-1 titles, and
        // row 0 of the lectures list is expected to be it.
        BackendServer.store().table("Tutorials").add(lecture);
        MicroFilmActivity lectures = next(tile("微讲座"), MicroFilmActivity.class);
        loadedRecycler(lectures).getChildAt(0).performClick();
        MicroDetailActivity reading = next(lectures, MicroDetailActivity.class);
        assertEquals("微讲座", reading.getBaseTitle().getText().toString());
        assertEquals(lecture.get("Title").getAsString(), text(reading, R.id.tv_micro_title));
        // The HTML is rendered as text, so the tags drop out. The comparison uses waitForText's
        // trimmed text.
        waitForText(reading, R.id.tv_micro_content, "讲稿 原文");
        Spanned content = (Spanned) ((TextView) reading.findViewById(R.id.tv_micro_content)).getText();
        // Clicking the first MyURLSpan in the rendered content must start the web screen on the
        // anchor's href.
        content.getSpans(0, content.length(), MicroDetailActivity.MyURLSpan.class)[0]
                .onClick(reading.findViewById(R.id.tv_micro_content));
        WebViewActivity web = next(reading, WebViewActivity.class);
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.wv_web_view)).getLastLoadedUrl());
    }

    @Test
    public void screensNothingStartsOpen() {
        // Each screen is opened with no extras and must not finish itself on start.
        assertFalse(open(InfoDetailActivity.class).isFinishing());
        assertFalse(open(MicroLectureActivity.class).isFinishing());
    }

    @Test
    public void signedOutListsReportTheirError() {
        // With this token stored, each screen must report its failure through a toast.
        UtilSP.put(context(), "access_token", "Bearer none");
        open(ClassicCaseActivity.class);
        waitFor("the error toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "数据获取失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        open(MicroFilmActivity.class);
        // Only the latest toast is read, so this check passes only once the video screen's own
        // toast has replaced the first.
        idleFor(1200);
        waitFor("the error toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "获取视频列表失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Opens the main screen and taps the home page's tile with that label; returns the main screen. */
    private Activity tile(String label) {
        MainActivity main = open(MainActivity.class);
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.rv_home_select_list);
        // The tiles are laid out so the RecyclerView creates its child views; the search below
        // loops over getChildCount, so it sees no tiles without them.
        layout(tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View child = tiles.getChildAt(i);
            if (label.equals(((TextView) child.findViewById(R.id.tv_txt)).getText().toString())) {
                child.performClick();
                return main;
            }
        }
        // Reached only when no laid-out tile carries the label.
        throw new AssertionError("no tile " + label);
    }

    /** Waits for the list on the pager's current page to get its rows. */
    private ListView loadedList(Activity screen, int pagerId, final int listId) {
        final ViewPager pager = (ViewPager) screen.findViewById(pagerId);
        // A one-element array lets the callback hand the found list back out, since an anonymous
        // class can only read final locals.
        final ListView[] list = new ListView[1];
        idleFor(1200);
        waitFor("rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Until the screen sets its pager adapter there is no page to inspect, so the poll
                // answers false.
                if (pager.getAdapter() == null) {
                    return false;
                }
                // Each poll first lets the looper run for 1.2 seconds, giving the page's request
                // time to be answered.
                idleFor(1200);
                // The page fragment is whatever getItem returns for the current position, and its
                // view is searched for the list.
                Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                list[0] = (ListView) page.getView().findViewById(listId);
                // The list counts as loaded once its adapter has at least one row; an empty reply
                // keeps the wait going.
                return list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
            }
        });
        return list[0];
    }

    /**
     * Waits only for an adapter, not for rows, then lays the list out so getChildCount reflects
     * the bound rows.
     */
    private RecyclerView loadedRecycler(Activity screen) {
        idleFor(1200);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_video_container);
        waitFor("video rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        layout(list);
        return list;
    }

    private static void layout(View view) {
        // Gives the view an exact 1080 by 1920 size and lays it out at that size, so a
        // RecyclerView binds the children that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private void waitForText(final Activity screen, final int id, final String expected) {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Trimmed so that whitespace around rendered text does not fail the comparison.
                return expected.equals(text(screen, id).trim());
            }
        });
    }

    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static List<String> rowTexts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter with no recycled view, so rows beyond
            // the screen are read too.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so this gives the rows that fit in the 1920-pixel
        // layout.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_video_item_title)).getText().toString());
        }
        return out;
    }

    private static List<JsonObject> childrenOf(String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : BackendServer.store().rows("CaseStudyCategories")) {
            // Rows without ParentId are skipped. ParentId is compared as a string, so a numeric 9
            // matches "9".
            if (o.has("ParentId") && parentId.equals(o.get("ParentId").getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<String> names(List<JsonObject> rows) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : rows) {
            out.add(o.get("Name").getAsString());
        }
        return out;
    }

    /** Titles of the tutorials of a type, newest first as the server lists them. */
    private static List<String> tutorialTitles(String type) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : BackendServer.store().rows("Tutorials")) {
            if (type.equals(o.get("TypeId").getAsString())) {
                // Inserting at index 0 reverses Store order: type-0 rows A, B, C give [C, B, A].
                out.add(0, o.get("Title").getAsString());
            }
        }
        return out;
    }

    private static JsonObject newestTutorial(String type) {
        // Returns the full Store row for the first title tutorialTitles gives for that type.
        return row("Tutorials", "Title", tutorialTitles(type).get(0));
    }
}

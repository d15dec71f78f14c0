/*
 * Tests HotActivity, the featured list reached from Home's pictures channel, against StubServer,
 * whose items.json is also read into ITEMS so expected titles come from the same data.
 * picturesHome, openHot and row are static so HotDeatilWebActivityTest can reach the screen the
 * same way. open keeps one Home per test and opens HotActivity again on it. Loads are checked
 * through the last hot.php body: pullFalg 0 asks for items newer than wid and 1 for items older
 * than it, as the traces below show. Toasts report each load's outcome and are waited on as the
 * sign that it ended.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.vo.ListHotInfo;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** HotActivity (job 34): banners with dots, the list pulled down and loaded further, offline, "new" marks. */
@RunWith(RobolectricTestRunner.class)
public class HotActivityTest {
    /** the stub server's featured titles (wid w is hot[w - 1], 15 the newest) and banners (wid 901..) */
    private static final JSONObject ITEMS = items();
    /**
     * Kept across open calls, so a test that opens the screen twice goes through the same Home;
     * pullingDown sets it before open so it can first fill the database.
     */
    private HomeActivity home;
    private HotActivity hot;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private static JSONObject items() {
        try {
            // The path is relative to the working directory; an IOException becomes an
            // AssertionError, so ITEMS fails to initialise and every test of the class fails.
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                    "stubs/server/com/calravo/tenwords/server/items.json")), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Home, switched to the pictures channel (its top bar shows the featured button, its footer the recommendations) */
    static HomeActivity picturesHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first quiz4.php request shows Home has started loading before the channel is
        // switched.
        TestApp.until(() -> StubServer.received("quiz4.php") != null);
        TestApp.settle();
        home.findViewById(R.id.ll_ten_pictures).performClick();
        // The switch is awaited through the application's share-button flag reaching 7.
        TestApp.until(() -> MyApplication.getInstance().getSharebuttonfalg() == 7);
        return home;
    }

    /** taps Home's button (top bar or "more") and follows into HotActivity, until its list has rows */
    static HotActivity openHot(HomeActivity home, int button) throws Exception {
        home.findViewById(button).performClick();
        HotActivity hot = TestApp.follow(home, HotActivity.class);
        ListView list = ((PullToRefreshListView) hot.findViewById(R.id.hot_listview)).getRefreshableView();
        // Waits for at least one data row: the adapter count includes header and footer views.
        TestApp.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return hot;
    }

    private void open(int button) throws Exception {
        if (home == null) {
            home = picturesHome();
        }
        hot = openHot(home, button);
        list = ((PullToRefreshListView) hot.findViewById(R.id.hot_listview)).getRefreshableView();
    }

    /** the one-second refresh the screen starts by itself, and its answer */
    private void firstRefresh() throws Exception {
        ShadowToast.reset();
        // Idling 1500 ms covers the refresh the screen starts after one second; the toast reset
        // lets the wait see only this refresh's toast, online or offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestApp.until(() -> "成功加载今天的精选内容".equals(ShadowToast.getTextOfLatestToast())
                || "当前网络不可用，无法获取更多的数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    private int rows() {
        // Example: an adapter count of 12 with one header and one footer gives 10 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** row i (0 = top) of HotActivity's list, as the list shows it */
    static View row(ListView list, int i) {
        // position counts headers; subtracting the first visible position turns it into a child
        // index.
        int position = list.getHeaderViewsCount() + i;
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        // A row scrolled out of view has no child, so the adapter builds a fresh view for it with
        // no convertView.
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    private View row(int i) {
        return row(list, i);
    }

    private String title(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_text)).getText().toString();
    }

    private static String hotTitle(int wid) {
        // wid w sits at index w - 1, so hotTitle(15) reads hot[14].
        return ITEMS.getJSONArray("hot").getString(wid - 1);
    }

    private void scrollToEnd() throws Exception {
        // Going to the top and then to the last adapter position, idling after each, brings the
        // list's end into view again on every call.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void bannersTurnByThemselvesWithTheirDotsAndOpenTheArticle() throws Exception {
        open(R.id.topbar_iv_share);
        assertEquals("精选", ((TextView) hot.findViewById(R.id.topbar_iv_title)).getText().toString());
        firstRefresh();
        ViewPager pager = hot.findViewById(R.id.hot_viewpager);
        ViewGroup dots = hot.findViewById(R.id.ll_pot);
        assertTrue(dots.isShown());
        // Three banners give three dots; the current page's dot is the disabled one.
        assertEquals(3, dots.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());

        // Three seconds of idling turns the pager by itself to page 1, and the disabled dot moves
        // with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        // Pages sit one pager width apart, so with page 1 current the child whose left equals the
        // width is banner 902.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getWidth()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent article = shadowOf(hot).getNextStartedActivity();
        assertEquals(HotDeatilWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(902, article.getLongExtra("Wid", 0));
        assertEquals(ITEMS.getJSONArray("banners").getString(1), article.getStringExtra("Title"));
        // The article address carries the wid, uid 10001 and night=0.
        assertEquals("http://api.example/android/mobile/hotdetail.php?wid=902&uid=10001&night=0",
                article.getStringExtra("ContentUrl"));
    }

    @Test
    public void listLoadsOlderItemsAtItsEndUntilThereAreNoMore() throws Exception {
        open(R.id.topbar_iv_share);
        // The first page holds 10 rows, wid 15 down to 6.
        assertEquals(10, rows());
        assertEquals(hotTitle(15), title(0));
        assertEquals(hotTitle(6), title(9));
        firstRefresh();
        // The automatic refresh asks for items newer than 15 and, finding none, leaves 10 rows.
        assertEquals("0", StubServer.received("hot.php").getString("pullFalg"));
        assertEquals("15", StubServer.received("hot.php").getString("wid"));
        assertEquals(10, rows());

        scrollToEnd();
        // Reaching the end asks for items older than 6 and gets 5 down to 1, so rows 10 to 14 are
        // wid 5 to 1 and the total is 15.
        TestApp.until(() -> rows() == 15);
        assertEquals("1", StubServer.received("hot.php").getString("pullFalg"));
        assertEquals("6", StubServer.received("hot.php").getString("wid"));
        assertEquals(hotTitle(5), title(10));
        assertEquals(hotTitle(1), title(14));

        // The next end asks for items older than 1, finds none and toasts; the count stays at 15.
        scrollToEnd();
        TestApp.until(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", StubServer.received("hot.php").getString("wid"));
        assertEquals(15, rows());

        // With the server failing, the row count stays at 15 and only the toast reports the
        // failure.
        StubServer.setFailing(true);
        scrollToEnd();
        TestApp.until(() -> "获取数据失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(15, rows());
    }

    @Test
    public void pullingDownAddsTheItemsNewerThanTheFirst() throws Exception {
        // rows 8, 7 and 6 as an earlier visit stored them; the screen opens offline with them
        URL older = new URL("http://api.example/android/mobile/hot.php?pullFalg=1&wid=9");
        ListHotInfo stored = JSON.parseObject(new String(older.openStream().readAllBytes(), StandardCharsets.UTF_8),
                ListHotInfo.class);
        home = picturesHome();
        DatabaseUtil.getInstance(home).operateHot(stored.getContentList().subList(0, 3));
        setOnline(false);
        open(R.id.topbar_iv_share);
        firstRefresh();
        assertEquals(3, rows());

        setOnline(true);
        View pull = hot.findViewById(R.id.hot_listview);
        long t = SystemClock.uptimeMillis();
        // A touch-down at y 200, moves to 380 and 420, and a release at x 100: a 220-pixel drag
        // down the list, which starts the pull refresh.
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 200 }, { MotionEvent.ACTION_MOVE, 380 },
                { MotionEvent.ACTION_MOVE, 420 }, { MotionEvent.ACTION_UP, 420 } }) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        TestApp.until(() -> rows() > 3);
        assertEquals("0", StubServer.received("hot.php").getString("pullFalg"));
        // The pull asks for items newer than the top row, 8; with 8, 7 and 6 already shown the
        // list becomes wid 15 down to 6, 10 rows.
        assertEquals("8", StubServer.received("hot.php").getString("wid"));
        assertEquals("成功加载今天的精选内容", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows());
        for (int i = 0; i < 10; i++) {
            assertEquals(hotTitle(15 - i), title(i));
        }
    }

    @Test
    public void offlineShowsTheStoredRowsOnce() throws Exception {
        open(R.id.topbar_iv_share);
        firstRefresh();
        // The top bar's menu button finishes HotActivity; this first online visit leaves rows
        // stored for the offline visit.
        hot.findViewById(R.id.topbar_iv_menu).performClick();
        assertTrue(hot.isFinishing());

        setOnline(false);
        open(R.id.topbar_iv_share);
        firstRefresh();
        assertEquals("当前网络不可用，无法获取更多的数据", ShadowToast.getTextOfLatestToast());
        // Offline, the screen shows the 10 stored rows and still builds the 3 banner dots.
        assertEquals(10, rows());
        assertEquals(hotTitle(15), title(0));
        assertEquals(3, ((ViewGroup) hot.findViewById(R.id.ll_pot)).getChildCount());

        scrollToEnd();
        // Loading further while offline toasts and adds nothing.
        assertEquals("网络不可用，无法获取数据", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows());
    }

    @Test
    public void todaysItemsAreMarkedNewUntilOpened() throws Exception {
        // Opened through the "more" footer instead of the top bar.
        open(R.id.tv_more_recommend);
        // wid 15 and 14 are dated today, 13 yesterday
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.new_corner_flag).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.new_corner_flag).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.new_corner_flag).getVisibility());

        // Opening row 0 starts the article with its extras and clears that row's new flag.
        row(0).performClick();
        Intent article = shadowOf(hot).getNextStartedActivity();
        assertEquals(HotDeatilWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(15, article.getLongExtra("Wid", 0));
        assertEquals(hotTitle(15), article.getStringExtra("Title"));
        assertEquals("http://api.example/android/mobile/hotdetail.php?wid=15&uid=10001&night=0",
                article.getStringExtra("ContentUrl"));
        assertEquals("http://api.example/img/hot/15-640x320.png", article.getStringExtra("Imgurl"));
        assertFalse(article.getBooleanExtra("backfrompush", true));
        assertEquals(View.GONE, row(0).findViewById(R.id.new_corner_flag).getVisibility());

        open(R.id.topbar_iv_share);
        // Reopened through the top bar, row 0 stays unmarked and row 1 is still marked, so the
        // opened state outlives the screen.
        assertEquals(View.GONE, row(0).findViewById(R.id.new_corner_flag).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.new_corner_flag).getVisibility());
    }
}

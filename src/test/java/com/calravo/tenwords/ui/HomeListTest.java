/*
 * Drives HomeActivity under Robolectric against StubServer and checks what Home shows and stores:
 * the first day's load and its database copy, the fallbacks when offline or when the server fails,
 * channel switches, pull-to-refresh, the top bar's hot mark, ad banner placement, its own banner,
 * promoted apps and the actions on each row. Each test calls open(), which sets the home and list
 * fields that every helper reads, then waits with loaded() before asserting; opening again
 * replaces both fields with the new instance. State carries between opens within a test through
 * the preferences read by sp, the database and the stub server's recorded requests, and setUp
 * resets it before each test.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.vo.Content;
import com.qq.e.ads.AdView;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Home's list, channels, top bar, banners and ads (jobs 2-10, 18-22) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    /**
     * The activity under test, replaced on each open(), so every helper acts on the most recently
     * built instance.
     */
    private HomeActivity home;
    private ListView list;
    /**
     * Preferences over the application context, used both to read what Home wrote and to preset
     * keys before open().
     */
    private Sputil sp;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so each test starts from TestApp's reset state rather
        // than what an earlier test left behind.
        TestApp.reset();
        sp = new Sputil(RuntimeEnvironment.getApplication());
        // Marks external storage as mounted for every test, which is the state the app downloads
        // and their apk files are checked under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Home as Guide's btn_start opens it */
    private void open() {
        // setup() takes the activity through create, start, resume and visible, as a launch from
        // another screen would.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Unwraps the pull-to-refresh container to its inner ListView, whose adapter and header
        // count the tests read.
        list = ((PullToRefreshListView) view(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** waits for the ten items of channel type */
    private void loaded(int type) throws Exception {
        // Checking the first row's type as well as the count keeps a wait after a channel switch
        // from passing on the previous channel's ten rows.
        TestApp.until(() -> rows() != null && rows().getCount() == 10 && item(0).getTypeID() == type);
        assertEquals(type, item(0).getTypeID());
    }

    private ListAdapter rows() {
        ListAdapter a = list.getAdapter();
        // Once header views are added, the list wraps its adapter in a HeaderViewListAdapter, so
        // this returns the inner one; item and row positions then count from the first content
        // row, not from the headers. It returns null before any adapter is set.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private Content item(int i) {
        return (Content) rows().getItem(i);
    }

    private View row(int i) {
        // Builds a fresh row with no recycled view, so clicks on it reach the listeners the
        // adapter binds for that position.
        return rows().getView(i, null, list);
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        // The null check lets ids missing from the current layout count as hidden; isShown also
        // requires every ancestor to be visible.
        return view(id) != null && view(id).isShown();
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        // Settling after the click lets work the click posted run before the caller asserts.
        TestApp.settle();
    }

    private static int drawable(View v) {
        // Compares images by the R.drawable id they were created from; it fails with a
        // ClassCastException if the view is not an ImageView.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static void later(int ms) {
        // Advances the main looper's clock by ms and runs each task due by then, for example the
        // 3000 ms that the result toast stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network when on and no active network when off; the off case is what
        // sends Home down its offline paths.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; on 5 March this gives 3月5日, the date part
        // of the toasts Home shows after a load.
        return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /** a pull on the list, through the pull-to-refresh stand-in (its onRefresh work runs 50 ms later) */
    private void pull() {
        ((PullToRefreshListView) view(R.id.pull_refresh_list)).setRefreshing(true);
        // 60 ms is past that 50 ms delay, so the refresh request has been started when this
        // returns.
        later(60);
    }

    private void pulled() throws Exception {
        View header = ((PullToRefreshListView) view(R.id.pull_refresh_list)).getLoadingLayoutProxy();
        // The refresh counts as finished once the loading header is gone, whether it succeeded,
        // failed or was skipped.
        TestApp.until(() -> header.getVisibility() == View.GONE);
    }

    /** the apk install that an app download ends with, started from Home */
    private void installed(String apk) throws Exception {
        // Polls until the download ends and Home starts the install intent.
        TestApp.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Taking the intent here consumes it, so later follow() calls in the same test do not see
        // it.
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(apk, file.getName());
        // A non-empty file shows the download actually wrote the apk rather than only starting the
        // install.
        assertTrue(file.length() > 0);
    }

    @Test
    public void firstStartAsksTheGenderAndStoresTodaysItemsThenReadsThemBackTheSameDay() throws Exception {
        open();
        // The gender dialog is up on first start, while the items load behind it.
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gender.isShowing());
        loaded(1);
        assertEquals(View.VISIBLE, view(R.id.rl_toast_view).getVisibility());
        assertEquals("成功精选" + today() + "十句话", text(R.id.tv_toast));
        later(3000);
        assertEquals(View.GONE, view(R.id.rl_toast_view).getVisibility());
        // The channel-1 save date now equals today's numeric date; this is what makes a later
        // start the same day read from the database.
        assertEquals(sp.getDateByNumber(), sp.getValue("save_date_1", 0));
        List<Content> saved = DatabaseUtil.getInstance(home).queryContentTable(1);
        assertEquals(10, saved.size());
        assertEquals(item(9).getText(), saved.get(9).getText());
        // A first start also creates a positive uid and a default user name built from it.
        long uid = sp.getValue("uid", 0L);
        assertTrue(uid > 0);
        assertEquals("手机用户" + uid, sp.getValue("userName", null));

        // Choosing male closes the dialog and stores 1; the next index.php request then carries
        // that gender and the same uid.
        gender.findViewById(R.id.iv_male).performClick();
        assertFalse(gender.isShowing());
        assertEquals(1, sp.getValue("gender", -1));
        pull();
        pulled();
        assertEquals(1, StubServer.received("index.php").getIntValue("gender"));
        assertEquals(uid, StubServer.received("index.php").getLongValue("uid"));

        // a new start the same day: the items come from the database, and no gender dialog
        StubServer.reset();
        open();
        loaded(1);
        assertEquals(saved.get(0).getText(), item(0).getText());
        assertNull(StubServer.received("index.php"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void offlineOrServerFailureShowsTheCachedItemsOrTheirErrorImage() throws Exception {
        // With a failing server and nothing stored, Home shows the server-error image and never
        // sets an adapter.
        StubServer.setFailing(true);
        open();
        TestApp.until(() -> "连接超时,请稍后再试!".equals(text(R.id.tv_toast)));
        assertEquals(View.VISIBLE, view(R.id.tv_nodata).getVisibility());
        assertEquals(R.drawable.serviceerror, drawable(view(R.id.tv_nodata)));
        assertNull(rows());

        // Offline with nothing stored gives the no-data image and the network toast instead.
        online(false);
        open();
        assertEquals(View.VISIBLE, view(R.id.tv_nodata).getVisibility());
        assertEquals(R.drawable.no_data, drawable(view(R.id.tv_nodata)));
        assertEquals("网络不给力,检查一下吧!", text(R.id.tv_toast));

        // yesterday's items are shown instead when there are any
        online(true);
        StubServer.setFailing(false);
        open();
        loaded(1);
        // Moving channel 1's save date into the past makes today's stored rows count as stale, so
        // Home asks the server; when that fails it falls back to the stored rows.
        sp.setValue("save_date_1", 20000101);
        StubServer.setFailing(true);
        open();
        TestApp.until(() -> "连接超时,请稍后再试!".equals(text(R.id.tv_toast)));
        loaded(1);
        assertEquals(View.GONE, view(R.id.tv_nodata).getVisibility());
        TestApp.settle();
        // Two settles with the same adapter in between show the fallback is shown once rather than
        // being rebuilt on each failure.
        ListAdapter cached = rows();
        TestApp.settle();
        assertSame(cached, rows()); // shown once, not again and again while the server fails
        online(false);
        open();
        loaded(1);
        assertEquals("网络不给力,检查一下吧!", text(R.id.tv_toast));

        // a host check that names no new host falls back to them too
        online(true);
        // An empty target answer for the host check ends in the same timeout toast and the stored
        // rows.
        StubServer.setAnswer("source.html", "target", "");
        open();
        TestApp.until(() -> "连接超时,请稍后再试!".equals(text(R.id.tv_toast)));
        loaded(1);
        assertEquals("连接超时,请稍后再试!", text(R.id.tv_toast));
    }

    @Test
    public void aDayMarkedLoadedWithoutStoredRowsLoadsAndStoresItsQuizForOfflineUse() throws Exception {
        // Presets today as loaded while the database has no rows, so Home must still fetch the
        // items and store them and their quiz; the offline reopen then shows rows rather than the
        // no-data image.
        sp.setValue("save_date_1", sp.getDateByNumber());
        open();
        loaded(1);
        TestApp.until(() -> DatabaseUtil.getInstance(home).queryQuestionTable(1) != null);
        online(false);
        open();
        loaded(1);
        assertEquals(View.GONE, view(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void channelsSwitchFromTheBottomBarAndTheMenuWithTheirNewMarks() throws Exception {
        open();
        loaded(1);
        // The current channel's new mark is hidden while the other two stay visible; switching
        // channels hides the new channel's mark too.
        assertEquals(View.GONE, view(R.id.tv_words).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_pics).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_things).getVisibility());

        click(R.id.ll_ten_pictures);
        loaded(2);
        assertEquals("十幅图", text(R.id.topbar_iv_title));
        // The channel's request to index.php carries its type id.
        assertEquals(2, StubServer.received("index.php").getIntValue("typeid"));
        assertEquals(View.GONE, view(R.id.tv_pics).getVisibility());
        ListAdapter shown = rows();
        // Choosing the channel that is already showing keeps the same adapter, so no reload
        // happens.
        click(R.id.fl_pics); // already the channel: nothing happens
        assertSame(shown, rows());

        click(R.id.topbar_iv_menu);
        assertTrue(home.mMenuDrawer.isMenuVisible());
        click(R.id.menu_rl_tenthings);
        loaded(3);
        // The menu drawer closes after its animation, so it is checked only after a second of
        // looper time.
        later(1000);
        assertFalse(home.mMenuDrawer.isMenuVisible());
        assertEquals(3, MyApplication.type);
        assertEquals("十糗事", text(R.id.topbar_iv_title));
        // The chosen channel's menu entry turns blue, and MyApplication.type follows the switch.
        assertEquals(home.getResources().getColor(R.color.blue),
                ((TextView) view(R.id.menu_tv_tenthings)).getCurrentTextColor());
        assertEquals(View.GONE, view(R.id.tv_things).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheChannelOrSaysItIsOffline() throws Exception {
        open();
        loaded(1);
        ListAdapter before = rows();
        pull();
        // A channel switch during a refresh is ignored; loaded(1) after the refresh shows channel
        // 1 is still the one shown.
        click(R.id.ll_ten_things); // no channel switch while the refresh runs
        pulled();
        loaded(1);
        assertTrue(rows() != before);
        assertEquals("已精选" + today() + "十句话", text(R.id.tv_toast));
        // pullNumPop counts refreshes that loaded items; the offline pull below leaves it at 1.
        assertEquals(1, sp.getValue("pullNumPop", 0));

        online(false);
        pull();
        pulled();
        assertEquals("网络不给力,检查一下吧!", text(R.id.tv_toast));
        assertEquals(1, sp.getValue("pullNumPop", 0));

        // an answer with an error status ends the refresh and keeps the rows
        online(true);
        // With status 1 the refresh still ends, and the ten rows already shown stay.
        StubServer.setAnswer("index.php", "status", 1);
        pull();
        pulled();
        assertEquals(View.GONE, ((PullToRefreshListView) view(R.id.pull_refresh_list)).getLoadingLayoutProxy().getVisibility());
        assertEquals(10, rows().getCount());
    }

    @Test
    public void hotFromTheTopBarOnThePicturesChannel() throws Exception {
        open();
        loaded(1);
        // The hot button on the top bar appears only on the pictures channel, together with its
        // reminder dot.
        assertEquals(View.GONE, view(R.id.topbar_iv_share).getVisibility());
        click(R.id.ll_ten_pictures);
        loaded(2);
        assertEquals(View.VISIBLE, view(R.id.topbar_iv_share).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.topbar_hot_remind).getVisibility());
        click(R.id.topbar_iv_share);
        TestApp.follow(home, HotActivity.class);
        // Opening Hot stores today under save_date_59 and hides the dot; a return to the pictures
        // channel the same day keeps it hidden.
        assertEquals(sp.getDateByNumber(), sp.getValue("save_date_59", 0));
        assertEquals(View.GONE, view(R.id.topbar_hot_remind).getVisibility());
        click(R.id.ll_ten_things);
        loaded(3);
        assertEquals(View.GONE, view(R.id.topbar_iv_share).getVisibility());
        click(R.id.ll_ten_pictures);
        loaded(2);
        assertEquals(View.GONE, view(R.id.topbar_hot_remind).getVisibility());
    }

    @Test
    public void adBannerIsAListHeaderOrSitsAboveTheListAsIndexPhpSays() throws Exception {
        open();
        loaded(1);
        // The server's showAd of 60 is stored; a positive value puts the ad banner inside the list
        // as a header.
        assertEquals(60, sp.getValue("showAd", 0));
        assertEquals(4, list.getHeaderViewsCount()); // pull-to-refresh, ad, own top banner, today's heading
        assertEquals(View.GONE, view(R.id.top_ad_rl).getVisibility());
        ViewGroup banner = (ViewGroup) view(R.id.banner_guangdiantong);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The banner holds an AdView but stays gone while no ad has been received.
        assertEquals(View.GONE, banner.getVisibility()); // the ad stand-in has no ad

        // A negative showAd moves the banner out of the list into top_ad_rl, leaving three
        // headers, and lv_main is laid out below it.
        StubServer.setShowAd(-60);
        pull();
        pulled();
        later(1000);
        assertEquals(3, list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, view(R.id.top_ad_rl).getVisibility());
        assertTrue(view(R.id.top_ad_rl).findViewById(R.id.banner_guangdiantong) != null);
        assertEquals(R.id.top_ad_rl,
                ((RelativeLayout.LayoutParams) view(R.id.lv_main).getLayoutParams()).getRules()[RelativeLayout.BELOW]);

        // the next start (today's items from the database) puts it above the list; the server's 60 brings it back
        StubServer.setShowAd(60);
        open();
        loaded(1);
        assertEquals(View.VISIBLE, view(R.id.top_ad_rl).getVisibility());
        assertEquals(3, list.getHeaderViewsCount());
        pull();
        pulled();
        assertEquals(4, list.getHeaderViewsCount());
        assertEquals(View.GONE, view(R.id.top_ad_rl).getVisibility());

        // With showAd 0 the banner slot no longer holds an AdView.
        StubServer.setShowAd(0);
        pull();
        pulled();
        assertFalse(((ViewGroup) view(R.id.banner_guangdiantong)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void ownTopBannerDownloadsTheAppOrOpensTheActivityPageUntilClosedForTheDay() throws Exception {
        open();
        loaded(1);
        // The own banner loads asynchronously, so the test waits for it to be shown before
        // clicking.
        TestApp.until(() -> shown(R.id.top_iv_banner));
        click(R.id.top_iv_banner);
        // On channel 1 the banner's click downloads an app and ends in its install.
        installed("早睡闹钟.apk");

        click(R.id.ll_ten_pictures);
        loaded(2);
        TestApp.until(() -> shown(R.id.top_iv_banner));
        // On channel 2 the same banner opens the activity web page in MyWebViewActivity, with the
        // device IMEI as a query parameter.
        click(R.id.top_rl_banner);
        assertEquals("跳入活动也", ShadowToast.getTextOfLatestToast());
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://activity.example/mapp/huodong/action.php?imei=" + DeviceUtil.getImei(home),
                page.getDataString());

        click(R.id.top_banner_canel);
        assertFalse(shown(R.id.top_rl_banner));
        // Closing the banner stores the flag, and switching channels later the same day keeps it
        // hidden.
        assertTrue(sp.getValue("canel_top_banner_tenp", false));
        click(R.id.ll_ten_things);
        loaded(3);
        TestApp.until(() -> shown(R.id.top_iv_banner));
        click(R.id.ll_ten_pictures);
        loaded(2);
        TestApp.settle();
        assertFalse(shown(R.id.top_rl_banner));

        // the next day it shows again
        sp.setValue("save_date", 20000101);
        open();
        loaded(2);
        TestApp.until(() -> shown(R.id.top_iv_banner));
        assertFalse(sp.getValue("canel_top_banner_tenp", true));
        online(false);
        click(R.id.top_iv_banner);
        // An offline click shows the no-network toast and hides the banner instead of downloading.
        assertEquals("当前网络不可用，无法下载", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.top_rl_banner));
    }

    @Test
    public void sideMenuPromotedAppDownloadsAndInstalls() throws Exception {
        open();
        loaded(1);
        // The promoted app entry in the side menu appears once its data arrives; clicking its name
        // downloads it, the status reads complete and the install follows.
        TestApp.until(() -> view(R.id.menu_rl_push_apk).getVisibility() == View.VISIBLE);
        assertEquals("天天记账", text(R.id.menu_tv_push_name));
        click(R.id.menu_tv_push_name);
        TestApp.until(() -> "下载完成".equals(text(R.id.menu_tv_apk_status)));
        installed("天天记账.apk");

        online(false);
        click(R.id.menu_rl_push_apk);
        assertEquals("当前网络不可用，无法下载", ShadowToast.getTextOfLatestToast());
        // Offline, a click shows the no-network toast and hides the entry.
        assertEquals(View.GONE, view(R.id.menu_rl_push_apk).getVisibility());
    }

    @Test
    public void rowOpensTheDetailTogglesTheFavouriteAndShowsItsPicture() throws Exception {
        open();
        loaded(1);
        Content third = item(2);
        View row = row(2);
        row.findViewById(R.id.tv_mainlist_text).performClick();
        TestApp.settle();
        DetailActivity detail = TestApp.follow(home, DetailActivity.class);
        assertEquals(third.getId(), ((Content) detail.getIntent().getSerializableExtra("content")).getId());
        // The position extra is the row index plus one, so the third row (index 2) sends 3; the
        // comment area opens the same detail.
        assertEquals(3, detail.getIntent().getIntExtra("position", 0));
        row.findViewById(R.id.ll_comment).performClick();
        TestApp.settle();
        assertEquals(3, TestApp.follow(home, DetailActivity.class).getIntent().getIntExtra("position", 0));

        row.findViewById(R.id.ll_fav).performClick();
        TestApp.settle();
        assertEquals(home.getString(R.string.fav_succes), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseUtil.getInstance(home).queryFav().contains(third));
        // After a favourite the icon becomes not_fav and the row is in the favourites table; a
        // second click removes it and sets fav again.
        assertEquals(R.drawable.not_fav, drawable(row.findViewById(R.id.iv_fav)));
        // With share-on-favourite on by default, a favourite also opens ShareActivity.
        TestApp.follow(home, ShareActivity.class); // 收藏并分享 is on by default
        row.findViewById(R.id.ll_fav).performClick();
        TestApp.settle();
        assertEquals(home.getString(R.string.fav_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseUtil.getInstance(home).queryFav().isEmpty());
        assertEquals(R.drawable.fav, drawable(row.findViewById(R.id.iv_fav)));

        click(R.id.ll_ten_pictures);
        loaded(2);
        // Finds the first picture row whose thumbnail field has no comma; that row's photo click
        // opens ImageShowActivity with its srcimg and position 0.
        int i = 0;
        while (item(i).getThumbimg().contains(",")) {
            i++;
        }
        row(i).findViewById(R.id.iv_photo).performClick();
        TestApp.settle();
        ImageShowActivity show = TestApp.follow(home, ImageShowActivity.class);
        assertEquals(item(i).getSrcimg(), show.getIntent().getStringExtra("images"));
        assertEquals(0, show.getIntent().getIntExtra("position", -1));
    }

    @Test
    public void hotAppButtonShowsPastRowTenAndOpensMoreApps() throws Exception {
        open();
        loaded(1);
        // Jumping to row 12 and flinging down shows the hot-app button once the first visible row
        // is at least 10.
        list.setSelection(12);
        later(100);
        assertTrue(list.getFirstVisiblePosition() >= 10);
        list.fling(1000);
        TestApp.settle();
        assertEquals(View.VISIBLE, view(R.id.iv_hotapp).getVisibility());
        assertEquals(View.GONE, view(R.id.pop_ll_advads).getVisibility()); // no pop-up before the 4th refresh
        click(R.id.iv_hotapp);
        TestApp.follow(home, MoreAppActivity.class);

        // Back at the top, a fling hides the button again.
        list.setSelection(0);
        later(100);
        list.fling(100);
        TestApp.settle();
        assertEquals(View.GONE, view(R.id.iv_hotapp).getVisibility());
    }

    @Test
    public void popUpAppShowsOnAFlingAfterTheFourthRefreshAndDownloads() throws Exception {
        open();
        loaded(1);
        // Four refreshes that load items bring pullNumPop to 4, the count at which a fling brings
        // up the pop-up.
        for (int n = 0; n < 4; n++) {
            pull();
            pulled();
        }
        assertEquals(4, sp.getValue("pullNumPop", 0));
        list.fling(1000);
        TestApp.until(() -> view(R.id.pop_ll_advads).getVisibility() == View.VISIBLE);
        // The pop-up's recommend2.php request carries the refresh count as reqid.
        assertEquals(4, StubServer.received("recommend2.php").getIntValue("reqid"));
        assertEquals("早睡闹钟", text(R.id.pop_tv_title));
        assertEquals("0.8M", text(R.id.pop_tv_size));
        assertEquals("到点提醒你放下手机去睡觉。", text(R.id.pop_tv_text));
        // Its download button hides the pop-up and ends in the install; a later fling shows it
        // again, and its close button hides it.
        click(R.id.pop_bt_go);
        assertEquals(View.GONE, view(R.id.pop_ll_advads).getVisibility());
        installed("早睡闹钟.apk");

        list.fling(1000);
        TestApp.until(() -> view(R.id.pop_ll_advads).getVisibility() == View.VISIBLE);
        click(R.id.pop_iv_canel);
        assertEquals(View.GONE, view(R.id.pop_ll_advads).getVisibility());
    }
}

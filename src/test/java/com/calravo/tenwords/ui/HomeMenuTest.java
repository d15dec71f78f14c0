/*
 * Drives HomeActivity's side menu under Robolectric against StubServer, checking QQ login, the
 * reply badge, the menu links, the settings rows and the BACK key. setUp builds a fresh activity,
 * waits for a stored uid and the share button, answers the latest alert dialog and opens the menu,
 * so each test starts with the menu visible. The helpers share the controller, the activity and
 * the Sputil fields. click, tapSetting, resume and back each end with TestApp.settle, so work the
 * app posted has run before the next assertion. post calls the server directly as another client
 * would, which lets a test plant data that Home then fetches.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.util.Sputil;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Home's side menu (jobs 23-28): QQ login, 与我相关, favourites, the settings list, popular apps, BACK. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    /**
     * Kept so resume can pause and resume this same activity instead of building a new one.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * Reads Home's stored values; the tests check uid, openid, showmodel and shareAndFav through
     * it.
     */
    private Sputil sp;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        sp = new Sputil(home);
        // uid starts at 0 through the default and becomes positive once an account is stored; the
        // dialog lookup on the next line relies on this wait.
        TestApp.until(() -> sp.getValue("uid", 0L) > 0 && home.findViewById(R.id.bt_share) != null);
        // Answers the latest alert dialog through its iv_male view, so later getLatestAlertDialog
        // calls only find dialogs the tests open themselves.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_male).performClick();
        // Opening the menu here is why backOpensTheMenuThenAsksToExit expects it to be visible at
        // its first step.
        home.findViewById(R.id.topbar_iv_menu).performClick();
        TestApp.settle();
    }

    /** the update stand-in keeps its listener in a static field: leave it as a fresh start has it */
    private String text(int id) {
        // Casts, so id must name a TextView in Home's layout; returns the text as a plain String
        // for assertEquals.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        home.findViewById(id).performClick();
        TestApp.settle();
    }

    /**
     * Taps the menu header and waits until an openid is stored, login.php has been received, and
     * the last homenum.php body carries the stored uid.
     */
    private void login() throws Exception {
        click(R.id.rl_go_edit);
        TestApp.until(() -> StubServer.received("homenum.php") != null
                && sp.getValue("openid", null) != null
                && StubServer.received("homenum.php").getLongValue("uid") == sp.getValue("uid", 0L)
                && StubServer.received("login.php") != null);
    }

    /** Home comes back to the front, as after another screen */
    private void resume() throws Exception {
        // Runs onPause and onResume on the same instance, so any refresh Home does on returning to
        // the front runs again without a rebuild.
        controller.pause().resume();
        TestApp.settle();
    }

    /** taps a row of the settings list 设置 (e_lv), opened */
    private void tapSetting(String name) throws Exception {
        // The list lives in the menu; group 0 is opened so its child rows exist.
        ExpandableListView list = home.findViewById(R.id.e_lv);
        list.expandGroup(0);
        // Measuring and laying out by hand at 480 by 1200 pixels makes the list create its row
        // views, so getChildCount and getChildAt reach the opened rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only child rows have child_name, so the group header yields null and is skipped.
            TextView row = list.getChildAt(i).findViewById(R.id.child_name);
            if (row != null && name.equals(row.getText().toString())) {
                // The click goes to child_rl, the row's clickable part, rather than to the label.
                list.getChildAt(i).findViewById(R.id.child_rl).performClick();
                TestApp.settle();
                return;
            }
        }
        // Also reached when the row exists but falls outside the 1200-pixel height and so was
        // never laid out.
        fail("no settings row " + name);
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected network of the given type (TYPE_MOBILE or TYPE_WIFI) the active one;
        // the check-update row answers differently for each.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private void back() throws Exception {
        // Both halves of the key press are sent, as a real press delivers them.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.settle();
    }

    /** a request to the server as another client would send it (JSON body) */
    private static JSONObject post(String path, Object... kv) throws Exception {
        // kv alternates key and value: an odd count throws at kv[i + 1], and a non-String key
        // throws at the cast.
        JSONObject body = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            body.put((String) kv[i], kv[i + 1]);
        }
        // Same base address the app uses, so the server state it changes is the state Home reads.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/android/mobile/" + path).openConnection();
        c.setDoOutput(true);
        // setDoOutput makes HttpURLConnection send a POST; the reply is parsed as one JSON object,
        // such as the commentid returned by commentadd.php.
        c.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void qqLoginFromTheHeaderShowsTheProfileThenOpensReg() throws Exception {
        ImageView avatar = home.findViewById(R.id.menu_iv_user_icon);
        assertEquals("点击使用QQ登录", text(R.id.menu_tv_user_name));
        assertEquals(R.drawable.menu_user_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The anonymous uid is kept so the test can check that login keeps it and does not create
        // a new account.
        long anonymous = sp.getValue("uid", 0L);

        login();
        assertTrue(ShadowToast.showedToast("qq信息同步成功"));
        assertEquals("QQ用户", text(R.id.menu_tv_user_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_tv_user_name_bg).getVisibility());
        JSONObject sent = StubServer.received("login.php");
        assertEquals(sp.getValue("openid", null), sent.getString("openid"));
        assertEquals("QQ用户", sent.getString("nickname"));
        // login.php carries the anonymous uid, and afterwards the stored uid is unchanged.
        assertEquals(anonymous, sent.getLongValue("uid"));
        assertEquals(anonymous, sp.getValue("uid", 0L));
        // The QQ avatar arrives after the login, so the test waits until the image no longer comes
        // from the default resource.
        TestApp.until(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.menu_user_icon);
        assertNotEquals(R.drawable.menu_user_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // Once logged in, the same header row opens RegActivity instead of starting a login.
        click(R.id.rl_go_edit);
        TestApp.follow(home, RegActivity.class);
    }

    @Test
    public void idoBadgeCountsUnseenRepliesAndOpensTheList() throws Exception {
        assertEquals(View.GONE, home.findViewById(R.id.menu_in_text).getVisibility());
        login();
        long me = sp.getValue("uid", 0L);
        // I comment on an item, another user answers me
        JSONObject mine = post("new/commentadd.php", "uid", me, "tagid", 1, "contentid", 1, "content", "沙发", "reqid", 0);
        post("new/commentadd.php", "uid", me + 100, "tagid", 1, "contentid", 1, "content", "同意", "reqid", 1,
                "subcommentid", mine.getLongValue("commentid"), "backuid", me);
        // Home only sees the new reply after coming back to the front.
        resume();
        TestApp.until(() -> text(R.id.menu_in_text).equals("1"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_in_text).getVisibility());
        assertEquals("1", text(R.id.menu_in_text));
        // 99 more replies make 100 unseen; the badge caps its text at "99+".
        for (int i = 0; i < 99; i++) {
            post("new/commentadd.php", "uid", me + 100, "tagid", 1, "contentid", 1, "content", "再答" + i, "reqid", 1,
                    "subcommentid", mine.getLongValue("commentid"), "backuid", me);
        }
        resume();
        TestApp.until(() -> text(R.id.menu_in_text).equals("99+"));
        assertEquals("99+", text(R.id.menu_in_text));

        // Opening the list fetches idolist.php; after Home resumes, the badge is gone, so seeing
        // the list clears the count.
        click(R.id.menu_rl_in);
        TestApp.follow(home, IdoActivity.class);
        TestApp.until(() -> StubServer.received("idolist.php") != null);
        resume();
        TestApp.until(() -> home.findViewById(R.id.menu_in_text).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.menu_in_text).getVisibility());
    }

    @Test
    public void favouritesAndPopularAppsOpenTheirScreens() throws Exception {
        click(R.id.menu_rl_favorites);
        TestApp.follow(home, FavActivity.class);
        click(R.id.menu_rl_popularapp);
        TestApp.follow(home, MoreAppActivity.class);
    }

    @Test
    public void nightModeSwitchRestylesTheScreen() throws Exception {
        View main = home.findViewById(R.id.rl_mainpage);
        // The reminder dot shows in day mode; it is checked again below to be hidden in night
        // mode.
        assertEquals(View.VISIBLE, home.findViewById(R.id.topbar_menu_remind).getVisibility());
        tapSetting("夜间模式");
        assertEquals("设置为夜间模式", ShadowToast.getTextOfLatestToast());
        assertEquals("night", sp.getValue("showmodel", "day"));
        // Night mode sets a plain colour (bg_night) on the main page, the top_night image on the
        // top bar and main_bg_list_night on the list rows.
        assertEquals(home.getResources().getColor(R.color.bg_night), ((ColorDrawable) main.getBackground()).getColor());
        assertEquals(R.drawable.top_night,
                shadowOf(home.findViewById(R.id.topbar_rl).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, home.findViewById(R.id.topbar_menu_remind).getVisibility());
        View row = home.findViewById(R.id.rl_mainlist_content);
        assertEquals(R.drawable.main_bg_list_night, shadowOf(row.getBackground()).getCreatedFromResId());

        // The same row toggles, so a second tap returns to day mode and the bg colour.
        tapSetting("夜间模式");
        assertEquals("设置为日间模式", ShadowToast.getTextOfLatestToast());
        assertEquals("day", sp.getValue("showmodel", "night"));
        assertEquals(home.getResources().getColor(R.color.bg), ((ColorDrawable) main.getBackground()).getColor());
    }

    @Test
    public void settingsClearCacheSwitchShareAndFavAndOpenFeedback() throws Exception {
        // A one-byte file in the cache directory gives 清除缓存 something to delete.
        File cached = new File(home.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(1);
        }
        tapSetting("清除缓存");
        assertFalse(cached.exists());
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());

        // shareAndFav reads true before any tap; each tap on 收藏并分享 flips it.
        assertTrue(sp.getValue("shareAndFav", false));
        tapSetting("收藏并分享");
        assertFalse(sp.getValue("shareAndFav", true));
        tapSetting("收藏并分享");
        assertTrue(sp.getValue("shareAndFav", false));

        tapSetting("意见箱");
        // Opening the feedback screen is observed only through the FeedbackAgent log line.
        assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").stream()
                .anyMatch(log -> log.msg.contains("feedback opened from HomeActivity")));
    }

    @Test
    public void checkUpdateAnswersEachCase() throws Exception {
        // On mobile data the check answers at once with the wifi-only toast.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        tapSetting("检查更新");
        assertEquals("没有wifi连接， 只在wifi下更新", ShadowToast.getTextOfLatestToast());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        tapSetting("检查更新");
        TestApp.until(() -> ShadowToast.showedToast("没有更新"));
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());

        // The server now reports version code 2 named 1.1 with its notes, and the dialog title and
        // message show the name and the notes.
        StubServer.setLatestVersion(2, "1.1", "修复了一些问题");
        tapSetting("检查更新");
        TestApp.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // With the server failing, the check ends with the 超时 toast.
        StubServer.setFailing(true);
        tapSetting("检查更新");
        TestApp.until(() -> ShadowToast.showedToast("超时"));
        assertEquals("超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheMenuThenAsksToExit() throws Exception {
        assertTrue(home.mMenuDrawer.isMenuVisible());
        // The menu button toggles the menu closed; fl_pics is then tapped.
        click(R.id.topbar_iv_menu);
        assertFalse(home.mMenuDrawer.isMenuVisible());
        click(R.id.fl_pics);

        // With the menu closed, the first BACK opens it rather than leaving Home.
        back();
        assertTrue(home.mMenuDrawer.isMenuVisible());
        assertFalse(home.isFinishing());
        // The second BACK, with the menu open, shows the exit dialog; confirming it finishes Home
        // and sets MyApplication.type to 1.
        back();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.exit_description), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertTrue(home.isFinishing());
        assertEquals(1, MyApplication.type);
    }
}

/*
 * Reaches HotDeatilWebActivity as a user would, through the pictures Home, HotActivity from the
 * top bar and a tap on the first row (wid 15), using HotActivityTest's static helpers and their
 * waits. The tests then check the WebView page and its progress bar, the reload button, going back
 * through the page history, and sharing, which is reported to hotshare.php and shows up as a share
 * count in the list.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.vo.Content;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** HotDeatilWebActivity (job 35): the featured article in the WebView, refresh, history and share. */
@RunWith(RobolectricTestRunner.class)
public class HotDeatilWebActivityTest {
    /**
     * The address row 0 (wid 15) opens, matching the one HotActivityTest expects for uid 10001.
     */
    private static final String PAGE = "http://api.example/android/mobile/hotdetail.php?wid=15&uid=10001&night=0";
    private HomeActivity home;
    private HotDeatilWebActivity web;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        home = HotActivityTest.picturesHome();
        HotActivity hot = HotActivityTest.openHot(home, R.id.topbar_iv_share);
        ListView list = ((PullToRefreshListView) hot.findViewById(R.id.hot_listview)).getRefreshableView();
        HotActivityTest.row(list, 0).performClick();
        web = TestApp.follow(hot, HotDeatilWebActivity.class);
        webView = web.findViewById(R.id.hot_webview);
    }

    /**
     * Unlike HomeMenuTest's back, this one does not settle; assertions follow at once.
     */
    private void back() {
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsThePageWithItsProgressAndGoesBackThroughItsHistory() throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        ProgressBar bar = web.findViewById(R.id.progressWebLoad);
        assertEquals("精选", ((TextView) web.findViewById(R.id.topbar_iv_title)).getText().toString());
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Progress is fed straight to the chrome client: below 100 the bar shows the value, and at
        // 100 it hides.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // On this screen the top bar's share button reloads the page, showing the bar again at 0.
        web.findViewById(R.id.topbar_iv_share).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0, bar.getProgress());

        // the page's history (ShadowWebView keeps what the test pushes): the article, then a link
        // followed in it; back returns to the article, the top bar's back then leaves the screen
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory("http://api.example/android/mobile/hotdetail.php?wid=14");
        // With two history entries, BACK steps the WebView back once instead of finishing the
        // screen.
        back();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(PAGE, webView.getUrl());
        assertFalse(web.isFinishing());
        // The top bar's menu button leaves the screen even with history left.
        web.findViewById(R.id.topbar_iv_menu).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareOpensTheShareScreenAndIsCounted() throws Exception {
        web.findViewById(R.id.hot_detail_share).performClick();
        // The share is reported to hotshare.php with wid 15 and uid 10001, then ShareActivity
        // starts.
        TestApp.until(() -> StubServer.received("hotshare.php") != null);
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Content content = (Content) share.getSerializableExtra("content");
        // The Content sent has type 202 and carries the title, share address and image address
        // from this screen's intent.
        assertEquals(202, content.getTypeID());
        assertEquals(web.getIntent().getStringExtra("Title"), content.getText());
        assertEquals(web.getIntent().getStringExtra("Shareurl"), content.getShareurl());
        assertEquals(web.getIntent().getStringExtra("Imgurl"), content.getThumbimg());
        JSONObject sent = StubServer.received("hotshare.php");
        assertEquals(15, sent.getIntValue("wid"));
        assertEquals(10001, sent.getIntValue("uid"));

        back();
        // Back in HotActivity, opening the list again shows row 0's share count as 1.
        HotActivity again = HotActivityTest.openHot(home, R.id.topbar_iv_share);
        ListView list = ((PullToRefreshListView) again.findViewById(R.id.hot_listview)).getRefreshableView();
        assertEquals("1", ((TextView) HotActivityTest.row(list, 0).findViewById(R.id.tv_sharenum))
                .getText().toString());
    }
}

/*
 * Robolectric tests open Home and reach each secondary screen through the taps a user would make.
 * They check screen contents, the favourites database, preferences, the clipboard, started intents
 * and the stub server. openHome builds Home and uses loaded to wait until the list adapter holds
 * ten items of the wanted type and the application's share-button flag equals the quiz type; rows,
 * item and row then read that list. post sends form requests straight to the stub server, so a
 * test can seed comments or read a count without the app.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.vo.Content;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The favourites, share, picture, 与我相关, more-apps and editor-article screens and the base's messages 18, 22, 25 and 56, opened from Home as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * home is set by openHome in each test; sp uses the application context and so sees the
     * preferences every activity writes.
     */
    private HomeActivity home;
    private Sputil sp;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        sp = new Sputil(RuntimeEnvironment.getApplication());
        sp.setValue("shareAndFav", false); // a favourite does not also open the share screen
    }

    /** Home on channel 1 or 2 (the bottom bar's ll_ten_pictures), with its ten items and its quiz footer */
    private void openHome(int channel) throws Exception {
        // Channel 1 is always loaded first. Channel 2 then needs the bottom-bar tap and waits for
        // items of type 2 with flag 7.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loaded(1, 1);
        if (channel == 2) {
            home.findViewById(R.id.ll_ten_pictures).performClick();
            loaded(2, 7);
        }
    }

    private void loaded(int type, int qtype) throws Exception {
        // rows() is null until the adapter is set, so the null check comes first and
        // short-circuits the rest.
        TestApp.until(() -> rows() != null && rows().getCount() == 10 && item(0).getTypeID() == type
                && MyApplication.getInstance().getSharebuttonfalg() == qtype);
    }

    private ListAdapter rows() {
        ListAdapter a = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView()
                .getAdapter();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter when header or
        // footer views are added, such as the quiz footer. Unwrapping it makes positions 0 to 9
        // map straight to the ten items.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private Content item(int i) {
        return (Content) rows().getItem(i);
    }

    private View row(int i) {
        // No view is passed in to recycle, so the test gets a row bound to item i that sits
        // outside any list layout.
        return rows().getView(i, null, null);
    }

    private static void click(View v) throws Exception {
        // Settling after the click lets the work the click posted run before the next assertion.
        v.performClick();
        TestApp.settle();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the primary clip's first item; it throws if nothing was copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** the intent an activity started last, checked to be the system's share chooser; returns the shared text */
    private static String chooserText(Activity from) {
        // getNextStartedActivity also removes the intent from the queue, so each share can be read
        // only once.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** a stub server request, as another client would send it */
    private static String post(String path, String form) throws Exception {
        // setDoOutput makes this a POST with the form as its body; the whole response body is read
        // and decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/android/mobile/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void favouritesShowTheFavouritedItemsNewestFirstAndDropAnUnfavourited() throws Exception {
        // Two items are favourited in order, so the newest-first list shows the second before the
        // first.
        openHome(1);
        Content first = item(0), second = item(1);
        click(row(0).findViewById(R.id.ll_fav));
        click(row(1).findViewById(R.id.ll_fav));
        click(home.findViewById(R.id.menu_rl_favorites));
        FavActivity fav = TestApp.follow(home, FavActivity.class);
        ListView list = fav.findViewById(R.id.fav_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(second.getText(), ((Content) list.getAdapter().getItem(0)).getText());
        assertEquals(first.getText(), ((Content) list.getAdapter().getItem(1)).getText());

        // The adapter's current row 0 is fetched again, so its favourite button acts on whatever
        // item is on top at that moment.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_fav));
        assertEquals(string(R.string.fav_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(first.getText(), ((Content) list.getAdapter().getItem(0)).getText());
        assertEquals(View.GONE, fav.findViewById(R.id.fav_ll_nocontent).getVisibility());

        click(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_fav));
        // Once the last favourite is removed, the empty view shows and the database table is
        // empty.
        assertEquals(View.VISIBLE, fav.findViewById(R.id.fav_ll_nocontent).getVisibility());
        assertTrue(DatabaseUtil.getInstance(fav).queryFav().isEmpty());
        click(fav.findViewById(R.id.fav_btn_goscan));
        assertTrue(fav.isFinishing());
    }

    @Test
    public void shareScreenCopiesOrSharesAndOnlyAShareCounts() throws Exception {
        // Copying fills the clipboard and finishes with RESULT_CANCELED. The per-item share count,
        // stored under the item's id as key, stays 0.
        openHome(1);
        Content c = item(0);
        click(row(0).findViewById(R.id.ll_share));
        ShareActivity share = TestApp.follow(home, ShareActivity.class);
        click(share.findViewById(R.id.rl_share_frame_copy));
        assertEquals(c.getText(), clipboard());
        assertEquals(string(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
        assertEquals(0, sp.getValue("" + c.getId(), 0));

        click(row(0).findViewById(R.id.ll_share));
        share = TestApp.follow(home, ShareActivity.class);
        GridView targets = share.findViewById(R.id.gv_share);
        // Picking the first target sends the item's text, a space and its share URL through the
        // chooser. It sets result 999 and raises the count to 1, but a row share leaves
        // isShowResult false.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        assertEquals(c.getText() + " " + c.getShareurl(), chooserText(share));
        assertEquals(999, shadowOf(share).getResultCode());
        assertEquals(1, sp.getValue("" + c.getId(), 0));
        assertFalse(MyApplication.isShowResult);
        // the server counted the day's share of channel 1 (shareok.php, id -1 asks for the count)
        String count = "{\"id\":\"-1\",\"tagid\":1}";
        // The count is recorded asynchronously. The test waits for it and then asserts exactly 1,
        // which rules out a double count.
        TestApp.until(() -> JSON.parseObject(post("shareok.php", count)).getIntValue("shareok") == 1);
        assertEquals(1, JSON.parseObject(post("shareok.php", count)).getIntValue("shareok"));

        // the quiz footer's share (specialAction): the share makes Home show the answer
        click(home.findViewById(R.id.bt_share));
        share = TestApp.follow(home, ShareActivity.class);
        // Cancelling the footer's share screen does not reveal the answer; only a completed share
        // sets isShowResult.
        click(share.findViewById(R.id.rl_share_frame_cancel));
        assertFalse(MyApplication.isShowResult);
        click(home.findViewById(R.id.bt_share));
        share = TestApp.follow(home, ShareActivity.class);
        targets = share.findViewById(R.id.gv_share);
        // A null view still fires the item listener for position 0.
        targets.performItemClick(null, 0, 0);
        assertTrue(MyApplication.isShowResult);
    }

    @Test
    public void rowMenusCopyFavouriteShareAndShareToFriends() throws Exception {
        openHome(1);
        Content c = item(0);
        View row = row(0);
        // The long-press dialog's items, as the outcomes below show, are 0 copy, 1 share and 2
        // favourite.
        row.findViewById(R.id.tv_mainlist_text).performLongClick();
        TestApp.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(c.getText(), clipboard());
        assertEquals(string(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.tv_mainlist_text).performLongClick();
        TestApp.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestApp.settle();
        assertTrue(DatabaseUtil.getInstance(home).queryFav().contains(c));
        assertEquals(R.drawable.not_fav,
                shadowOf(((ImageView) row.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.tv_mainlist_text).performLongClick();
        TestApp.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestApp.settle();
        ShareActivity share = TestApp.follow(home, ShareActivity.class);
        assertEquals(c.getId(), ((Content) share.getIntent().getSerializableExtra("content")).getId());
        // The share screen opened from this menu receives the content and copy_flag false.
        assertFalse(share.getIntent().getBooleanExtra("copy_flag", true));

        // Share-to-friends skips ShareActivity and starts the chooser from Home directly.
        click(row.findViewById(R.id.ll_share_friends));
        assertEquals(c.getText() + " " + c.getShareurl(), chooserText(home));
    }

    @Test
    public void aGridPictureOpensTheViewerAtThatPicture() throws Exception {
        openHome(2);
        int i = 0;
        // Thumbnails are comma-separated. The loop finds the first item with at least two, so grid
        // position 1 exists; if none of the ten has two, item() goes past the list and the test
        // fails.
        while (item(i).getThumbimg().split(",").length < 2) {
            i++;
        }
        Content c = item(i);
        GridView grid = row(i).findViewById(R.id.gridview);
        // The viewer is given the comma-separated source images and opens at index 1, with one
        // page per source image.
        grid.performItemClick(null, 1, 1);
        TestApp.settle();
        ImageShowActivity show = TestApp.follow(home, ImageShowActivity.class);
        ViewPager pager = show.findViewById(R.id.image_viewpager);
        assertEquals(c.getSrcimg(), show.getIntent().getStringExtra("images"));
        assertEquals(c.getSrcimg().split(",").length, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void idoListsTheItemsWithRepliesToTheLoggedInUser() throws Exception {
        openHome(1);
        click(home.findViewById(R.id.menu_rl_in));
        IdoActivity ido = TestApp.follow(home, IdoActivity.class);
        // Before any login the 与我相关 screen has nothing to list.
        assertEquals(View.VISIBLE, ido.findViewById(R.id.fav_ll_nocontent).getVisibility()); // not logged in

        click(home.findViewById(R.id.rl_go_edit)); // QQ login
        TestApp.until(() -> sp.getValue("openid", null) != null);
        long uid = sp.getValue("uid", 0L);
        // The ISO date with its dashes removed gives an eight-digit day number D. Then D*100+20
        // appends "20" and D*10+2 appends "2" to build the ids.
        long day = Long.parseLong(LocalDate.now().toString().replace("-", ""));
        long id = day * 100 + 20, xid = day * 10 + 2; // channel 2's first item and its editor article
        for (String item : new String[] { "tagid=2&contentid=" + id, "tagid=100&contentid=" + xid }) {
            // For each item, the user posts a top-level comment (reqid 0). A different uid
            // (uid+100) then replies to the returned floor id, which puts the item in the user's
            // list.
            String floor = JSON.parseObject(post("new/commentadd.php", item + "&reqid=0&uid=" + uid + "&content="
                    + URLEncoder.encode("我的评论", "UTF-8"))).getString("commentid");
            post("new/commentadd.php", item + "&reqid=1&uid=" + (uid + 100) + "&subcommentid=" + floor + "&content="
                    + URLEncoder.encode("回复你", "UTF-8"));
        }

        click(home.findViewById(R.id.menu_rl_in));
        ido = TestApp.follow(home, IdoActivity.class);
        ListView list = ido.findViewById(R.id.fav_listview);
        TestApp.until(() -> list.getAdapter() != null);
        // The editor article (tag 100) comes first with its badge and photo, then the channel item
        // with one reply.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(xid, ((Content) list.getAdapter().getItem(0)).getId());
        View article = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, article.findViewById(R.id.tv_xiaobian_bg).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.iv_photo).getVisibility());
        assertEquals(id, ((Content) list.getAdapter().getItem(1)).getId());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("回复我:1", ((TextView) row.findViewById(R.id.item_text)).getText().toString());
        // the picture frame opens the row's first picture
        click(row.findViewById(R.id.rl_photo_frame));
        Intent show = shadowOf(ido).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(0, show.getIntExtra("position", -1));
    }

    @Test
    public void moreAppsListsTheServersAppsAndATapDownloadsAndInstalls() throws Exception {
        openHome(1);
        // The stub server offers four apps, and the progress bar is hidden once they have loaded.
        click(home.findViewById(R.id.menu_rl_popularapp));
        MoreAppActivity more = TestApp.follow(home, MoreAppActivity.class);
        ListView list = more.findViewById(R.id.moreapp_listView);
        TestApp.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("天天记账", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("1.2M", ((TextView) row.findViewById(R.id.tv_app_size)).getText().toString());
        assertEquals(View.GONE, more.findViewById(R.id.moreapp_pb).getVisibility());

        // Mounted external storage lets the download go ahead. The test then expects an install
        // intent for a non-empty apk named after the app.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        list.performItemClick(row, 0, 0);
        TestApp.until(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent install = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).getName().equals("天天记账.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);

        // With the server failing, a fresh opening of the screen ends on the no-data view.
        StubServer.setFailing(true);
        click(home.findViewById(R.id.menu_rl_popularapp));
        MoreAppActivity failed = TestApp.follow(home, MoreAppActivity.class);
        TestApp.until(() -> failed.findViewById(R.id.moreapp_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.moreapp_nodata).getVisibility());
    }

    @Test
    public void editorArticleLoadsItsPageAndItsBarOpensCommentsAndFavourites() throws Exception {
        openHome(2);
        // The editor link is in channel 2's footer, which appears once the quiz flag is 7.
        TestApp.until(() -> home.findViewById(R.id.ll_editor) != null);
        click(home.findViewById(R.id.ll_editor));
        MyWebViewActivity web = TestApp.follow(home, MyWebViewActivity.class);
        Intent intent = web.getIntent();
        // The web view loads the intent's data URL, and the title comes from the webTitle extra.
        assertEquals(intent.getDataString(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(intent.getStringExtra("webTitle"),
                ((TextView) web.findViewById(R.id.topbar_iv_title)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.xiaobian_bottom_bar).getVisibility());

        click(web.findViewById(R.id.xiaobian_comment_btn));
        XiaobianCommentsActivity comments = TestApp.follow(web, XiaobianCommentsActivity.class);
        // Comments are opened with tag "100" as a string and the article's Xid as m_id.
        assertEquals("100", comments.getIntent().getStringExtra("m_tagid"));
        assertEquals(intent.getStringExtra("Xid"), comments.getIntent().getStringExtra("m_id"));

        click(web.findViewById(R.id.xiaobian_collect_btn));
        // A Content with only the article's id and type 100 is built to look the favourite up in
        // the database list.
        Content article = new Content();
        article.setId(Long.parseLong(intent.getStringExtra("Xid")));
        article.setTypeID(100);
        assertTrue(DatabaseUtil.getInstance(web).queryFav().contains(article));
    }
}

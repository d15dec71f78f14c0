/*
 * Tests DetailActivity end to end under Robolectric. Each test opens HomeActivity, takes the first
 * list row that has a comment area (firstRow), seeds comments on the stub server with raw HTTP
 * posts (post, call), then taps into DetailActivity (open) and checks its header, its sectioned
 * comment list, its footer, its send box and the favourites table. firstRow sets the shared fields
 * home and content, which open, replies and top read afterwards, so firstRow must come first.
 * rows() lays the whole expandable list out at once, and rowOf only finds rows that layout made,
 * so tests call rows(lv) before rowOf. Server-side effects are read back through the same
 * endpoints (floors, floor).
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.vo.Content;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** DetailActivity, opened from Home's list (message 21), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * The HomeActivity built by the latest firstRow call; open() follows the intent this activity
     * started.
     */
    private HomeActivity home;
    /**
     * The item behind the row firstRow returned; replies() and top() look up floors by its id
     * under tagid 1.
     */
    private Content content;

    @Before
    public void setUp() throws Exception {
        // Clears the database singleton, the stub server and the static flags, so comments seeded
        // by one test never show up in another.
        TestApp.reset();
    }

    @Test
    public void headerShowsTheItemAndSharesFavouritesAndGoesBack() throws Exception {
        View row = firstRow(0);
        // One floor is posted before opening, so the header's comment count reads exactly one.
        post(1, content.getId(), 20001, "沙发", 0);
        DetailActivity d = open(row.findViewById(R.id.tv_mainlist_text));
        assertEquals("十句话", text(d, R.id.topbar_iv_title));
        assertEquals("01", text(d, R.id.header_tv_id));
        assertEquals(content.getText(), text(d, R.id.header_tv_text));
        assertEquals("评论(1条)", text(d, R.id.header_tv_comments_number));
        // Only the format is checked, digits in parentheses, because the count comes from the item
        // the server served.
        assertTrue(text(d, R.id.header_tv_share_num).matches("\\(\\d+次\\)"));

        tap(d.findViewById(R.id.header_btn_share));
        assertEquals(content.getId(), ((Content) started(d, ShareActivity.class).getSerializableExtra("content")).getId());
        tap(d.findViewById(R.id.header_btn_share_friends));
        tap(d.findViewById(R.id.topbar_iv_share));
        // The two taps above each started a chooser, so two intents are popped in turn; each one
        // wraps a text intent that begins with the item's text.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(d).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                    .startsWith(content.getText()));
        }

        tap(d.findViewById(R.id.header_btn_fav));
        // The toast text is read before any other tap, because a later toast would replace it as
        // the latest.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", text(d, R.id.header_tv_fav));
        assertEquals(content.getId(), DatabaseUtil.getInstance(d).queryFav().get(0).getId());
        // The favourite tap is expected to leave a ShareActivity intent in the queue; started()
        // pops it, so later started() calls see the next intent.
        started(d, ShareActivity.class);
        // The header's image view toggles the same state back, and the fav table becomes empty
        // again.
        tap(d.findViewById(R.id.header_iv_fav));
        assertEquals("收藏", text(d, R.id.header_tv_fav));
        assertTrue(DatabaseUtil.getInstance(d).queryFav().isEmpty());

        // With backFromPush set, the top-bar menu must finish this screen, start HomeActivity in
        // its place and clear the flag.
        new Sputil(d).setValue("backFromPush", true);
        tap(d.findViewById(R.id.topbar_iv_menu));
        assertTrue(d.isFinishing());
        started(d, HomeActivity.class);
        assertFalse(new Sputil(d).getValue("backFromPush", false));
    }

    @Test
    public void picturesOpenTheViewerAtTheTappedOne() throws Exception {
        // Passing the bottom-bar button switches Home to the picture channel, and firstRow waits
        // there for items of typeID 2.
        View row = firstRow(R.id.ll_ten_pictures);
        DetailActivity d = open(row.findViewById(R.id.ll_comment));
        assertEquals("十幅图", text(d, R.id.topbar_iv_title));
        ViewGroup photos = d.findViewById(R.id.header_rl_photo);
        String[] thumbs = content.getThumbimg().split(",");
        assertTrue(thumbs.length > 1);
        assertEquals(thumbs.length, photos.getChildCount());
        // Each child of header_rl_photo nests the tappable image two levels down; tapping child 1
        // must open the viewer at position 1 with the whole srcimg string.
        tap(((ViewGroup) ((ViewGroup) photos.getChildAt(1)).getChildAt(0)).getChildAt(0));
        Intent viewer = started(d, ImageShowActivity.class);
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(content.getSrcimg(), viewer.getStringExtra("images"));
    }

    @Test
    public void readsSectionsPagesAndUnfoldsReplies() throws Exception {
        View row = firstRow(0);
        // A stored openid counts as logged in, so send() posts at once instead of showing the
        // login panel.
        new Sputil(home).setValue("openid", "QQ-OPENID");
        // Posting with the app's own uid puts this comment into the section for the user's own
        // comments.
        post(1, content.getId(), new Sputil(home).getValue("uid", 0L), "我的评论", 0);
        long floor1 = 0, floor11 = 0;
        // Twelve floors from users 20001 to 20012: floor1 keeps the second one (评论1, by 20002) and
        // floor11 the last and newest one (评论11, by 20012).
        for (int i = 0; i < 12; i++) {
            long id = post(1, content.getId(), 20001 + i, "评论" + i, 0);
            floor1 = i == 1 ? id : floor1;
            floor11 = id;
        }
        for (int i = 0; i < 8; i++) {
            // Eight replies go under each of the two floors, so both have more replies than the
            // list shows unfolded.
            post(1, content.getId(), 20020 + i, "回复" + i, floor1);
            post(1, content.getId(), 20040 + i, "答" + i, floor11);
        }
        // Scoring floor1 through sortkv.php from another uid is what puts 评论1 into the hot
        // section.
        call("sortkv.php", "cid=" + floor1 + "&score=1&uid=20030");
        DetailActivity d = open(row.findViewById(R.id.ll_comment));
        ExpandableListView lv = d.findViewById(R.id.detail_listview_comments);

        String shown = rows(lv);
        // Thirteen floors in all: the twelve above plus the user's own one.
        assertTrue(shown.contains("|评论(13条)|"));
        // The sections must come in this order: own comments, hot comments with 评论1, then newest
        // comments, which begin at 评论11.
        assertTrue(shown, shown.matches(".*\\|与我相关\\|.*我的评论\\|热门评论\\|.*\\|评论1\\|最新评论\\|.*\\|评论11\\|.*"));
        // 评论0 is the oldest floor, so it is not on the first page.
        assertFalse(shown.contains("|评论0|"));

        // a reply to a folded floor: the floor then shows all its replies and the new one
        View reply = rowOf(lv, "手机用户20041 回复@手机用户20012 : 答1");
        // Clicking a reply row makes the reply go to that reply's author inside floor11; settle
        // lets the input open before send().
        lv.performItemClick(reply, lv.getPositionForView(reply), 0);
        TestApp.settle();
        send(d, "新回复");
        TestApp.until(() -> rows(lv).contains(" : 新回复|"));
        // The regex requires all eight 答 replies in a row and then the new reply, so the floor is
        // no longer folded.
        assertTrue(rows(lv), rows(lv).matches(".*\\|评论11\\|([^|]*: 答\\d\\|){8}[^|]* : 新回复\\|.*"));

        // Scrolling to the end loads the next page, and 评论0 arrives on it.
        dragToEnd(d, lv);
        TestApp.until(() -> rows(lv).contains("|评论0|"));
        shown = rows(lv);
        // Worked example of folding: floor1's eight replies show as 回复0 to 回复2, then a row that
        // counts 3 more, then the rest from 回复6; 8 = 3 + 3 + 2.
        assertTrue(shown, shown.contains(": 回复2|查看更多3条回复|手机用户20026 回复@手机用户20002 : 回复6|"));
        assertFalse(shown.contains(": 回复3|"));

        // The tap goes to rl_last inside the fold row; after it, 回复3 follows 回复2 directly and no
        // fold row is left.
        tap(rowOf(lv, "查看更多3条回复").findViewById(R.id.rl_last));
        TestApp.settle();
        shown = rows(lv);
        assertTrue(shown, shown.contains(": 回复2|手机用户20023 回复@手机用户20002 : 回复3|"));
        assertFalse(shown.contains("查看更多"));
    }

    @Test
    public void footerTellsEndTimeoutAndNoNetwork() throws Exception {
        View row = firstRow(0);
        DetailActivity d = open(row.findViewById(R.id.ll_comment));
        ExpandableListView lv = d.findViewById(R.id.detail_listview_comments);
        // No comment was seeded, so the first page is empty and the footer shows its end text
        // right away.
        assertEquals("没有更多评论,点击回复回复一个吧！", text(d, R.id.footer_no_more_data));

        // While the stub server fails, the page request ends in the footer's timeout text; until()
        // waits up to 10 s for it.
        StubServer.setFailing(true);
        dragToEnd(d, lv);
        TestApp.until(() -> text(d, R.id.footer_no_more_data).equals("获取数据超时"));
        assertEquals("获取数据超时", text(d, R.id.footer_no_more_data));

        StubServer.setFailing(false);
        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the footer changes at once, with no request to wait for, and a
        // send is refused by a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        dragToEnd(d, lv);
        assertEquals("当前网络不可用,无法获取评论", text(d, R.id.footer_no_more_data));
        new Sputil(d).setValue("openid", "QQ-OPENID");
        send(d, "离线评论");
        assertEquals("网络不可用，评论发送失败", ShadowToast.getTextOfLatestToast());

        // back online, the next scroll asks for the page that failed, not a later one
        shadowOf(cm).setActiveNetworkInfo(online);
        dragToEnd(d, lv);
        TestApp.until(() -> text(d, R.id.footer_no_more_data).startsWith("没有更多评论"));
        // The page-1 load happened when the screen opened, and neither the timed-out nor the
        // offline attempt moved the page on, so the last commentlist.php request carries page 2.
        assertEquals("2", StubServer.received("commentlist.php").getString("page"));
    }

    @Test
    public void postsAfterQQLoginAndRefusesEmptyText() throws Exception {
        View row = firstRow(0);
        // Eleven floors: 沙发 is the oldest, so it is expected only after scrolling to a later page.
        post(1, content.getId(), 20001, "沙发", 0);
        for (int i = 1; i <= 10; i++) {
            post(1, content.getId(), 20001 + i, "楼" + i, 0);
        }
        DetailActivity d = open(row.findViewById(R.id.ll_comment));
        ExpandableListView lv = d.findViewById(R.id.detail_listview_comments);

        // detail_btn_send1 with an empty box gives a toast and sends nothing.
        tap(d.findViewById(R.id.detail_btn_send1));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        // No openid is stored yet, so sending shows rl_qq_login, and the server's newest floor is
        // still 楼10.
        send(d, "板凳");
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_qq_login).getVisibility());
        assertEquals("楼10", floors(1, content.getId()).getJSONObject(0).getString("text"));

        tap(d.findViewById(R.id.bt_qq_login));
        // After the login button the comment held back above is posted; it must carry the uid the
        // app stored.
        TestApp.until(() -> floors(1, content.getId()).getJSONObject(0).getString("text").equals("板凳"));
        TestApp.settle();
        assertEquals(new Sputil(d).getValue("uid", 0L), floors(1, content.getId()).getJSONObject(0).getLongValue("uid"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A successful send empties the input box.
        assertEquals("", text(d, R.id.detail_input_text));
        // The new floor heads the newest section: author name, like count 0, text, and then the
        // previous newest floor.
        assertTrue(rows(lv).contains("|最新评论|QQ用户|0|板凳|手机用户20011|0|楼10|"));

        // This text is refused by the server; the toast is checked, and the input keeps the text
        // so it can be edited.
        send(d, "你是笨蛋");
        TestApp.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论中有敏感词，请修改后再发", ShadowToast.getTextOfLatestToast());
        assertEquals("你是笨蛋", text(d, R.id.detail_input_text));

        dragToEnd(d, lv);
        // Scrolling to the end brings the oldest floor, 沙发, from the next page.
        TestApp.until(() -> rows(lv).contains("|沙发|"));
        assertTrue(rows(lv).contains("|沙发|"));
    }

    @Test
    public void repliesToAFloorAndToAReplyThenCommentsPlainly() throws Exception {
        View row = firstRow(0);
        // 一楼 has no replies; 楼主 (by 20001) gets one reply from 20002 to test that other floors
        // keep their replies.
        long first = post(1, content.getId(), 20003, "一楼", 0);
        long floor = post(1, content.getId(), 20001, "楼主", 0);
        post(1, content.getId(), 20002, "二楼", floor);
        new Sputil(home).setValue("openid", "QQ-OPENID");
        DetailActivity d = open(row.findViewById(R.id.ll_comment));
        ExpandableListView lv = d.findViewById(R.id.detail_listview_comments);

        // a reply to a floor without replies leaves the other floors' replies where they were
        rows(lv);
        // A tap on the floor opens its menu, and ll_huifu chooses to reply to that floor.
        tap(rowOf(lv, "一楼").findViewById(R.id.rl_comments_floor));
        tap(d.findViewById(R.id.ll_huifu));
        send(d, "回复一楼");
        TestApp.until(() -> floor(1, content.getId(), first).getJSONArray("alist").size() == 1);
        TestApp.settle();
        // After the reply to 一楼, 楼主's existing reply is still listed directly under 楼主.
        assertTrue(rows(lv), rows(lv).contains("|楼主|手机用户20002 回复@手机用户20001 : 二楼|"));

        rows(lv);
        tap(rowOf(lv, "楼主").findViewById(R.id.rl_comments_floor));
        tap(d.findViewById(R.id.ll_huifu));
        // Replying to a floor puts its author's name into the input hint.
        assertEquals("回复@手机用户20001", ((EditText) d.findViewById(R.id.detail_input_text)).getHint().toString());
        send(d, "楼主是笨蛋");
        TestApp.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("楼主是笨蛋", text(d, R.id.detail_input_text));
        // A refused reply keeps the text in the box and adds nothing to the list.
        assertFalse(rows(lv).contains("笨蛋"));
        send(d, "回复楼主");
        TestApp.until(() -> replies(floor).size() == 2);
        // The new reply is stored as the floor's second, addressed to the floor's author through
        // bnickName.
        assertEquals("手机用户20001", replies(floor).getJSONObject(1).getString("bnickName"));
        TestApp.settle();
        assertTrue(rows(lv).contains(" 回复@手机用户20001 : 回复楼主|"));

        rows(lv);
        View reply = rowOf(lv, "手机用户20002 回复@手机用户20001 : 二楼");
        // An item click on a reply row (not a tap on the floor) addresses the reply to that
        // reply's author, 20002.
        lv.performItemClick(reply, lv.getPositionForView(reply), 0);
        TestApp.settle();
        assertEquals("回复@手机用户20002", ((EditText) d.findViewById(R.id.detail_input_text)).getHint().toString());
        send(d, "回复二楼");
        TestApp.until(() -> replies(floor).size() == 3);
        assertEquals("手机用户20002", replies(floor).getJSONObject(2).getString("bnickName"));

        TestApp.settle();
        send(d, "新的一楼");
        // After a reply, a plain send must start a new floor; the wait ends on either outcome, so
        // the asserts can tell them apart.
        TestApp.until(() -> floors(1, content.getId()).size() == 3 || replies(floor).size() == 4);
        assertEquals(3, replies(floor).size());
        assertEquals("新的一楼", floors(1, content.getId()).getJSONObject(0).getString("text"));
    }

    @Test
    public void likesAndReportsOnceEachPerComment() throws Exception {
        View row = firstRow(0);
        long a = post(1, content.getId(), 20001, "甲", 0);
        long b = post(1, content.getId(), 20002, "乙", 0);
        DetailActivity d = open(row.findViewById(R.id.ll_comment));
        ExpandableListView lv = d.findViewById(R.id.detail_listview_comments);

        rows(lv);
        // ll_topvalue likes a floor directly; the server's top value goes from 0 to 1.
        tap(rowOf(lv, "甲").findViewById(R.id.ll_topvalue));
        TestApp.until(() -> top(a) == 1);
        assertTrue(rows(lv).contains("|1|甲|"));
        tap(rowOf(lv, "甲").findViewById(R.id.ll_topvalue));
        // The repeat like shows a notice in tv_notic rather than a toast; 700 ms of looper time
        // lets it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("该评论您已经顶过了！", text(d, R.id.tv_notic));

        rows(lv);
        tap(rowOf(lv, "乙").findViewById(R.id.rl_comments_floor));
        assertEquals("赞(0)", text(d, R.id.tv_ding));
        // The menu's ll_cai reports the floor; the server then stores top -1 for it.
        tap(d.findViewById(R.id.ll_cai));
        assertEquals("你已经成功举报了", ShadowToast.getTextOfLatestToast());
        TestApp.until(() -> top(b) == -1);
        rows(lv);
        tap(rowOf(lv, "乙").findViewById(R.id.rl_comments_floor));
        tap(d.findViewById(R.id.ll_cai));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("该评论您已经举报过了！", text(d, R.id.tv_notic));
        TestApp.settle();
        // The repeat report changes nothing on the server.
        assertEquals(-1, top(b));

        d.finish();
        // A fresh DetailActivity must still know that 甲 was liked; the menu's like button only
        // shows the notice, and top stays 1.
        DetailActivity again = open(firstRow(0).findViewById(R.id.ll_comment));
        ExpandableListView lv2 = again.findViewById(R.id.detail_listview_comments);
        rows(lv2);
        tap(rowOf(lv2, "甲").findViewById(R.id.rl_comments_floor));
        tap(again.findViewById(R.id.ll_ding));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("该评论您已经顶过了！", text(again, R.id.tv_notic));
        TestApp.settle();
        assertEquals(1, top(a));
    }

    // ---- helpers, also used by XiaobianCommentsActivityTest ----

    /** opens Home (on the channel of that bottom-bar button, or 0) and answers the view of its first
     *  item row; the row's item goes to `content` */
    private View firstRow(int channel) throws Exception {
        // Each call builds a new Home and replaces the home field.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until the list holds more than ten entries, so the screen can be filled with rows.
        TestApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
        if (channel != 0) {
            tap(home.findViewById(channel));
            // After the channel switch it waits for a typeID 2 item at position 5, so rows from
            // the old channel are not picked.
            TestApp.until(() -> list.getAdapter().getCount() > 10 && list.getItemAtPosition(5) instanceof Content
                    && ((Content) list.getItemAtPosition(5)).getTypeID() == 2);
        }
        // List children exist only after a layout pass; 480×800 stands for a phone screen.
        layout(home);
        // Scans visible children from the top for the first one with ll_comment; the child index
        // is offset by the first visible position to get the item.
        for (int i = 0;; i++) {
            if (list.getChildAt(i).findViewById(R.id.ll_comment) != null) {
                content = (Content) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                return list.getChildAt(i);
            }
        }
    }

    /** taps a row's view (its text or ll_comment) and follows Home into DetailActivity until the comments came */
    private DetailActivity open(View tap) throws Exception {
        // settle() gives Home time to start the activity, and follow() builds it from that intent.
        tap.performClick();
        TestApp.settle();
        DetailActivity d = TestApp.follow(home, DetailActivity.class);
        // The footer turning visible is the sign that the first comment request has been answered.
        TestApp.until(() -> d.findViewById(R.id.footer_no_more_data).getVisibility() == View.VISIBLE);
        return d;
    }

    /** a user's tap: the click, then the messages it sent */
    static void tap(View v) {
        v.performClick();
        // Only idles the looper, with no sleep, so replies from the stub server need until() or
        // settle() afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the next activity a started, which must be cls */
    static Intent started(Activity a, Class<?> cls) {
        // Pops the next started intent, so every started() call consumes exactly one intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** types the text and taps send */
    static void send(Activity a, String text) throws Exception {
        // The toast is cleared first, so a later until(toast != null) can only see a toast caused
        // by this send.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.detail_input_text)).setText(text);
        tap(a.findViewById(R.id.detail_btn_send2));
        TestApp.settle();
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** the visible texts of all the list's rows ("|a|b|"), the whole list laid out at once */
    static String rows(ListView lv) {
        // A 20000-px height makes the ListView create a child for every row and not only for the
        // ones on screen, so the texts cover the whole list.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        List<String> out = new ArrayList<>();
        texts(lv, out);
        return "|" + String.join("|", out) + "|";
    }

    /** the row (as laid out by rows()) that shows the text */
    static View rowOf(ListView lv, String text) {
        // Matches whole TextView texts only, so a part of a longer text does not find a row.
        for (int i = 0; i < lv.getChildCount(); i++) {
            List<String> out = new ArrayList<>();
            texts(lv.getChildAt(i), out);
            if (out.contains(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first, in child order, so the order of the texts follows the screen; hidden subtrees
     * and empty texts are left out.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** drags the list up (a finger on its last row), until its last row shows */
    static void dragToEnd(Activity a, ListView lv) {
        layout(a);
        // At least one swipe even when the last row already shows, since the swipe is what asks
        // for more; at most 30 swipes.
        for (int k = 0; k == 0 || k < 30 && lv.getLastVisiblePosition() < lv.getCount() - 1; k++) {
            long t = SystemClock.uptimeMillis();
            // The finger starts 10 px above the last row's bottom, but no lower than 500 px, so
            // the 400-px upward move stays on the screen.
            int y = Math.min(500, lv.getChildAt(lv.getChildCount() - 1).getBottom() - 10);
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 240, y - 200, 0));
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 240, y - 400, 0));
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 240, y - 400, 0));
            // One second of looper time per swipe lets the scroll finish and any page request
            // start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** a request straight to the stub server, as another user's app sends it */
    static JSONObject call(String path, String query) throws Exception {
        // A form body is POSTed to the given path and the reply is parsed as one JSON object.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/android/mobile/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(query.getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** user uid posts a comment on the item (floor 0) or a reply to that floor; answers its id */
    static long post(Object tagid, long contentid, long uid, String text, long floor) throws Exception {
        // Example: post(1, id, 20001, "沙发", 0) sends reqid=0&subcommentid=0, a new floor; a floor
        // id above 0 sends reqid=1 and that id, a reply. The text is URL-encoded.
        return call("new/commentadd.php", "tagid=" + tagid + "&contentid=" + contentid + "&uid=" + uid + "&reqid="
                + (floor > 0 ? 1 : 0) + "&subcommentid=" + floor + "&content=" + URLEncoder.encode(text, "UTF-8"))
                .getLongValue("commentid");
    }

    /** the floors the server stores for the item, newest first (its first page) */
    static JSONArray floors(Object tagid, long contentid) throws Exception {
        // Only page 1 is read.
        return call("new/commentlist.php", "tagid=" + tagid + "&contentid=" + contentid + "&page=1").getJSONArray("list");
    }

    /** the floor the server stores under that id */
    static JSONObject floor(Object tagid, long contentid, long id) throws Exception {
        // Only looks through page 1, so a floor pushed onto a later page fails with the
        // AssertionError below.
        for (Object f : floors(tagid, contentid)) {
            if (((JSONObject) f).getLongValue("commentid") == id) {
                return (JSONObject) f;
            }
        }
        throw new AssertionError("no floor " + id);
    }

    private JSONArray replies(long floor) throws Exception {
        // alist holds the floor's replies, oldest first as these tests read them.
        return floor(1, content.getId(), floor).getJSONArray("alist");
    }

    private long top(long floor) throws Exception {
        // top counts likes; a report sets it to -1 here.
        return floor(1, content.getId(), floor).getLongValue("top");
    }
}

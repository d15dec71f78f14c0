/*
 * Robolectric tests of the editor article's comments screen. They reuse DetailActivityTest's
 * helpers to post comments to the stub server, read its stored floors, render list rows and send
 * input. article builds Home with quiz type 7 so the footer's editor link appears, follows it into
 * MyWebViewActivity and keeps the article id; comments taps that page's comment button and waits
 * for the list footer. article must run before comments, since comments taps the stored web
 * activity. replies and top read a floor's reply list and top score back from the server under tag
 * 100.
 */
package com.calravo.tenwords.ui;

import static com.calravo.tenwords.ui.DetailActivityTest.call;
import static com.calravo.tenwords.ui.DetailActivityTest.dragToEnd;
import static com.calravo.tenwords.ui.DetailActivityTest.floor;
import static com.calravo.tenwords.ui.DetailActivityTest.floors;
import static com.calravo.tenwords.ui.DetailActivityTest.post;
import static com.calravo.tenwords.ui.DetailActivityTest.rowOf;
import static com.calravo.tenwords.ui.DetailActivityTest.rows;
import static com.calravo.tenwords.ui.DetailActivityTest.send;
import static com.calravo.tenwords.ui.DetailActivityTest.tap;
import static com.calravo.tenwords.ui.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import com.alibaba.fastjson.JSONArray;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.util.Sputil;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** XiaobianCommentsActivity, opened from the editor article's bottom bar (Home's footer → MyWebViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class XiaobianCommentsActivityTest {
    /**
     * Set by article(); comments(), replies() and top() read them.
     */
    private MyWebViewActivity web;
    private long xid;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void readsSectionsPagesAndUnfoldsReplies() throws Exception {
        article();
        // A stored openid stands for a QQ login, so the comment posted under the stored uid counts
        // as the user's own.
        new Sputil(web).setValue("openid", "QQ-OPENID");
        post(100, xid, new Sputil(web).getValue("uid", 0L), "我的评论", 0);
        long floor1 = 0, floor11 = 0;
        // Twelve floors come from uids 20001 to 20012. floor1 keeps the id for i = 1 ("评论1" by
        // 20002), and floor11 ends as the last ("评论11" by 20012). With the user's own comment that
        // makes the 13 checked below.
        for (int i = 0; i < 12; i++) {
            long id = post(100, xid, 20001 + i, "评论" + i, 0);
            floor1 = i == 1 ? id : floor1;
            floor11 = id;
        }
        // Eight replies go to each of floor1 and floor11.
        for (int i = 0; i < 8; i++) {
            post(100, xid, 20020 + i, "回复" + i, floor1);
            post(100, xid, 20040 + i, "答" + i, floor11);
        }
        // A score of 1 on floor1 makes it the hot comment.
        call("sortkv.php", "cid=" + floor1 + "&score=1&uid=20030");
        XiaobianCommentsActivity x = comments();
        ExpandableListView lv = x.findViewById(R.id.xiaobian_listview_comments);
        assertEquals("评论", text(x, R.id.topbar_iv_title));
        assertEquals(13, new Sputil(x).getValue(xid + "comment_current_num", 0));

        String shown = rows(lv);
        assertTrue(shown, shown.contains("|评论(13)条|"));
        // The first page shows the user's section, then the hot section with 评论1, then the newest
        // with 评论11; the oldest floor 评论0 is not on it.
        assertTrue(shown, shown.matches(".*\\|与我相关\\|.*我的评论\\|热门评论\\|.*\\|评论1\\|最新评论\\|.*\\|评论11\\|.*"));
        assertFalse(shown.contains("|评论0|"));

        // a reply to a folded floor: the floor then shows all its replies and the new one
        View reply = rowOf(lv, "手机用户20041 回复@手机用户20012 : 答1");
        // Tapping a reply row addresses the new reply to that floor. Floor 11 then shows all eight
        // replies followed by the new one.
        lv.performItemClick(reply, lv.getPositionForView(reply), 0);
        shadowOf(Looper.getMainLooper()).idle();
        send(x, "新回复");
        TestApp.until(() -> rows(lv).contains(" : 新回复|"));
        assertTrue(rows(lv), rows(lv).matches(".*\\|评论11\\|([^|]*: 答\\d\\|){8}[^|]* : 新回复\\|.*"));

        // The next page brings 评论0 and floor1, whose eight replies show as 0 to 2, a link for the
        // 3 folded ones (3 to 5), then 6 and 7.
        dragToEnd(x, lv);
        TestApp.until(() -> rows(lv).contains("|评论0|"));
        shown = rows(lv);
        assertTrue(shown, shown.contains(": 回复2|查看更多3条回复|手机用户20026 回复@手机用户20002 : 回复6|"));

        // Unfolding puts 回复3 right after 回复2.
        tap(rowOf(lv, "查看更多3条回复").findViewById(R.id.rl_last));
        shown = rows(lv);
        assertTrue(shown, shown.contains(": 回复2|手机用户20023 回复@手机用户20002 : 回复3|"));
    }

    @Test
    public void emptyListFooterTimeoutNoNetworkAndBack() throws Exception {
        article();
        XiaobianCommentsActivity x = comments();
        ExpandableListView lv = x.findViewById(R.id.xiaobian_listview_comments);
        // With no comments, the empty view shows and the footer invites a first one.
        assertEquals(View.VISIBLE, x.findViewById(R.id.no_comment_rl).getVisibility());
        assertEquals("没有更多评论,点击回复回复一个吧！", text(x, R.id.footer_no_more_data));

        StubServer.setFailing(true);
        dragToEnd(x, lv);
        TestApp.until(() -> text(x, R.id.footer_no_more_data).equals("获取数据超时"));
        assertEquals("获取数据超时", text(x, R.id.footer_no_more_data));

        StubServer.setFailing(false);
        ConnectivityManager cm = (ConnectivityManager) x.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is reported in the footer at once, with no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        dragToEnd(x, lv);
        assertEquals("当前网络不可用,无法获取评论", text(x, R.id.footer_no_more_data));

        // back online, the next scroll asks for the page that failed, not a later one
        shadowOf(cm).setActiveNetworkInfo(online);
        dragToEnd(x, lv);
        TestApp.until(() -> text(x, R.id.footer_no_more_data).startsWith("没有更多评论"));
        // Page 1 was the first load, so "2" is the page that failed both times.
        assertEquals("2", StubServer.received("commentlist.php").getString("page"));

        tap(x.findViewById(R.id.topbar_iv_menu));
        assertTrue(x.isFinishing());
    }

    @Test
    public void postsAfterQQLoginThenRepliesAndCommentsPlainly() throws Exception {
        article();
        XiaobianCommentsActivity x = comments();
        ExpandableListView lv = x.findViewById(R.id.xiaobian_listview_comments);

        // An empty send is refused. A send without login opens the QQ panel, and logging in then
        // posts the waiting comment as a floor with 0 likes.
        tap(x.findViewById(R.id.detail_btn_send1));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send(x, "沙发");
        assertEquals(View.VISIBLE, x.findViewById(R.id.rl_qq_login).getVisibility());
        tap(x.findViewById(R.id.bt_qq_login));
        TestApp.until(() -> floors(100, xid).size() == 1);
        TestApp.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(lv).contains("|QQ用户|0|沙发|"));
        assertEquals(View.GONE, x.findViewById(R.id.no_comment_rl).getVisibility());

        // Three floors and one reply are seeded, and the screen is reopened so it loads them.
        long first = post(100, xid, 20003, "一楼", 0);
        long floor = post(100, xid, 20001, "楼主", 0);
        post(100, xid, 20002, "二楼", floor);
        x.finish();
        x = comments();
        ExpandableListView lv2 = x.findViewById(R.id.xiaobian_listview_comments);
        // a reply to a floor without replies leaves the other floors' replies where they were
        rows(lv2);
        // Tapping a floor opens its action panel, and ll_huifu chooses to reply to that floor.
        tap(rowOf(lv2, "一楼").findViewById(R.id.rl_comments_floor));
        tap(x.findViewById(R.id.ll_huifu));
        send(x, "回复一楼");
        TestApp.until(() -> floor(100, xid, first).getJSONArray("alist").size() == 1);
        TestApp.settle();
        assertTrue(rows(lv2), rows(lv2).contains("|楼主|手机用户20002 回复@手机用户20001 : 二楼|"));

        rows(lv2);
        tap(rowOf(lv2, "楼主").findViewById(R.id.rl_comments_floor));
        tap(x.findViewById(R.id.ll_huifu));
        assertEquals("回复@手机用户20001", ((EditText) x.findViewById(R.id.detail_input_text)).getHint().toString());
        // This text is refused: a toast shows, the text stays in the input and nothing is added to
        // the list.
        send(x, "楼主是笨蛋");
        TestApp.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("楼主是笨蛋", text(x, R.id.detail_input_text));
        assertFalse(rows(lv2).contains("笨蛋"));
        send(x, "回复楼主");
        TestApp.until(() -> replies(floor).size() == 2);
        TestApp.settle();
        assertTrue(rows(lv2).contains(" 回复@手机用户20001 : 回复楼主|"));

        rows(lv2);
        View reply = rowOf(lv2, "手机用户20002 回复@手机用户20001 : 二楼");
        // Replying from a reply row addresses the new reply to that reply's author, 20002, as
        // bnickName confirms.
        lv2.performItemClick(reply, lv2.getPositionForView(reply), 0);
        shadowOf(Looper.getMainLooper()).idle();
        send(x, "回复二楼");
        TestApp.until(() -> replies(floor).size() == 3);
        assertEquals("手机用户20002", replies(floor).getJSONObject(2).getString("bnickName"));

        TestApp.settle();
        send(x, "新的一楼");
        // After that reply, a plain send must become a new floor. The wait accepts either a fourth
        // floor or a fourth reply, then asserts which one happened.
        TestApp.until(() -> floors(100, xid).size() == 4 || replies(floor).size() == 4);
        assertEquals(3, replies(floor).size());
        assertEquals("新的一楼", floors(100, xid).getJSONObject(0).getString("text"));
    }

    @Test
    public void likesAndReportsOnceEachPerComment() throws Exception {
        article();
        long a = post(100, xid, 20001, "甲", 0);
        long b = post(100, xid, 20002, "乙", 0);
        XiaobianCommentsActivity x = comments();
        ExpandableListView lv = x.findViewById(R.id.xiaobian_listview_comments);

        rows(lv);
        // The row's like button sends score 1 to xbs_sortkv.php. A second tap shows the
        // already-liked notice after 700 ms of looper time.
        tap(rowOf(lv, "甲").findViewById(R.id.ll_topvalue));
        TestApp.until(() -> top(a) == 1);
        assertEquals("1", StubServer.received("xbs_sortkv.php").getString("score"));
        assertTrue(rows(lv).contains("|1|甲|"));
        tap(rowOf(lv, "甲").findViewById(R.id.ll_topvalue));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("该评论您已经顶过了！", text(x, R.id.tv_notic));

        rows(lv);
        tap(rowOf(lv, "乙").findViewById(R.id.rl_comments_floor));
        assertEquals("赞(0)", text(x, R.id.tv_ding));
        // Reporting from the panel sends a score of -1 to sortkv.php along with the article's xid;
        // a repeat report shows the notice.
        tap(x.findViewById(R.id.ll_cai));
        assertEquals("你已经成功举报了", ShadowToast.getTextOfLatestToast());
        TestApp.until(() -> top(b) == -1);
        assertEquals(String.valueOf(xid), StubServer.received("sortkv.php").getString("xid"));
        rows(lv);
        tap(rowOf(lv, "乙").findViewById(R.id.rl_comments_floor));
        tap(x.findViewById(R.id.ll_cai));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("该评论您已经举报过了！", text(x, R.id.tv_notic));

        rows(lv);
        tap(rowOf(lv, "甲").findViewById(R.id.rl_comments_floor));
        // Liking from the panel after a row like is refused too, and the final scores stay at 1
        // and -1.
        tap(x.findViewById(R.id.ll_ding));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("该评论您已经顶过了！", text(x, R.id.tv_notic));
        TestApp.settle();
        assertEquals(1, top(a));
        assertEquals(-1, top(b));
    }

    /** Home with the editor's article in its footer; its link opens the article (MyWebViewActivity) */
    private void article() throws Exception {
        // Quiz type 7 makes Home's share-button flag 7, the footer type that carries the editor
        // link; the wait checks both the flag and the link.
        StubServer.setQtype(7);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestApp.until(() -> MyApplication.getInstance().getSharebuttonfalg() == 7
                && home.findViewById(R.id.ll_editor) != null);
        tap(home.findViewById(R.id.ll_editor));
        web = TestApp.follow(home, MyWebViewActivity.class);
        xid = Long.parseLong(web.getIntent().getStringExtra("Xid"));
    }

    /** the article's comment button, followed into XiaobianCommentsActivity until the comments came */
    private XiaobianCommentsActivity comments() throws Exception {
        tap(web.findViewById(R.id.xiaobian_comment_btn));
        XiaobianCommentsActivity x = TestApp.follow(web, XiaobianCommentsActivity.class);
        // A visible footer marks the end of the first load, whether it ended in results, the empty
        // text or an error.
        TestApp.until(() -> x.findViewById(R.id.footer_no_more_data).getVisibility() == View.VISIBLE);
        return x;
    }

    private JSONArray replies(long floor) throws Exception {
        // The reply list is under alist in the floor as stored for tag 100 and this article.
        return floor(100, xid, floor).getJSONArray("alist");
    }

    private long top(long floor) throws Exception {
        return floor(100, xid, floor).getLongValue("top");
    }
}

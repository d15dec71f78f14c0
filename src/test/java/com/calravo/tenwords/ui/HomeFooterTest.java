/*
 * Tests Home's list footer, which the app builds from quiz4.php, and the editor's tip button.
 * StubServer.setQtype picks the footer form; the tests use 1 (a typed answer), 5 (four options), 6
 * (an app download) and 7 (an editor article with a recommendation list). open() waits until the
 * app has drawn that form, then reads the stored quiz from DatabaseUtil so the asserts can compare
 * with it. Sharing runs through shareThroughShareScreen, which uses the kept ActivityController to
 * move Home through its lifecycle. home.handle(11, …) and home.handle(62, …) feed messages
 * straight in, to redraw the quiz or the tip texts.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.DashangContent;
import com.calravo.tenwords.vo.ElevenInfo;
import com.calravo.tenwords.vo.Option;
import com.calravo.tenwords.vo.RecomInfo;
import com.calravo.tenwords.web.DownloadManagerPro;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Home's footer (jobs 11-17): the quiz of quiz4.php in its four forms and the editor's tip button. */
@RunWith(RobolectricTestRunner.class)
public class HomeFooterTest {
    /**
     * Kept so shareThroughShareScreen can pause, stop and resume Home around the share screen.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * The quiz stored for MyApplication.type, which reset() sets to 1.
     */
    private ElevenInfo quiz;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Home as Guide opens it, once the server's quiz of type qtype is in the list's footer */
    private void open(int qtype) throws Exception {
        // Set before Home is built, so its first quiz4.php answer already has this type.
        StubServer.setQtype(qtype);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Three signs the footer is ready: the form flag equals qtype, bt_share exists, and the
        // tip count has text.
        TestApp.until(() -> MyApplication.getInstance().getSharebuttonfalg() == qtype
                && home.findViewById(R.id.bt_share) != null && text(R.id.iv_xiaobian_share_btn_number).length() > 0);
        quiz = DatabaseUtil.getInstance(home).queryQuestionTable(MyApplication.type);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked cast: a wrong T fails only where the result is used.
        return (T) home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        // settle(), not idle(), so that clicks which reach the stub server get their answer.
        TestApp.settle();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi NetworkInfo; offline means no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** shares through the share screen that Home opened, then Home comes back with its result */
    private void shareThroughShareScreen() throws Exception {
        ShareActivity share = TestApp.follow(home, ShareActivity.class);
        // Home is paused and stopped as if the share screen covered it; the result is then
        // delivered before restart and resume, as the system does.
        controller.pause().stop();
        GridView targets = share.findViewById(R.id.gv_share);
        // Picking target 0 finishes the share screen, and its result code is what Home receives.
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        assertTrue(share.isFinishing());
        shadowOf(home).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), null);
        controller.restart().start().resume();
        TestApp.settle();
    }

    @Test
    public void guessQuizChecksTheAnswerAndShareRevealsIt() throws Exception {
        open(1);
        assertEquals(quiz.getQtitle(), text(R.id.tv_footer_body_tittle));
        EditText answer = view(R.id.et_entry_answer);
        EditText answer2 = view(R.id.et_entry_answer2);
        // An empty answer gives a toast and leaves the result line hidden.
        click(R.id.tv_commit);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.tv_footer_result).getVisibility());

        // The right answer with one extra character counts as wrong.
        answer.setText(quiz.getQresult() + "吗");
        click(R.id.tv_commit);
        assertEquals(View.VISIBLE, view(R.id.tv_footer_result).getVisibility());
        assertEquals("-_-!抱歉，答案错误", text(R.id.tv_footer_result));

        // Tapping the first field clears the text entered before.
        click(R.id.et_entry_answer);
        assertEquals("", answer.getText().toString());
        // The second field with a leading space before the right answer counts as right.
        answer2.setText(" " + quiz.getQresult());
        click(R.id.tv_commit);
        assertEquals("恭喜您，答对了！分享给你的朋友吧！", text(R.id.tv_footer_result));

        click(R.id.bt_share);
        shareThroughShareScreen();
        // After the share, the result line shows the answer itself.
        assertEquals(quiz.getQresult(), text(R.id.tv_footer_result));
    }

    @Test
    public void testQuizSharesToRevealTheOptions() throws Exception {
        open(5);
        // a test with three options hides the fourth, and the next test with four shows it again
        List<Option> four = new ArrayList<>(quiz.getData());
        // Dropping option four and calling handle(11) redraws the footer with three options.
        quiz.getData().remove(3);
        home.handle(11, quiz);
        assertEquals(View.GONE, view(R.id.rb_option_d).getVisibility());
        quiz.setData(four);
        home.handle(11, quiz);
        int[] buttons = { R.id.rb_option_a, R.id.rb_option_b, R.id.rb_option_c, R.id.rb_option_d };
        StringBuilder options = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, view(buttons[i]).getVisibility());
            assertEquals(quiz.getData().get(i).getOcontent(), text(buttons[i]));
            // Worked example: options a, b, c, d give "\na\n" + "\nb\n" + "\nc\n" + "\nd", the
            // text the result line must show after sharing.
            options.append(i == 3 ? "\n" + text(buttons[i]) : "\n" + text(buttons[i]) + "\n");
        }
        assertEquals(View.GONE, view(R.id.tv_footer_result).getVisibility());

        // a quiz share closed unshared, then an ordinary share: the answer stays hidden
        click(R.id.bt_share);
        // The quiz share is cancelled without sharing.
        TestApp.follow(home, ShareActivity.class).findViewById(R.id.rl_share_frame_cancel).performClick();
        // An ordinary share through the tip button must not count as the quiz share.
        click(R.id.iv_xiaobian_share_btn);
        shareThroughShareScreen();
        // The completed ordinary share also starts a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(View.GONE, view(R.id.tv_footer_result).getVisibility());

        setOnline(false);
        click(R.id.bt_share);
        // Offline, sharing stops at a toast and starts no activity.
        assertEquals("当前网络不可用,不能进行分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        setOnline(true);
        click(R.id.bt_share);
        // specialAction marks a quiz share that is under way.
        assertTrue(MyApplication.specialAction);
        // Peeked, not popped, so shareThroughShareScreen can still follow this intent.
        Intent share = shadowOf(home).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Content content = (Content) share.getSerializableExtra("content");
        // The shared item is built from the quiz: link, text and picture link; copy_flag is false.
        assertEquals(quiz.getSlink(), content.getShareurl());
        assertEquals(quiz.getQcontent(), content.getText());
        assertEquals(quiz.getSpiclink(), content.getThumbimg());
        assertFalse(share.getBooleanExtra("copy_flag", true));

        shareThroughShareScreen();
        assertEquals(View.VISIBLE, view(R.id.tv_footer_result).getVisibility());
        assertEquals(options.toString(), text(R.id.tv_footer_result));
        // Once the result line shows the options, both flags are back to false.
        assertFalse(MyApplication.isShowResult || MyApplication.specialAction);
    }

    @Test
    public void appDownloadsThroughDownloadManagerAndInstalls() throws Exception {
        open(6);
        assertEquals(quiz.getQtitle(), text(R.id.tv_footer_body_tittle));
        // With the SD card unmounted, the download is refused before the network is checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.bt_share);
        assertEquals("当前SD卡不可用，不能下载！", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setOnline(false);
        click(R.id.bt_share);
        assertEquals("当前网络不可用，无法下载", ShadowToast.getTextOfLatestToast());
        // Offline, the progress panel stays hidden.
        assertEquals(View.GONE, view(R.id.ll_pb).getVisibility());

        setOnline(true);
        click(R.id.iv_app);
        // Tapping the app icon reports a click with the quiz's qaid to adclick.php and shows the
        // progress panel.
        TestApp.until(() -> StubServer.received("adclick.php") != null);
        JSONObject adClick = StubServer.received("adclick.php");
        assertEquals(quiz.getQaid(), adClick.getIntValue("qaid"));
        assertEquals("click", adClick.getString("action"));
        assertEquals(View.VISIBLE, view(R.id.ll_pb).getVisibility());
        assertEquals("点击下载APK", text(R.id.download_button));

        click(R.id.download_button);
        // The id the DownloadManager gave is kept in Sputil under downloadId; the shadow request
        // is found by it.
        long id = new Sputil(home).getValue("downloadId", 0L);
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals(quiz.getSlink(), request.getUri().toString());
        assertEquals("十句话", request.getTitle().toString());
        // The request downloads the quiz link, with the app name as title, over Wi-Fi only.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());

        // Worked example: 512 KiB of 2 MiB is 524288 / 2097152 = 0.25, shown as 25% and 512K/2M.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(512 * 1024);
        request.setTotalSize(2 * 1024 * 1024);
        // Notifying the download content URI is what wakes Home's observer to read the progress.
        home.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
        TestApp.settle();
        assertEquals("25%", text(R.id.download_precent));
        assertEquals("512K/2M", text(R.id.download_size));
        assertEquals(View.GONE, view(R.id.download_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.download_cancel).getVisibility());
        click(R.id.bt_share);
        // A second download tap while one runs only gives a toast.
        assertEquals("正在下载，请勿重复点击下载", ShadowToast.getTextOfLatestToast());

        request.setStatus(DownloadManager.STATUS_FAILED);
        home.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
        TestApp.settle();
        assertEquals(View.VISIBLE, view(R.id.download_button).getVisibility());
        // After a failure the download button is back, with the retry text.
        assertEquals("下载失败，点击重新下载", text(R.id.download_button));
        assertEquals(View.GONE, view(R.id.download_cancel).getVisibility());

        // The target file is named after the quiz title; it is written so the install step has a
        // file.
        File apk = new File(request.getDestination().getPath());
        assertEquals(quiz.getQtitle() + ".apk", apk.getName());
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The complete broadcast with the same id ends the download: a toast, the panel hidden and
        // an install intent.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestApp.settle();
        assertEquals(" 下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.ll_pb).getVisibility());
        // The install is started from the application context, so it is read from the
        // application's queue.
        Intent install = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // the screen set up again after the download still listens with one receiver only
        assertEquals(1, shadowOf(home.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof HomeActivity.CompleteReceiver).count());
    }

    @Test
    public void editorArticleOpensInTheWebView() throws Exception {
        open(7);
        assertEquals(quiz.getQtitle(), text(R.id.tv_title));
        click(R.id.ll_editor);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        long uid = new Sputil(home).getValue("uid", -1L);
        // The article link gets the stored uid and night=0 appended.
        assertEquals(quiz.getSlink() + "&uid=" + uid + "&night=0", web.getDataString());
        assertEquals(quiz.getQtitle(), web.getStringExtra("webTitle"));
        assertEquals(quiz.getXid(), web.getStringExtra("Xid"));
        assertEquals(quiz.getQshareUrl(), web.getStringExtra("QshareUrl"));
        assertEquals("0", web.getStringExtra("IsFav"));
    }

    @Test
    public void recommendationListMarksReadAndOpensHot() throws Exception {
        open(7);
        ListView list = view(R.id.lv_select_recommend);
        // With an UNSPECIFIED height the list lays out every entry, so there is one child per
        // hotlist item.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals(quiz.getHotlist().size(), list.getChildCount());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        RecomInfo first = quiz.getHotlist().get(0);
        View row = list.getChildAt(0);
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(today, ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("" + first.getShare(), ((TextView) row.findViewById(R.id.tv_sharenum)).getText().toString());
        // The first item is dated today and shows the new corner; the last is not dated today, so
        // its corner is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_corner_flag).getVisibility());
        RecomInfo last = quiz.getHotlist().get(quiz.getHotlist().size() - 1);
        assertFalse(today.equals(last.getDatetime()));
        assertEquals(View.GONE, list.getChildAt(quiz.getHotlist().size() - 1)
                .findViewById(R.id.new_corner_flag).getVisibility());

        row.findViewById(R.id.rl_item).performClick();
        long uid = new Sputil(home).getValue("uid", 0L);
        // Opening an item stores a read flag in the hot preferences under wid + "already_read" +
        // uid and hides its corner.
        assertTrue(home.getSharedPreferences("hot", 0).getBoolean(first.getWid() + "already_read" + uid, false));
        assertEquals(View.GONE, row.findViewById(R.id.new_corner_flag).getVisibility());
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(HotDeatilWebActivity.class.getName(), detail.getComponent().getClassName());
        // The detail link also gets uid and night=0 appended.
        assertEquals(first.getContentUrl() + "&uid=" + uid + "&night=0", detail.getStringExtra("ContentUrl"));
        assertEquals(first.getTitle(), detail.getStringExtra("Title"));
        assertEquals(first.getWid(), detail.getLongExtra("Wid", 0));

        click(R.id.tv_more_recommend);
        // After tv_more_recommend, needChangeIndexContent with 59 must be false, and HotActivity
        // is started.
        assertFalse(new Sputil(home).needChangeIndexContent(home, 59));
        TestApp.follow(home, HotActivity.class);
    }

    @Test
    public void tipButtonSharesTheDayAndShowsTheCount() throws Exception {
        open(1);
        // Nobody has tipped yet, so the count is (0).
        assertEquals("(0)", text(R.id.iv_xiaobian_share_btn_number));
        click(R.id.iv_xiaobian_share_btn);
        Intent share = shadowOf(home).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Content content = (Content) share.getSerializableExtra("content");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // The date in the share link is the GMT+8 day, so it is built the same way here.
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertEquals("http://api.example/android/mobile/shareAll.php?tagid=1&date=" + day.format(new Date()),
                content.getShareurl());
        assertEquals(home.getString(R.string.da_shang), content.getText());
        // The shared item is a fixed one: id 100, type 1, with the da_shang text.
        assertEquals(100L, (long) content.getId());
        assertEquals(1, content.getTypeID());

        shareThroughShareScreen();
        // After the share the count is read again until it shows (1).
        TestApp.until(() -> text(R.id.iv_xiaobian_share_btn_number).equals("(1)"));
        assertEquals("(1)", text(R.id.iv_xiaobian_share_btn_number));

        // the editor's texts of showpic.php are kept and shown when Home opens again
        Sputil sp = new Sputil(home);
        assertFalse(sp.getValue("dashang_1_uptext", "").isEmpty());
        // A new Home is opened, and it shows the tip texts stored by the earlier one.
        open(1);
        assertEquals(sp.getValue("dashang_1_uptext", ""), text(R.id.bottom_tip_3_text));
        assertEquals(sp.getValue("dashang_1_belowtext", ""), text(R.id.tv_xiaobian_title));

        // and at once, when showpic.php answers for the channel on show
        DashangContent texts = new DashangContent();
        texts.setTagid(1);
        texts.setDscontent("今天有3人打赏了小编");
        texts.setDstext("谢谢大家");
        texts.setImgurl("http://api.example/img/xb/1-64x64.png");
        // handle(62) with tagid 1, the channel on show, replaces both texts at once.
        home.handle(62, texts);
        assertEquals("今天有3人打赏了小编", text(R.id.bottom_tip_3_text));
        assertEquals("谢谢大家", text(R.id.tv_xiaobian_title));
    }

    @Test
    public void quizRequestSendsThePullCount() throws Exception {
        open(1);
        PullToRefreshListView pull = view(R.id.pull_refresh_list);
        pull.setRefreshing(true);
        // Starting a refresh counts a pull in pullNumPop; 100 ms of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int pulls = new Sputil(home).getValue("pullNumPop", 0);
        assertTrue(pulls > 0);
        // The next quiz4.php request must carry that count as pullNum.
        TestApp.until(() -> StubServer.received("quiz4.php").getIntValue("pullNum") == pulls);
        assertEquals(pulls, StubServer.received("quiz4.php").getIntValue("pullNum"));
    }
}

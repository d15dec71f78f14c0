/*
 * Robolectric tests for the nickname and account screen that is reached from Home's side menu.
 * setUp resets the test app, builds Home and waits for a stored uid. It then taps the menu header
 * once to trigger the QQ login that the stub server records as login.php, taps it again and
 * follows into RegActivity, so each test starts on a signed-in screen. The tests check the
 * screen's views, the Sputil preferences and the stub server's recorded requests, and submit turns
 * each nickname attempt into the toast it produced.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.util.Sputil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RegActivity (jobs 36, 37): the user id, the nickname change and its refusals, QQ logout and login. */
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {
    /**
     * Rebuilt in setUp for every test; qqLogoutAndLogin replaces reg with a fresh activity after
     * the first one finishes.
     */
    private HomeActivity home;
    private RegActivity reg;
    /**
     * Reads the same preferences the activities write, so the stored uid, openid and qq_name can
     * be compared with what the screen and server saw.
     */
    private Sputil sp;

    /** Home's side-menu header: the first tap signs in with QQ (login.php binds the uid), the second opens RegActivity */
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        sp = new Sputil(home);
        // The header is tapped only after a uid above the default 0L is stored.
        TestApp.until(() -> sp.getValue("uid", 0L) > 0);
        home.findViewById(R.id.topbar_iv_menu).performClick();
        home.findViewById(R.id.rl_go_edit).performClick();
        // The second tap waits until login.php has arrived and the app has settled, so it is made
        // in the logged-in state and opens RegActivity.
        TestApp.until(() -> StubServer.received("login.php") != null);
        TestApp.settle();
        home.findViewById(R.id.rl_go_edit).performClick();
        reg = TestApp.follow(home, RegActivity.class);
    }

    /**
     * Also reads EditText fields such as the nickname box, since EditText extends TextView.
     */
    private String text(int id) {
        return ((TextView) reg.findViewById(id)).getText().toString();
    }

    /** types the nickname and taps save; returns the toast that follows */
    private String submit(String nick) throws Exception {
        // Clearing the last toast first means the wait below is met only by the toast this
        // submission shows; otherwise an earlier toast would satisfy it at once.
        ShadowToast.reset();
        ((EditText) reg.findViewById(R.id.et_setting_nick)).setText(nick);
        reg.findViewById(R.id.iv_submit).performClick();
        TestApp.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewNicknameIsSentAndStoredOrResetByTheServersAnswer() throws Exception {
        // The id is shown as the decimal string of the stored long uid.
        assertEquals(sp.getValue("uid", 0L) + "", text(R.id.tv_user_id));
        assertEquals("QQ用户", text(R.id.et_setting_nick));
        assertEquals("退出QQ登录", text(R.id.tv_bangding));

        // The padded input is sent and stored trimmed, both in the request's nickname and in
        // qq_name.
        assertEquals("昵称修改成功", submit(" 小明abc "));
        assertEquals("小明abc", StubServer.received("userinfoname.php").getString("nickname"));
        assertEquals(sp.getValue("openid", null), StubServer.received("userinfoname.php").getString("openid"));
        assertEquals("小明abc", sp.getValue("qq_name", null));

        // A name with a refused character is not stored, and the field is set back to the last
        // accepted name.
        assertEquals("昵称中包含不符合要求的字符，修改失败", submit("小明!"));
        assertEquals("小明abc", text(R.id.et_setting_nick));
        assertEquals("小明abc", sp.getValue("qq_name", null));

        // A failing server gives the retry toast and leaves qq_name at the earlier value.
        StubServer.setFailing(true);
        assertEquals("昵称修改失败，请稍后重试", submit("小刚"));
        assertEquals("小明abc", sp.getValue("qq_name", null));

        reg.findViewById(R.id.iv_back).performClick();
        assertTrue(reg.isFinishing());
    }

    @Test
    public void nicknamesThatBreakTheRulesAreNotSent() throws Exception {
        // Each refusal below is decided before any request: an unchanged name, names resembling
        // the editor, 13 Chinese characters against the limit of 12, 25 letters against 24, spaces
        // only, and finally no network.
        assertEquals("昵称并没有变化", submit("QQ用户"));
        assertEquals("不可以和小编取相似的名字哦~", submit("我是小编"));
        assertEquals("不可以和小编取相似的名字哦~", submit("十姑娘的粉丝"));
        assertEquals("昵称，汉字不能超过12个字，数字或是字母不超过24个", submit("一二三四五六七八九十一二三"));
        assertEquals("昵称，汉字不能超过12个字，数字或是字母不超过24个", submit("abcdefghijklmnopqrstuvwxy"));
        assertEquals("昵称栏还空着", submit("   "));
        ConnectivityManager cm = (ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("提交失败，请检查网络", submit("小明"));
        assertNull(StubServer.received("userinfoname.php"));
        assertEquals("QQ用户", sp.getValue("qq_name", null));
    }

    @Test
    public void qqLogoutAndLogin() throws Exception {
        // Logging out finishes the screen and clears all five QQ keys checked below.
        reg.findViewById(R.id.ll_bangding).performClick();
        assertEquals("已退出QQ登录", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        for (String key : new String[] { "token", "openid", "qq_name", "qq_Userface", "qq_profile" }) {
            assertNull(key, sp.getValue(key, null));
        }

        // Home opens the screen only with a QQ session; here it is open without one, as the logout left it
        reg = Robolectric.buildActivity(RegActivity.class, new Intent(home, RegActivity.class)).setup().get();
        assertEquals("QQ登录", text(R.id.tv_bangding));
        // Without a QQ session the change is refused locally, and no request is sent.
        assertEquals("只有在QQ登录后才能进行昵称的修改", submit("小明"));
        assertNull(StubServer.received("userinfoname.php"));

        ShadowToast.reset();
        // The same row now logs in. The login shows the sync toast and then resends the default
        // nickname to userinfoname.php, which shows the success toast.
        reg.findViewById(R.id.ll_bangding).performClick();
        // The wait names the success toast because the sync toast comes first.
        TestApp.until(() -> "昵称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("qq信息同步成功"));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("QQ用户", StubServer.received("userinfoname.php").getString("nickname"));
        assertEquals("QQ用户", sp.getValue("qq_name", null));
        assertEquals("退出QQ登录", text(R.id.tv_bangding));
    }
}

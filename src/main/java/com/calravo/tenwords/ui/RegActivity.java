/*
 * Lets a user log in or out through QQ and change their nickname, keeping the login state and
 * profile in the shared preference store sp. A tap on submit checks that an openid is stored, that
 * the network is up, that the name changed, that it contains no shielded word and that it fits 24
 * GBK bytes; commitInfo then posts it under tag 66. handle takes both the QQ profile under tag 28,
 * which it stores and submits at once, and the server reply under tag 66. updateLayout redraws the
 * login button text and the nickname box from the stored values after each change.
 */
package com.calravo.tenwords.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.BaseVo;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.QQInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

public class RegActivity extends BasePageActivity {
    private static final String TAG = "RegActivity";
    private TextView ivBack;
    private Button ivSubmit;
    private LinearLayout llBangding;
    private TextView tvBangding;
    private EditText etNick;
    private LinearLayout llNickFrame;
    private String nickName;
    /**
     * Trimmed name last sent to the server; it must be set before commitInfo runs, because handle
     * copies it into qq_name only when tag 66 reports status 0.
     */
    private String nick;
    private TextView tv_user_id;
    @Override
    protected boolean needMenuDrawer() {
        return false;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_reg;
    }

    @Override
    protected void findViewById() {
        ivBack = finder.find(R.id.iv_back);
        ivSubmit = finder.find(R.id.iv_submit);
        llNickFrame = finder.find(R.id.ll_nick_frame);
        etNick = finder.find(R.id.et_setting_nick);
        tvBangding = finder.find(R.id.tv_bangding);
        llBangding = finder.find(R.id.ll_bangding);
        tv_user_id = finder.find(R.id.tv_user_id);
    }

    @Override
    protected void process() {
        ActivityUtil.hideSoftInput(RegActivity.this);
        mApplication.addActivity(this);
        // The uid is stored as a long, so concatenating it with an empty string shows "0" when
        // none is saved.
        tv_user_id.setText(""+sp.getValue("uid", (long) 0));
        updateLayout();
    }

    private void updateLayout() {
        //  设置qq登录的背景和文字
        if ( (sp.getValue("qq_name",null) != null) && (sp.getValue("openid",null) != null) ) {
            llBangding.setBackgroundResource(R.drawable.submit_normal);
            tvBangding.setText("退出QQ登录");
        } else {
            llBangding.setBackgroundResource(R.drawable.submit_normal);
            tvBangding.setText("QQ登录");
        }
        //  设置QQ昵称
        if (nickName == null){
            etNick.setText(sp.getValue("qq_name","android用户"));
        }else {
            etNick.setText(sp.getValue("qq_name",""+nickName));

        }
    }

    @Override
    protected void setListener() {
        // Fills the nickname box from the stored QQ name, falling back to the default label when
        // no name is saved.
        etNick.setText(sp.getValue("qq_name", "android用户"));
        ivBack.setOnClickListener(this);
        ivSubmit.setOnClickListener(this);
        llBangding.setOnClickListener(this);

        etNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A missing showmodel counts as day; any other stored value picks the night
                // background.
                if("day".equals(sp.getValue("showmodel", "day"))){
                    llNickFrame.setBackgroundResource(R.drawable.tv_menu_nick_bg);
                }else{
                    llNickFrame.setBackgroundResource(R.drawable.tv_menu_nick_bg_night);
                }
                // Once the box loses focus it is made unfocusable again, so it becomes editable
                // only through the touch handler below.
                if(!hasFocus){
                    //不让输入框获取焦点，相当于disenable
                    etNick.setFocusable(false);
                    etNick.setFocusableInTouchMode(false);
                }
            }
        });

        etNick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press re-enables focus, and returning false lets the EditText still
                // receive and handle the touch itself.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    MobclickAgent.onEvent(context, "a_username_edit");
                    etNick.setFocusable(true);
                    etNick.setFocusableInTouchMode(true);
                    etNick.requestFocus();
                }
                return false;
            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                finish(true);
                break;
            case R.id.iv_submit:
                MobclickAgent.onEvent(context, "a_username_edit_save");
                // Renaming needs a stored openid; without one a toast explains this and the
                // keyboard is hidden.
                if (sp.getValue("openid",null)!= null) {
                    if(!NetworkUtil.isAvailable(context)){
                        ActivityUtil.show(RegActivity.this, "提交失败，请检查网络");
                    }
                    else{
                        // Compares against the stored name after trimming, so adding only leading
                        // or trailing spaces counts as no change.
                        if(sp.getValue("qq_name","android用户").equals(etNick.getText().toString().trim())){
                            ActivityUtil.show(RegActivity.this, "昵称并没有变化");
                        }
                        else {
                            nick = etNick.getText().toString().trim();
                            String[] shieldwords = {"十姑娘", "十糗事", "十幅图", "十句话", "小编", "小编十姑娘"};
                            // An empty nick contains none of the words, so it passes this check
                            // and the length check (0 bytes), and is then caught by the empty
                            // check in commitInfo.
                            boolean allowed = false;
                            if (nick != null) {
                                for (String word : shieldwords) {
                                    if (nick.contains(word)) {
                                        ActivityUtil.show(RegActivity.this, "不可以和小编取相似的名字哦~");
                                        allowed = false;
                                        break;
                                    } else allowed = true;
                                }
                            }
                            // allowed ends true only when the loop checked every entry without a
                            // match. A match shows the message and the name is not submitted.
                            if (allowed) {
                                int length = 0;
                                try {
                                    // GBK encodes each Chinese character in two bytes and each
                                    // ASCII letter or digit in one, so the 24-byte limit means 12
                                    // Chinese characters or 24 letters; for example 3 letters plus
                                    // 11 Chinese characters give 3 + 22 = 25 bytes and are
                                    // rejected.
                                    length = nick.getBytes("GBK").length;
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                if (length > 24) {
                                    ActivityUtil.show(RegActivity.this, "昵称，汉字不能超过12个字，数字或是字母不超过24个");
                                } else {
                                    commitInfo();
                                }
                            }
                        }
                    }
                }
                else {
                    Toaster.showShort(RegActivity.this,"只有在QQ登录后才能进行昵称的修改");
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(etNick.getWindowToken(), 0);
                }
                break;
            case R.id.ll_bangding:
                // Logout clears the token, openid and profile fields, so updateLayout and every
                // check that reads openid now see a logged-out user; the QQ session is then logged
                // out and the screen closes.
                if ( (sp.getValue("qq_name",null) != null) && (sp.getValue("openid",null) != null) ) {
                    MobclickAgent.onEvent(context, "a_user_logout");
                    sp.setValue("qq_name", null);
                    etNick.setText("");
                    sp.remove("token");
                    sp.remove("openid");
                    sp.remove("qq_name");//用户昵称
                    sp.remove("qq_Userface");//用户头像
                    sp.remove("qq_profile");//QQ空间中的头像
                    tencent.logout(getApplicationContext());
                    ActivityUtil.show(RegActivity.this, "已退出QQ登录");
                    updateLayout();
                    finish();
                } else {
                    MobclickAgent.onEvent(context, "a_cbl_login");
                    LogUtil.i("RegActivity", "QQ-----");
                    // Login starts only when the tencent object exists; otherwise the tap does
                    // nothing beyond the analytics event and the log lines.
                    if (tencent != null) {
                        LogUtil.i("RegActivity", "QQ-----111");
                        tencent.login(this, "get_simple_userinfo", new BaseUiListener(this));//get_simple_userinfo是只做用户信息的简单授权
                    }
                }
                break;
        }
    }

    private void commitInfo() {
        // Guards the empty name, which can arrive either from submit or from a QQ profile whose
        // nickname is empty.
        if (TextUtils.isEmpty(nick)) {
            ActivityUtil.show(RegActivity.this, "昵称栏还空着");
        } else {
            LogUtil.i(TAG, "qqdenglu:" + nick);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(etNick.getWindowToken(), 0);
            // Clearing focus fires the focus listener, which makes the box unfocusable until it is
            // touched again.
            etNick.clearFocus();
            // The request is sent under tag 66, which handle uses to route the server reply to the
            // rename branch.
            MyRequest req = new MyRequest(targetUrl, "/android/userinfoname.php", generateParams(nick));
            new BetterNetWorkTask(context).execute(RegActivity.this, 66, new NetRequest(req, false, BaseVo.class));
        }
    }
    /**
     * 生成参数
     *
     * @param nickname 昵称
     */
    private String generateParams(String nickname) {
        // Sends the stored QQ profile fields together with the new name and the device
        // identifiers. Face and gender default to empty strings, and uid is sent as a string, "0"
        // when none is stored.
        JSONObject json = new JSONObject();
        json.put("app_key", "android");
        json.put("openid", sp.getValue("openid", null));
        json.put("userface", sp.getValue("qq_Userface", ""));
        json.put("gender", sp.getValue("qq_gender", ""));
        json.put("nickname", nickname);
        json.put("imei", DeviceUtil.getImei(context));
        json.put("versionCode", ""+ActivityUtil.getVersionCode(context));
        json.put("uid", ""+sp.getValue("uid",(long)0));
        json.put("deviceToken", MyApplication.xinge_token);
        json.put("appTypeId", "1");
        return json.toJSONString();
    }

    @Override
    public void handle(int tag, Object object) {
        switch (tag) {
            // Tag 28 carries the QQ profile. It is stored, the layout is refreshed and the QQ
            // nickname is submitted at once through commitInfo, so a fresh login also registers
            // the name with the server.
            case 28:
                if (object != null) {
                    QQInfo qqInfo = (QQInfo) object;
                    MobclickAgent.onEvent(context, "a_login_s");
                    LogUtil.i(TAG, "qqInfo: " + qqInfo.toString());
                    sp.setValue("qq_profile", qqInfo.getFigureurl_2());
                    sp.setValue("qq_name", qqInfo.getNickname());
                    sp.setValue("qq_Userface", qqInfo.getFigureurl());
                    sp.setValue("qq_gender", qqInfo.getGender());
                    ActivityUtil.show(RegActivity.this, "qq信息同步成功");
                    updateLayout();
                    nick=qqInfo.getNickname();
                    commitInfo();
                } else {
                    LogUtil.i(TAG, "qqInfoweikong ");
                }
                break;
            case 66:
                LogUtil.i(TAG,"UPDATE_USERNAME::::" + object);
                if (object != null){
                    BaseVo baseVo = (BaseVo) object;
                    // Status 0 is success, and only then is nick written to qq_name, so a failed
                    // request leaves the old stored name in place.
                    if(baseVo.getStatus() == 0){
                        MobclickAgent.onEvent(context, "a_username_edit_suc");
                        ActivityUtil.show(RegActivity.this, "昵称修改成功");
                        sp.setValue("qq_name", nick);
                        etNick.setText(sp.getValue("qq_name", ""));
                        updateLayout();
                        tv_user_id.setText(""+sp.getValue("uid",(long)0));
                    }else if(baseVo.getStatus() == 7){
                        ActivityUtil.show(RegActivity.this, "昵称中包含不符合要求的字符，修改失败");
                        etNick.setText(sp.getValue("qq_name", ""));
                        updateLayout();
                        tv_user_id.setText(""+sp.getValue("uid",(long)0));
                    }else {
                        // Any other status, like a null reply, keeps the edited text in the box
                        // and leaves the stored name unchanged.
                        LogUtil.i(TAG, "UPDATE_USERNAME.getStatus::::" + baseVo.getStatus());
                        ActivityUtil.show(RegActivity.this, "昵称修改失败，请稍后重试");
                    }
                }else{
                    ActivityUtil.show(RegActivity.this, "昵称修改失败，请稍后重试");
                }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same finish(true) as the back button and consumes the press; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish(true);
            return  true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

package com.calravo.tenwords.ui;

import java.io.File;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.vo.BaseVo;
import com.calravo.tenwords.vo.ChangeHost;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.QQInfo;
import com.calravo.tenwords.vo.ShareNumber;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Base of every screen. onCreate sets the shared fields and the day or night theme, then runs
 * setContentView() (inside a MenuDrawer when needMenuDrawer()), findViewById(), process(),
 * setListener() and getData(). Network results come back through handle(tag, result), and the
 * adapters' messages through handleMessage.
 */
public abstract class BasePageActivity extends Activity implements Handler.Callback, View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener, BetterNetWorkTask.Callback {

	private static final String TAG = "BasePageActivity";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String DEFAULT_TARGET_URL = "http://api.example";

	protected Context context;
	protected MyApplication mApplication;
	protected Sputil sp;
	protected Handler handler;
	protected ViewFinder finder;
	protected Bundle bundle;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions imageOptions;
	protected DisplayImageOptions qqimageOptions;
	protected DisplayImageOptions xbimageOptions;
	protected Tencent tencent;
	protected FeedbackAgent agent;
	protected MenuDrawer mMenuDrawer;
	/** the API host; HomeActivity switches it after asking source.html */
	protected String targetUrl;
	/** where downloaded apps are saved: the public folder ten/resource on external storage */
	protected String appFiles;
	protected String cacheFiles;
	protected int screen_width;
	protected Content content;
	protected ChangeHost change_host;
	/** hint of the comment input: a pen icon and a text, shown through imageGetter */
	protected String htmlHint;
	protected Html.ImageGetter imageGetter;

	private Dialog waitingDialog;

	/** the layout id of the screen */
	protected abstract int setContentView();

	protected abstract void findViewById();

	protected abstract void process();

	protected abstract void setListener();

	protected abstract void getData();

	/** true when the screen has the side menu (R.layout.layout_menu) */
	protected abstract boolean needMenuDrawer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sp = new Sputil(this);
		boolean day = "day".equals(sp.getValue("showmodel", "day"));
		setTheme(day ? R.style.DayModel : R.style.NightModel);
		super.onCreate(savedInstanceState);
		context = this;
		mApplication = MyApplication.getInstance();
		mApplication.addActivity(this);
		sp.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		handler = new Handler(this);
		finder = new ViewFinder(this);
		imageLoader = ImageLoader.getInstance();
		// one set of options serves the pictures, the QQ avatar and the editor's icon
		imageOptions = qqimageOptions = xbimageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		tencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		agent = new FeedbackAgent(this);
		targetUrl = sp.getValue("target_url", null);
		if (targetUrl == null || "".equals(targetUrl)) {
			targetUrl = DEFAULT_TARGET_URL;
		}
		appFiles = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ten"
				+ File.separator + "resource";
		cacheFiles = getCacheDir().getAbsolutePath();
		screen_width = getResources().getDisplayMetrics().widthPixels;

		htmlHint = "<img src=\"" + (day ? R.drawable.com_editor : R.drawable.com_editor_night) + "\"/> 我来说两句...";
		imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				try {
					Drawable drawable = getResources().getDrawable(Integer.parseInt(source));
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					return drawable;
				} catch (Exception e) {
					return null;
				}
			}
		};

		int layoutId = setContentView();
		if (needMenuDrawer()) {
			mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);
			mMenuDrawer.setContentView(layoutId);
			mMenuDrawer.setMenuView(R.layout.layout_menu);
		} else {
			setContentView(layoutId);
		}
		findViewById();
		process();
		setListener();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		dismissMyDialog();
		sp.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * BACK and MENU are left to the subclasses, which act on them only when this returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** sends a key press (down and up) to this activity, e.g. KEYCODE_BACK */
	protected void simulateKey(int keyCode) {
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	protected BasePageActivity show(View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	protected BasePageActivity hide(View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Opens cls with the extras b (may be null). It is started for a result, so a child's result
	 * code (999 after a share) reaches onActivityResult.
	 */
	protected void goToActivity(Class<?> cls, Bundle b) {
		Intent intent = new Intent(this, cls);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivityForResult(intent, 0);
		ActivityUtil.runActivityAnim(this, false);
	}

	/** finish with the transition animation; back = true for the closing one */
	public void finish(boolean back) {
		finish();
		ActivityUtil.runActivityAnim(this, back);
	}

	/** the waiting dialog (R.layout.waiting) with the given text */
	protected void showMyDialog(int resId) {
		if (waitingDialog == null) {
			waitingDialog = new Dialog(this);
			waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			waitingDialog.setContentView(R.layout.waiting);
			waitingDialog.setCanceledOnTouchOutside(false);
		}
		((TextView) waitingDialog.findViewById(R.id.waiting_text)).setText(resId);
		if (!waitingDialog.isShowing() && !isFinishing()) {
			waitingDialog.show();
		}
	}

	protected void dismissMyDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	/** asks for a new API host; only HomeActivity does it */
	protected void checkUrl() {
	}

	/**
	 * Network results (null on failure). Every request with a tag other than 8 (source.html) goes
	 * to the API host (targetUrl, or for tag 36 the default host), so a null for one of them while
	 * the network is up means the host failed:
	 * checkUrl() looks for another. Not for the share count (39, 57): Home asks for it again each
	 * time it shows its cache after a check, which would loop for as long as the host fails.
	 */
	@Override
	public void handle(int tag, Object result) {
		if (result == null && tag != 8 && tag != 39 && tag != 57 && NetworkUtil.isAvailable(context)) {
			LogUtil.i(TAG, "request " + tag + " to " + targetUrl + " failed");
			checkUrl();
		}
	}

	/**
	 * The share count of a channel: id "-1" (with content null: the current channel) asks for it
	 * (tag 39); another id reports a share of that item (tag 57). Both answer ShareNumber.
	 */
	protected void sendShareTongJiToService(String id, Content content) {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("app_key", "android");
		json.put("id", id);
		json.put("tagid", content == null ? MyApplication.type : content.getTypeID());
		json.put("uid", sp.getValue("uid", 0l));
		json.put("versionCode", ActivityUtil.getVersionCode(context));
		MyRequest req = new MyRequest(targetUrl, "/android/mobile/shareok.php", json.toJSONString());
		new BetterNetWorkTask(context).execute(this, "-1".equals(id) ? 39 : 57,
				new NetRequest(req, false, ShareNumber.class));
	}

	/** reports an action (e.g. "click") on the quiz ad qaid (tag 40) */
	protected void sendAdClickToService(int qaid, String action) {
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("app_key", "android");
		json.put("qaid", qaid);
		json.put("action", action);
		json.put("uid", sp.getValue("uid", 0l));
		json.put("versionCode", ActivityUtil.getVersionCode(context));
		MyRequest req = new MyRequest(targetUrl, "/android/mobile/adclick.php", json.toJSONString());
		new BetterNetWorkTask(context).execute(this, 40, new NetRequest(req, false, BaseVo.class));
	}

	/**
	 * Messages of the adapters and screens: 18 picture viewer, 21 detail, 22 long-press menu, 23
	 * favourite, 25 share, 56 share to friends. Other whats belong to the subclasses.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 18:
			// the big pictures (srcimg), or the thumbnails when there are none; comma lists
			Content pics = (Content) msg.obj;
			Bundle show = new Bundle();
			show.putString("images", pics.getSrcimg() == null || "".equals(pics.getSrcimg().trim())
					? pics.getThumbimg() : pics.getSrcimg());
			show.putInt("position", msg.arg1);
			goToActivity(ImageShowActivity.class, show);
			return true;
		case 21:
			Bundle detail = new Bundle();
			detail.putSerializable("content", (Content) msg.obj);
			detail.putInt("position", msg.arg1);
			goToActivity(DetailActivity.class, detail);
			return true;
		case 22:
			// obj = {Content, the row's ImageView iv_fav}; favourite flips isFav and the icon as the row's ll_fav does
			final Object[] press = (Object[]) msg.obj;
			final Content pressed = (Content) press[0];
			final int from = msg.arg1;
			String[] items = { getString(R.string.copy_name), getString(R.string.share_name),
					getString(pressed.getIsFav() == 1 ? R.string.fav_not : R.string.fav_name) };
			new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						copyText(pressed.getText());
					} else if (which == 1) {
						handler.obtainMessage(25, from, 0, pressed).sendToTarget();
					} else {
						boolean day = "day".equals(sp.getValue("showmodel", "day"));
						pressed.setIsFav(pressed.getIsFav() == 1 ? 0 : 1);
						((ImageView) press[1]).setImageResource(pressed.getIsFav() == 1
								? (day ? R.drawable.not_fav : R.drawable.not_fav_night)
								: (day ? R.drawable.fav : R.drawable.fav_night));
						handler.obtainMessage(23, from, 0, pressed).sendToTarget();
					}
				}
			}).show();
			return true;
		case 23:
			// the sender has already flipped isFav
			Content fav = (Content) msg.obj;
			if (fav.getIsFav() == 1) {
				DatabaseUtil.getInstance(context).operateFavorite(fav, true);
				Toast.makeText(context, R.string.fav_succes, Toast.LENGTH_SHORT).show();
				if (sp.getValue("shareAndFav", true)) {
					handler.obtainMessage(25, msg.arg1, 0, fav).sendToTarget();
				}
			} else {
				DatabaseUtil.getInstance(context).operateFavorite(fav, false);
				Toast.makeText(context, R.string.fav_cancel, Toast.LENGTH_SHORT).show();
			}
			return true;
		case 25:
			Bundle share = new Bundle();
			share.putSerializable("content", (Content) msg.obj);
			share.putBoolean("copy_flag", false);
			goToActivity(ShareActivity.class, share);
			return true;
		case 56:
			// share to friends: the text and link straight to the system's share targets
			Content friends = (Content) msg.obj;
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, friends.getText() + " " + friends.getShareurl());
			startActivity(Intent.createChooser(send, getString(R.string.share_to)));
			return true;
		default:
			return false;
		}
	}

	/** puts text on the clipboard and says so (R.string.copy_success) */
	@SuppressWarnings("deprecation")
	protected void copyText(String text) {
		((android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(text);
		Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	/**
	 * Completes a QQ login: stores openid and token, marks a login started from the comment
	 * screens (QQ_Detail) in qq_login_success, then fetches the profile and hands it to
	 * handle(28, QQInfo). Errors and a cancel are left in qq_login_error/qq_login_msg and
	 * qq_login_cancle for the screen to show.
	 */
	public static class BaseUiListener implements IUiListener {

		private final BasePageActivity activity;

		public BaseUiListener(BasePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Object response) {
			LogUtil.i(TAG, "QQ login: " + response);
			if (!(response instanceof JSONObject)) {
				return;
			}
			JSONObject json = (JSONObject) response;
			final Sputil sp = activity.sp;
			sp.setValue("openid", json.optString("openid", null));
			sp.setValue("token", json.optString("access_token", null));
			if (sp.getValue("QQ_Detail", false)) {
				sp.setValue("qq_login_success", true);
			}
			new UserInfo(activity, activity.tencent.getQQToken()).getUserInfo(new IUiListener() {

				@Override
				public void onComplete(Object response) {
					try {
						deliver(JSON.parseObject(response.toString(), QQInfo.class));
					} catch (Exception e) {
						LogUtil.i(TAG, "QQ profile: " + e);
					}
				}

				@Override
				public void onError(UiError e) {
					LogUtil.i(TAG, "QQ profile error: " + e.errorMessage);
				}

				@Override
				public void onCancel() {
				}
			});
		}

		/** handle(28, info) on the main thread, after the SDK call returns */
		private void deliver(final QQInfo info) {
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.handle(28, info);
				}
			});
		}

		@Override
		public void onError(UiError e) {
			LogUtil.i(TAG, "QQ login error: " + e.errorCode + " " + e.errorMessage);
			activity.sp.setValue("qq_login_error", true);
			activity.sp.setValue("qq_login_msg", e.errorMessage);
		}

		@Override
		public void onCancel() {
			LogUtil.i(TAG, "QQ login cancelled");
			activity.sp.setValue("qq_login_cancle", true);
		}
	}
}

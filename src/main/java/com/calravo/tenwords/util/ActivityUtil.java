/*
 * Static helpers used across screens: launcher shortcut install and removal with a saved flag,
 * transition animations, toasts, version lookup, keyboard hiding and screen-size arithmetic. Both
 * version lookups go through getPackageInfo, which turns a missing package into null, so callers
 * get 0 or an empty name. Screen values come from the application's display metrics, so no
 * Activity is needed.
 */
package com.calravo.tenwords.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;

/**
 * 界面相关的工具
 */
public class ActivityUtil {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	// sp 中记录桌面快捷方式是否已创建
	private static final String KEY_SHORTCUT = "shortcut_added";

	/**
	 * 是否已经创建过桌面快捷方式
	 */
	public static boolean ifAddShortCut(Context context) {
		return new Sputil(context).getValue(KEY_SHORTCUT, false);
	}

	/**
	 * 创建桌面快捷方式
	 */
	public static void addShortCut(Context context) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// The duplicate extra asks the launcher not to add a second icon with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent(context));
		context.sendBroadcast(shortcut);
		// The flag records that the broadcast was sent; whether the launcher acted on it is not
		// checked.
		new Sputil(context).setValue(KEY_SHORTCUT, true);
	}

	/**
	 * 删除桌面快捷方式
	 */
	public static void delShortCut(Context context) {
		Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// Name and launch intent are built the same way as in addShortCut, so the broadcast
		// describes the same shortcut.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent(context));
		context.sendBroadcast(shortcut);
		new Sputil(context).setValue(KEY_SHORTCUT, false);
	}

	private static Intent getLaunchIntent(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/**
	 * 界面切换动画：isBack 为 true 时是返回（关闭）动画，否则是打开动画
	 */
	public static void runActivityAnim(Activity activity, boolean isBack) {
		if (isBack) {
			activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		} else {
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		}
	}

	public static void show(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void closeSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void hideSoftInput(Activity activity) {
		// This sets the window's soft input mode; closeSoftInput instead hides the keyboard
		// through the given field's window token.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 首次启动（或升级后第一次启动）：保存的 versionCode 与当前版本不同
	 */
	public static boolean isFirstStart(Sputil sp) {
		// Any difference counts, including no stored value (read as 0). This method only reads, so
		// it keeps returning true until the current versionCode is stored under "versionCode".
		return sp.getValue("versionCode", 0) != getVersionCode(MyApplication.getInstance());
	}

	/**
	 * 图片显示的宽高：宽为屏幕宽度除以 divisor，高按图片比例
	 */
	public static float[] getBitmapConfiguration(Bitmap bitmap, ImageView imageView, float divisor) {
		// For example, a 1080-pixel-wide screen with divisor 2 gives width 540. A 400x300 bitmap
		// then gives height 540 * 300 / 400 = 405.
		float width = getScreenSize()[0] / divisor;
		// UIL completes an empty URI with no bitmap: that picture takes no height.
		float height = bitmap == null ? 0 : width * bitmap.getHeight() / bitmap.getWidth();
		return new float[] { width, height };
	}

	/**
	 * 屏幕的宽和高（像素）
	 */
	public static int[] getScreenSize() {
		DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 10dp at density 1.5
		// gives 15.5, which truncates to 15, and 3dp gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}

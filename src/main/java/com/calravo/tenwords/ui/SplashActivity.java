/*
 * Shows the launch screen, then moves on after WAIT milliseconds or when the start button is
 * tapped. The cached splash picture is drawn only if its file exists and today falls in its stored
 * date range. goOn picks the guide or home screen by ActivityUtil.isFirstStart and closes this
 * screen.
 */
package com.calravo.tenwords.ui;

import java.io.File;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.calravo.tenwords.R;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.GravatarUtils;

/**
 * 闪屏：应用的启动页。HomeActivity 取来的闪屏图（存为 cacheFiles/logo + Md5(splash_pic_url) + .png）在
 * splash_pic_time_from 到 splash_pic_time_to（yyyyMMdd）之间显示，否则只有底色。稍等片刻或点进入按钮后，
 * 首次启动（或升级后第一次启动）进引导页，否则直接进首页。
 */
public class SplashActivity extends BasePageActivity {

	private static final long WAIT = 1500;

	private ImageView app_logo;
	private View btn_start;
	private final Runnable goOn = new Runnable() {
		@Override
		public void run() {
			Class<?> next = ActivityUtil.isFirstStart(sp) ? GuideActivity.class : HomeActivity.class;
			startActivity(new Intent(SplashActivity.this, next));
			finish(false);
		}
	};

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_splash;
	}

	@Override
	protected void findViewById() {
		app_logo = finder.find(R.id.app_logo);
		btn_start = finder.find(R.id.btn_start);
	}

	@Override
	protected void process() {
		File logo = new File(cacheFiles, "logo" + GravatarUtils.Md5(sp.getValue("splash_pic_url", "")) + ".png");
		// both dates are yyyyMMdd strings, so they compare like the numbers
		String today = "" + sp.getDateByNumber();
		// Both bounds are inclusive, and the file must exist, so a date range with no cached
		// picture shows only the background.
		if (logo.exists() && today.compareTo(sp.getValue("splash_pic_time_from", "")) >= 0
				&& today.compareTo(sp.getValue("splash_pic_time_to", "")) <= 0) {
			app_logo.setImageBitmap(BitmapFactory.decodeFile(logo.getPath()));
		}
	}

	@Override
	protected void setListener() {
		btn_start.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		handler.postDelayed(goOn, WAIT);
	}

	@Override
	public void onClick(View v) {
		// The pending delayed run is removed first, so a tap does not start the next screen twice.
		handler.removeCallbacks(goOn);
		goOn.run();
	}
}

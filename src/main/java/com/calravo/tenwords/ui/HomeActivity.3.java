package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.umeng.analytics.MobclickAgent;

/**
 * Home screen with three tabs, a side menu with the QQ login state and a banner ad. Lint's NewApi
 * check is suppressed for the whole class, so API-level calls added here get no warning.
 */
@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity {
	// 主界面
	private TextView topbar_iv_title, tv_first_view;
	private TextView tv_footer_top_title;

	// 按钮
	private ImageView iv_ten_words, iv_ten_pics, iv_ten_things;
	// 侧滑菜单
	private TextView menu_tv_tenwords, menu_tv_tenpics, menu_tv_tenthings;
	private RelativeLayout menu_rl_tenwords, menu_rl_tenpics, menu_rl_tenthings;
	private LinearLayout ll_tenwords, ll_tenpics, ll_tenthings;
	private ImageView menu_iv_tenwords, menu_iv_tenpics, menu_iv_tenthings;
	private ImageView topbar_iv_share;
	private ImageView topbar_hot_remind;
	private TextView tv_ten_words, tv_ten_pics, tv_ten_things;
	// 侧滑菜单
	private LinearLayout menu_ll_user_name;
	private TextView menu_tv_user_name;
	private ImageView menu_tv_user_name_bg;
	private ImageView menu_iv_user_icon;
	// banner广告
	private RelativeLayout banner_guangdiantong;
	private ImageView banner_iv;
	private AdView adView;
	int i;
	
	/**
	 * 
	 * 广点通
	 * 
	 */
	private void showBannerAD() {
		// Without a network the ad view is detached and the reference dropped, so the next call
		// with network builds a fresh one.
		if (!NetworkUtil.isAvailable(context)) {// 没网络，不显示广告并回收内存
			hide(banner_guangdiantong);
			hide(banner_iv);
			if (null != adView) {
				banner_guangdiantong.removeView(adView);
			}
			adView = null;
		} else if (sp.getValue("showAd", -1) == 0) {// 关闭广告
			LogUtil.i("AAA", "关闭广告");
			hide(banner_guangdiantong);
			hide(banner_iv);
			if (null != adView) {
				banner_guangdiantong.removeView(adView);
				adView = null;
			}
		} else {// 有网并未关闭广告
			// An existing AdView is removed before a new one is made, so the container never holds
			// two. Both banner views stay hidden until onAdReceiv shows them again.
			if (null != adView) {// 避免重复创建广告对象
				hide(banner_guangdiantong);
				hide(banner_iv);
				banner_guangdiantong.removeView(adView);
				adView = null;
			}
			// The placement IDs are passed as fixed strings. Both must be valid for fetchAd to
			// return anything.
			adView = new AdView(this, AdSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					ActivityUtil.getScreenSize()[0], RelativeLayout.LayoutParams.WRAP_CONTENT);
			adView.setLayoutParams(rl);
			// Index 0 makes the ad the first child, so it is drawn beneath the container's other
			// children.
			banner_guangdiantong.addView(adView, 0);
			AdRequest adRequest = new AdRequest();
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {// 广告点击时回调
					LogUtil.i("AAA", "点击了广告");
					MobclickAgent.onEvent(context, "a_app_gdt_topbanner_click");
				}
			});
			adView.setAdListener(new AdListener() {
				@Override
				public void onNoAd() {// 拉取广告失败时回调
					LogUtil.i("AAA", "没广告");
					hide(banner_guangdiantong);
					hide(banner_iv);
				}

				@Override
				public void onAdReceiv() {// 拉取广告成功时回调
					LogUtil.i("AAA", "you广告");
					MobclickAgent.onEvent(context, "a_app_gdt_topbanner_pv");
					show(banner_guangdiantong);
					show(banner_iv);
					show(adView);
				}

				@Override
				public void onBannerClosed() {
					MobclickAgent.onEvent(context, "a_app_gdt_topbanner_close");
					LogUtil.i("AAA", "onBannerClosed");
				}
			});
			// 设置广告轮播时间，为0或30~120之间的数字，0表示不自动轮播
			if (Math.abs(sp.getValue("showAd", -1)) < 30
					|| Math.abs(sp.getValue("showAd", -1)) > 120) {
				LogUtil.i("AAA", "不刷新广告");
				adRequest.setRefresh(0);
			} else {
				LogUtil.i("AAA", "按时间刷新广告::  " + sp.getValue("showAd", -1));
				adRequest.setRefresh(sp.getValue("showAd", -1));
			}
			// 拉取并展示广告
			adView.fetchAd(adRequest);
		}
	}

	private void updateNick() {
		LogUtil.i("HomeActivity", "1111sp.getValue(QQ_NAME "
				+ sp.getValue("qq_name", ""));
		// A missing "openid" is the only test for being logged out. The name and avatar are reset
		// to the login prompt.
		if (null == sp.getValue("openid", null)) {// 未登录
			menu_tv_user_name.setText("点击使用QQ登录");
			menu_iv_user_icon.setImageResource(R.drawable.menu_user_icon);
			hide(menu_tv_user_name_bg);
			menu_ll_user_name.setBackgroundColor(Color.TRANSPARENT);
		} else {
			// An empty "qq_name" leaves the name text and background as they were before. They are
			// not reset here.
			if (!"".equals(sp.getValue("qq_name", ""))) {
				menu_tv_user_name.setText(sp.getValue("qq_name", ""));
				show(menu_tv_user_name_bg);
				menu_ll_user_name
						.setBackgroundResource(R.drawable.tv_menu_nick_bg);
			}
			imageLoader.displayImage(sp.getValue("qq_Userface", ""),
					menu_iv_user_icon, qqimageOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// cons[0] and cons[1] become the icon's width and height in pixels.
							// The int cast drops any fraction, so 63.8 becomes 63.
							float[] cons = ActivityUtil.getBitmapConfiguration(
									loadedImage, menu_iv_user_icon, 7.0F);
							// The cast requires the icon's parent to be a RelativeLayout,
							// otherwise it throws ClassCastException.
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_iv_user_icon
									.getLayoutParams();
							layoutParams.width = (int) cons[0];
							layoutParams.height = (int) cons[1];
							layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
							menu_iv_user_icon.setLayoutParams(layoutParams);
						}
					});

		}

	}

	/**
	 * page 1, 2 and 3 select the words, pics and things tabs. Any other value changes nothing.
	 * Each case sets all three bottom buttons and all three menu rows, so only the chosen one
	 * stays highlighted.
	 */
	public void updateTopBarAndBottom(int page) {

		switch (page) {
		case 1:// 十句话
			hide(topbar_hot_remind);
			hide(topbar_iv_share);
			tv_footer_top_title.setText(R.string.toast_footer_words);
			topbar_iv_title.setText("十句话");
			// 首页顶部切换
			tv_first_view.setText(R.string.list_head_words);
			// 首页底部按钮切换
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				ll_tenwords.setBackgroundResource(R.drawable.btn_main_bottom_focus);
				iv_ten_words.setBackgroundResource(R.drawable.tenwords_bottom_press);
				tv_ten_words.setTextColor(getResources().getColor(R.color.main_green));
				ll_tenpics.setBackgroundResource(R.drawable.btn_main_bottom_default);
				iv_ten_pics.setBackgroundResource(R.drawable.tenpics_bottom);
				tv_ten_pics.setTextColor(getResources().getColor(R.color.main_gray));
				ll_tenthings.setBackgroundResource(R.drawable.btn_main_bottom_default);
				iv_ten_things.setBackgroundResource(R.drawable.tenthings_bottom);
				tv_ten_things.setTextColor(getResources().getColor(R.color.main_gray));
			} else {
				ll_tenwords.setBackgroundResource(R.drawable.btn_main_bottom_focus_night);
				iv_ten_words.setBackgroundResource(R.drawable.tenwords_bottom_press_night);
				tv_ten_words.setTextColor(getResources().getColor(R.color.main_green_night));
				ll_tenpics.setBackgroundResource(R.drawable.btn_main_bottom_default_night);
				iv_ten_pics.setBackgroundResource(R.drawable.tenpics_bottom_night);
				tv_ten_pics.setTextColor(getResources().getColor(R.color.xiaobian_tipcolor_night));
				ll_tenthings.setBackgroundResource(R.drawable.btn_main_bottom_default_night);
				iv_ten_things.setBackgroundResource(R.drawable.tenthings_bottom_night);
				tv_ten_things.setTextColor(getResources().getColor(R.color.xiaobian_tipcolor_night));
			}
			// 首页侧滑菜单切换 默认是白色
			// 十句话
			menu_rl_tenwords.setBackgroundResource(R.drawable.btn_menu_selected_focus);
			menu_iv_tenwords.setBackgroundResource(R.drawable.tenwords_press);
			menu_tv_tenwords.setTextColor(getResources().getColor(R.color.blue));
			// 十幅图
			menu_rl_tenpics.setBackgroundResource(R.drawable.btn_leftmenu_default);
			menu_iv_tenpics.setBackgroundResource(R.drawable.tenpics);
			menu_tv_tenpics.setTextColor(getResources().getColor(R.color.white));
			// 十件事
			menu_rl_tenthings.setBackgroundResource(R.drawable.btn_leftmenu_default);
			menu_iv_tenthings.setBackgroundResource(R.drawable.tenthings);
			menu_tv_tenthings.setTextColor(getResources().getColor(R.color.white));
			
			break;

		case 2:// 十幅图
			// The hot marker shows only when needChangeIndexContent reports new content. Tabs 1
			// and 3 always hide it.
			if(sp.needChangeIndexContent(context, 59)){//有新内容更新
				show(topbar_hot_remind);
			}else{
				hide(topbar_hot_remind);
			}	
			// On this tab the share view is reused as a "go hot" button, with its image chosen by
			// day or night mode.
			show(topbar_iv_share);
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				topbar_iv_share.setImageResource(R.drawable.go_hot);
			} else {
				topbar_iv_share.setImageResource(R.drawable.go_hot_night);
			}
			tv_footer_top_title.setText(R.string.toast_footer_pics);
			topbar_iv_title.setText("十幅图");
			// 首页顶部切换
			tv_first_view.setText(R.string.list_head_pics);
			// 首页底部按钮切换
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				ll_tenpics.setBackgroundResource(R.drawable.btn_main_bottom_focus);
				iv_ten_pics.setBackgroundResource(R.drawable.tenpics_bottom_press);
				tv_ten_pics.setTextColor(getResources().getColor(R.color.main_green));
				ll_tenwords.setBackgroundResource(R.drawable.btn_main_bottom_default);
				iv_ten_words.setBackgroundResource(R.drawable.tenwords_bottom);
				tv_ten_words.setTextColor(getResources().getColor(R.color.main_gray));
				ll_tenthings.setBackgroundResource(R.drawable.btn_main_bottom_default);
				iv_ten_things.setBackgroundResource(R.drawable.tenthings_bottom);
				tv_ten_things.setTextColor(getResources().getColor(R.color.main_gray));
			} else {
				ll_tenpics.setBackgroundResource(R.drawable.btn_main_bottom_focus_night);
				iv_ten_pics.setBackgroundResource(R.drawable.tenpics_bottom_press_night);
				tv_ten_pics.setTextColor(getResources().getColor(R.color.main_green_night));
				ll_tenwords.setBackgroundResource(R.drawable.btn_main_bottom_default_night);
				iv_ten_words.setBackgroundResource(R.drawable.tenwords_bottom_night);
				tv_ten_words.setTextColor(getResources().getColor(R.color.xiaobian_tipcolor_night));
				ll_tenthings.setBackgroundResource(R.drawable.btn_main_bottom_default_night);
				iv_ten_things.setBackgroundResource(R.drawable.tenthings_bottom_night);
				tv_ten_things.setTextColor(getResources().getColor(R.color.xiaobian_tipcolor_night));
			}
			// 首页侧滑菜单切换
			// 十幅图
			menu_rl_tenpics.setBackgroundResource(R.drawable.btn_menu_selected_focus);
			menu_iv_tenpics.setBackgroundResource(R.drawable.tenpics_press);
			menu_tv_tenpics.setTextColor(getResources().getColor(R.color.blue));
			// 十句话
			menu_rl_tenwords.setBackgroundResource(R.drawable.btn_leftmenu_default);
			menu_iv_tenwords.setBackgroundResource(R.drawable.tenwords);
			menu_tv_tenwords.setTextColor(getResources().getColor(R.color.white));
			// 十件事
			menu_rl_tenthings.setBackgroundResource(R.drawable.btn_leftmenu_default);
			menu_iv_tenthings.setBackgroundResource(R.drawable.tenthings);
			menu_tv_tenthings.setTextColor(getResources().getColor(R.color.white));
			break;

		case 3:// 十糗事
			hide(topbar_hot_remind);
			hide(topbar_iv_share);
			tv_footer_top_title.setText(R.string.toast_footer_things);
			topbar_iv_title.setText("十糗事");
			// 首页顶部切换
			tv_first_view.setText(R.string.list_head_things);
			// 首页底部按钮切换
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				ll_tenthings.setBackgroundResource(R.drawable.btn_main_bottom_focus);
				iv_ten_things.setBackgroundResource(R.drawable.tenthings_bottom_press);
				tv_ten_things.setTextColor(getResources().getColor(R.color.main_green));
				ll_tenwords.setBackgroundResource(R.drawable.btn_main_bottom_default);
				iv_ten_words.setBackgroundResource(R.drawable.tenwords_bottom);
				tv_ten_words.setTextColor(getResources().getColor(R.color.main_gray));
				ll_tenpics.setBackgroundResource(R.drawable.btn_main_bottom_default);
				iv_ten_pics.setBackgroundResource(R.drawable.tenpics_bottom);
				tv_ten_pics.setTextColor(getResources().getColor(R.color.main_gray));
			} else {
				ll_tenthings.setBackgroundResource(R.drawable.btn_main_bottom_focus_night);
				iv_ten_things.setBackgroundResource(R.drawable.tenthings_bottom_press_night);
				tv_ten_things.setTextColor(getResources().getColor(R.color.main_green_night));
				ll_tenwords.setBackgroundResource(R.drawable.btn_main_bottom_default_night);
				iv_ten_words.setBackgroundResource(R.drawable.tenwords_bottom_night);
				tv_ten_words.setTextColor(getResources().getColor(R.color.xiaobian_tipcolor_night));
				ll_tenpics.setBackgroundResource(R.drawable.btn_main_bottom_default_night);
				iv_ten_pics.setBackgroundResource(R.drawable.tenpics_bottom_night);
				tv_ten_pics.setTextColor(getResources().getColor(R.color.xiaobian_tipcolor_night));
			}
			// 首页侧滑菜单切换
			// 十糗事
			menu_rl_tenthings.setBackgroundResource(R.drawable.btn_menu_selected_focus);
			menu_iv_tenthings.setBackgroundResource(R.drawable.tenthings_press);
			menu_tv_tenthings.setTextColor(getResources().getColor(R.color.blue));
			// 十句话
			menu_rl_tenwords.setBackgroundResource(R.drawable.btn_leftmenu_default);
			menu_iv_tenwords.setBackgroundResource(R.drawable.tenwords);
			menu_tv_tenwords.setTextColor(getResources().getColor(R.color.white));
			// 十幅图
			menu_rl_tenpics.setBackgroundResource(R.drawable.btn_leftmenu_default);
			menu_iv_tenpics.setBackgroundResource(R.drawable.tenpics);
			menu_tv_tenpics.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}
	}
}

package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.ApkUtil;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.AppInfo;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.ElevenInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.qq.e.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 十句话主界面
 */
@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity {
	private boolean isPullDownReresh;

	private LinearLayout ll_editor;
	private RelativeLayout rl_go_edit;

	private RelativeLayout iv_xiaobian_share_btn;
	private AlertDialog dialog;

	/** 广告（广点通） */
	private AdView adView;
	private View headerView;
	private RelativeLayout banner_guangdiantong;

	/** PopWindow */
	private RelativeLayout pop_ll_advads;
	private ImageView pop_iv_icon;
	private ImageView pop_iv_canel;
	private ImageView hotapp;
	private RelativeLayout top_rl_banner;
	private ImageView topbar_iv_menu;
	private ImageView top_iv_banner;
	private ImageView top_banner_canel;
	private ImageView banner_iv;
	private TextView pop_tv_title;
	private TextView pop_tv_size;
	private TextView pop_tv_text;
	private Button pop_bt_go;
	private AppInfo popInfo;
	private boolean popDwonloading;
	private ImageView iv_app;
	private Button bt_share;
	private EditText et_entry_answer;
	private TextView tv_commit;
	private EditText et_entry_answer2;
	private ImageView topbar_hot_remind;
	private ImageView iv_divider;
	private LinearLayout ll_pb;
	private Button downloadButton;
	
	private Button downloadCancel;

	private TextView tv_more_recommend;

	private ElevenInfo elevenInfo;
	private FinalHttp fh;
	public static String FILE_NAME = "tenwords.apk";
	private AppInfo appInfo;

	private String appspreadApkPath = "";
	private boolean isDwonloading;
	private DownloadManager manager;
	private boolean topDwonloading;
	private long downloadId;

	private ImageView menu_iv_push_icon;
	private TextView menu_tv_push_name;

	private ProgressBar menu_push_pb;
	private TextView menu_tv_apk_status;

	private ImageView menu_iv_collectionshare;
	private ImageView menu_rl_push_divier;
	private RelativeLayout menu_rl_push_apk;
	private AppInfo leftAppInfo;
	private boolean leftDwonloading;
	/** 侧边栏 */
	private RelativeLayout menu_rl_update;
	private RelativeLayout menu_rl_favorites;
	private RelativeLayout menu_rl_tenwords;
	private RelativeLayout menu_rl_tenpics;
	private RelativeLayout menu_rl_tenthings;
	private RelativeLayout menu_rl_clearcache;
	private RelativeLayout menu_rl_feedback;
	private RelativeLayout menu_rl_collectionshare;
	private RelativeLayout menu_rl_popularapp;
	private RelativeLayout menu_rl_in;
	
	private ImageView topbar_iv_share;

	int i;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_ten_words:
		case R.id.fl_words:
			if (isPullDownReresh) {
				break;
			}
			if (MyApplication.type == 1) {
				break;
			}
			hide(hotapp);
			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			MyApplication.type = 1;
			getData();
			MobclickAgent.onEvent(context, "a_tab_tenw");

			break;
		case R.id.ll_ten_pictures:
		case R.id.fl_pics:
			if (isPullDownReresh) {
				break;
			}
			if (MyApplication.type == 2) {
				break;
			}
			hide(hotapp);
			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			MyApplication.type = 2;
			getData();
			MobclickAgent.onEvent(context, "a_tab_tenp");
			break;
		case R.id.ll_ten_things:
		case R.id.fl_things:
			if (isPullDownReresh) {
				break;
			}
			if (MyApplication.type == 3) {
				break;
			}
			hide(hotapp);
			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			MyApplication.type = 3;
			getData();
			MobclickAgent.onEvent(context, "a_tab_tenq");
			break;
		case R.id.banner_iv:
			MobclickAgent.onEvent(context, "a_app_gdt_topbanner_close");
			hide(headerView);
			hide(banner_iv);
			banner_guangdiantong.removeView(adView);
			break;
		case R.id.iv_male:
			MobclickAgent.onEvent(context, "a_gender_m");
			sp.setValue("gender", 1);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case R.id.iv_female:
			MobclickAgent.onEvent(context, "a_gender_f");
			sp.setValue("gender", 0);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case R.id.iv_xiaobian_share_btn:
			MobclickAgent.onEvent(context, "a_ten_shareeditor");
			contentShare();
			break;
		case R.id.et_entry_answer:
			et_entry_answer2.requestFocus();
			et_entry_answer.setText("");
			et_entry_answer2.setText("");
			break;
		case R.id.et_entry_answer2:
			et_entry_answer.requestFocus();
			et_entry_answer.setText("");
			et_entry_answer2.setText("");
			break;
		case R.id.tv_commit:
			MobclickAgent.onEvent(context, "a_ten_sharetest");
			show(iv_divider);
			ActivityUtil.closeSoftInput(context, et_entry_answer);
			ActivityUtil.closeSoftInput(context, et_entry_answer2);
			String answer = null;
			String answer1 = et_entry_answer.getText().toString().trim();
			String answer2 = et_entry_answer2.getText().toString().trim();
			if ("".equals(answer1)
					&& "".equals(answer2)) {
				ActivityUtil.show(this, "输入内容不能为空");
				return;
			} else {
				if (!"".equals(answer1)) {
					answer = answer1;
				} else if (!"".equals(answer2)) {
					answer = answer2;
				}
			}
			handGuessResult(answer);
			break;
		case R.id.iv_app:
		case R.id.ll_editor:
		case R.id.bt_share:
			int sharebuttonfalg = MyApplication.getInstance()
					.getSharebuttonfalg();
			switch (sharebuttonfalg) {
			case 1:
				MobclickAgent.onEvent(context, "a_ten_sharetest");
				break;
			case 5:
				break;
			case 6:
				MobclickAgent.onEvent(context, "a_ten_adv");
				if (sp.getValue("current_Qaid", 0) != 0) {
					senAdClickToService(sp.getValue("current_Qaid", 0),
							"click");
				}
				if (DeviceUtil.isAvailableSDK()) {
				} else {
					Toaster.showShort(this, "当前SD卡不可用，不能下载！");
					return;
				}
				if (!NetworkUtil.isAvailable(context)) {
					hide(ll_pb);
					Toaster.showShort(this, "当前网络不可用，无法下载");
					return;
				}
				show(ll_pb);

				if (!isDwonloading) {
					isDwonloading = true;
				} else {
					Toaster.showShort(this, "正在下载，请勿重复点击下载");
					return;
				}

				appspreadApkPath = appFiles + "/"
						+ apkFileName(elevenInfo.getQtitle());
				FILE_NAME = apkFileName(elevenInfo.getQtitle());
				downloadId = sp.getValue("downloadId", 0l);

				updateView();

				downloadButton.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						File file = new File(appFiles);
						if (!file.exists() || !file.isDirectory()) {
							file.mkdirs();
						}

						DownloadManager.Request request = new DownloadManager.Request(Uri
								.parse(elevenInfo.getSlink().trim()));

						request.setDestinationInExternalPublicDir("/ten/resource",apkFileName(elevenInfo.getQtitle()));
						
						request.setTitle("十句话");
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载中和完成后显示通知
						//不显示下载界面
						request.setVisibleInDownloadsUi(false);
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
						request.setMimeType("application/com.calravo.download.file");
						downloadId = manager.enqueue(request);
						sp.setValue("downloadId", downloadId);
						updateView();
					}
				});

				downloadCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						manager.remove(downloadId);
						updateView();
					}
				});

				return;
			case 7:
				MobclickAgent.onEvent(context, "a_ten_editorlink");
				
				Intent i = new Intent(context, MyWebViewActivity.class);
				if(elevenInfo.getQtype() == 7 ){
					i.putExtra("QshareUrl", elevenInfo.getQshareUrl());
					i.putExtra("Qshare", elevenInfo.getQshare()+"");
					i.putExtra("Qcomment", elevenInfo.getQcomment()+"");
					i.putExtra("Xid", elevenInfo.getXid()+"");
					i.putExtra("Qtitle", elevenInfo.getQtitle()+"");
					i.putExtra("Spiclink", elevenInfo.getSpiclink()+"");
					i.putExtra("IsFav", "0");
					i.putExtra("DateTime", elevenInfo.getDatetime()+"");
				}
				i.putExtra("webTitle", elevenInfo.getQtitle());
				
				if ("day".equals(sp.getValue("showmodel", "day"))) {
					i.setData(Uri.parse(elevenInfo.getSlink()
							+ "&uid="+sp.getValue("uid", -1L)+"&night=0"));
				}else{
					i.setData(Uri.parse(elevenInfo.getSlink()
							+ "&uid="+sp.getValue("uid", -1L)+"&night=1"));	
				}
				Log.i("MyWebView_Uri1", Uri.parse(elevenInfo.getSlink()
						+ "&uid="+sp.getValue("uid", -1L))+"");
				startActivity(i);
				return;
			default:
				return;
			}
			
			// 类型 1 和 5：进入分享
			MobclickAgent.onEvent(context, "a_ten_sharetest");
			if (!NetworkUtil.isAvailable(context)) {
				Toaster.showShort(this, "当前网络不可用,不能进行分享");
				return;
			}
			MyApplication.specialAction = true;
			new Message();
			Content elevenContent = new Content();
			elevenContent.setShareurl(elevenInfo.getSlink());
			elevenContent.setText(elevenInfo.getQcontent());
			if (null != elevenInfo.getQtitle()) {
				elevenContent.setThumbimg(elevenInfo.getSpiclink());
			}
			bundle = new Bundle();
			bundle.putSerializable("content", elevenContent);
			bundle.putBoolean("copy_flag", false);
			goToActivity(ShareActivity.class, bundle);
			break;
		case R.id.tv_more_recommend:
			MobclickAgent.onEvent(context,"a_tenp_jingxuan_recommend_more");
			sp.setValue("save_date_59", sp.getDateByNumber());
			goToActivity(HotActivity.class, null);
			hide(topbar_hot_remind);
			break;
		case R.id.iv_hotapp:
			MobclickAgent.onEvent(context, "a_ten_hotapp");
			Intent moreIntent = new Intent(this, MoreAppActivity.class);
			startActivity(moreIntent);
			break;
		case R.id.rl_go_edit:
			if(sp.getValue("openid",null) == null){
				MobclickAgent.onEvent(context, "a_cbl_login");
				if (tencent != null) {
					tencent.login(this, "get_simple_userinfo",new BasePageActivity.BaseUiListener(this));
				}
			}else{
				MobclickAgent.onEvent(context, "a_cbl_changename");
				startActivity(new Intent(context,RegActivity.class));
			}
			break;
			/**
			 * 侧边栏菜单
			 */
		case R.id.menu_rl_favorites:
			MobclickAgent.onEvent(context, "a_cbl_fav");
			goToActivity(FavActivity.class, null);
			break;
		case R.id.menu_rl_in:
			MobclickAgent.onEvent(context, "a_cbl_partin");
			startActivity(new Intent(this, IdoActivity.class));
			break;
		case R.id.menu_rl_tenwords:
			MobclickAgent.onEvent(context, "a_cbl_tenw");
			if (isPullDownReresh) {
				break;
			}
			if (MyApplication.type == 1) {
				break;
			}
			mMenuDrawer.toggleMenu();
			hide(hotapp);
			MyApplication.type = 1;
			updateTopBarAndBottom(MyApplication.type);
			getData();

			break;
		case R.id.menu_rl_tenpics:
			MobclickAgent.onEvent(context, "a_cbl_tenp");
			if (isPullDownReresh) {
				break;
			}
			if (MyApplication.type == 2) {
				break;
			}
			mMenuDrawer.toggleMenu();
			hide(hotapp);
			MyApplication.type = 2;
			updateTopBarAndBottom(MyApplication.type);
			getData();
			break;
		case R.id.menu_rl_tenthings:
			MobclickAgent.onEvent(context, "a_cbl_tenq");
			if (isPullDownReresh) {
				break;
			}
			if (MyApplication.type == 3) {
				break;
			}
			mMenuDrawer.toggleMenu();
			hide(hotapp);
			MyApplication.type = 3;
			updateTopBarAndBottom(MyApplication.type);
			getData();
			break;
		case R.id.menu_rl_clearcache:
			MobclickAgent.onEvent(context, "a_cbl_clear_cache");
			Toaster.showShort(this, "缓存清除成功");
			break;
		case R.id.menu_rl_collectionshare:
			if (sp.getValue("shareAndFav", false)) {
				sp.setValue("shareAndFav", false);
				menu_iv_collectionshare
						.setImageResource(R.drawable.menu_iv_collectionshare_off);
			} else {
				MobclickAgent.onEvent(context, "a_cbl_fav_share_open");
				sp.setValue("shareAndFav", true);
				menu_iv_collectionshare
						.setImageResource(R.drawable.menu_iv_collectionshare_open);
			}
			break;
		case R.id.menu_rl_update:// 检查更新
			MobclickAgent.onEvent(context, "a_cbl_update");
			updateApk();
			break;
		case R.id.menu_rl_feedback:
			MobclickAgent.onEvent(context, "a_cbl_feedback");
			feedBack();
			break;
		case R.id.menu_rl_popularapp:
			MobclickAgent.onEvent(context, "a_cbl_hotapp");
			Intent moreIntent2 = new Intent(this, MoreAppActivity.class);
			startActivity(moreIntent2);
			break;
		case R.id.menu_rl_push_apk:
		case R.id.menu_iv_push_icon:
		case R.id.menu_tv_push_name:
			if (DeviceUtil.isAvailableSDK()) {
			} else {
				Toaster.showShort(this, "当前SD卡不可用，不能下载！");
				return;
			}
			if (!NetworkUtil.isAvailable(context)) {
				hide(menu_rl_push_apk);
				hide(menu_iv_push_icon);
				hide(menu_tv_push_name);
				hide(menu_push_pb);
				hide(menu_rl_push_divier);
				Toaster.showShort(this, "当前网络不可用，无法下载");
				return;
			}
			show(menu_tv_apk_status);
			hide(menu_push_pb);
			if (!leftDwonloading) {
				leftDwonloading = true;
			} else {
				Toaster.showShort(this, "正在下载，请勿重复点击下载");
				return;
			}
			appspreadApkPath = appFiles + "/"
					+ apkFileName(leftAppInfo.getTitle());
			fh = new FinalHttp();
			fh.download(leftAppInfo.getLoadurl().trim(),
					appspreadApkPath, true,
					new AjaxCallBack<File>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							hide(menu_push_pb);
							hide(menu_tv_apk_status);
							leftDwonloading = false;
							if (new File(appspreadApkPath).exists()) {
								ApkUtil.install(HomeActivity.this,
										new File(appspreadApkPath));
							}
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onStart() {
							menu_tv_apk_status.setText("正在下载...");
							hide(menu_push_pb);
							super.onStart();
						}

						@Override
						public void onSuccess(File t) {
							hide(menu_push_pb);
							menu_tv_apk_status.setText("下载完成");
							leftDwonloading = false;
							ApkUtil.install(HomeActivity.this, new File(
									appspreadApkPath));
							super.onSuccess(t);
						}

						@Override
						public void onLoading(long count, long current) {
							hide(menu_push_pb);
							super.onLoading(count, current);
						}

					});
			break;
		case R.id.top_rl_banner:
		case R.id.top_iv_banner:
			if (!NetworkUtil.isAvailable(context)) {
				hide(top_rl_banner);
				hide(top_iv_banner);
				hide(top_rl_banner);
				Toaster.showShort(this, "当前网络不可用，无法下载");
				return;
			}
			if (appInfo.getType() == 1) {
				if (DeviceUtil.isAvailableSDK()) {
				} else {
					Toaster.showShort(this, "当前SD卡不可用，不能下载！");
					return;
				}
				if (!topDwonloading) {
					topDwonloading = true;
				} else {
					Toaster.showShort(this, "正在下载，请勿重复点击下载");
					return;
				}
				appspreadApkPath = appFiles + "/"
						+ apkFileName(appInfo.getTitle());
				fh = new FinalHttp();
				fh.download(appInfo.getLoadurl().trim(), appspreadApkPath,
						true, new AjaxCallBack<File>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								topDwonloading = false;
								if (new File(appspreadApkPath).exists()) {
									ApkUtil.install(HomeActivity.this, new File(
											appspreadApkPath));
								}
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(File t) {
								topDwonloading = false;
								ApkUtil.install(HomeActivity.this, new File(
										appspreadApkPath));

								super.onSuccess(t);
							}
						});
			} else if (appInfo.getType() == 2) {
				Toaster.showShort(HomeActivity.this, "跳入活动也");

				Intent huodongIntent = new Intent(context, MyWebViewActivity.class);
				String imei = DeviceUtil.getImei(context);
				huodongIntent
						.setData(Uri
								.parse("http://activity.example/mapp/huodong/action.php?imei="
										+ imei));
				startActivity(huodongIntent);

			} else {
				hide(top_rl_banner);
				hide(top_iv_banner);
				hide(top_rl_banner);
			}
			break;
		case R.id.top_banner_canel:
			switch (MyApplication.type) {
			case 1:
				sp.setValue("canel_top_banner_tenw", true);
				break;
			case 2:
				sp.setValue("canel_top_banner_tenp", true);
				break;
			case 3:
				sp.setValue("canel_top_banner_tenh", true);
				break;

			default:
				break;
			}
			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			break;
		case R.id.topbar_iv_menu:
			if (mMenuDrawer.isMenuVisible()) {
				MobclickAgent.onEvent(context, "a_ten_click_cbl");
			} else {
				MobclickAgent.onEvent(context, "a_ten_click_cbl");
			}
			mMenuDrawer.toggleMenu();
			break;
		case R.id.topbar_iv_share:
			MobclickAgent.onEvent(context, "a_tenp_jingxuan");
			sp.setValue("save_date_59", sp.getDateByNumber());
			goToActivity(HotActivity.class, null);
			hide(topbar_hot_remind);
			break;
		/**
		 * PopWindow 广告
		 */
		case R.id.pop_bt_go:
			if (!NetworkUtil.isAvailable(context)) {
				hide(pop_ll_advads);
				hide(pop_iv_icon);
				hide(pop_tv_title);
				hide(pop_tv_size);
				hide(pop_tv_text);
				hide(pop_bt_go);
				Toaster.showShort(this, "当前网络不可用，无法下载");
				return;
			}

			if (!popDwonloading) {
				popDwonloading = true;
			} else {
				Toaster.showShort(this, "正在下载，请勿重复点击下载");
				return;
			}
			hide(pop_ll_advads);
			hide(pop_iv_icon);
			hide(pop_tv_title);
			hide(pop_tv_size);
			hide(pop_tv_text);
			hide(pop_bt_go);
			hide(pop_iv_canel);

			appspreadApkPath = appFiles + "/"
					+ apkFileName(popInfo.getTitle());
			fh = new FinalHttp();
			fh.download(popInfo.getLoadurl().trim(), appspreadApkPath, true,
					new AjaxCallBack<File>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							popDwonloading = false;
							if (new File(appspreadApkPath).exists()) {
								ApkUtil.install(HomeActivity.this, new File(
										appspreadApkPath));
							}
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(File t) {
							popDwonloading = false;
							ApkUtil.install(HomeActivity.this, new File(
									appspreadApkPath));
							super.onSuccess(t);
						}
					});
			break;
		case R.id.pop_iv_canel:
			hide(pop_ll_advads);
			hide(pop_iv_icon);
			hide(pop_tv_title);
			hide(pop_tv_size);
			hide(pop_tv_text);
			hide(pop_bt_go);
			break;
		default:
			break;
		}
	}

	/** 由标题得到安装包文件名（只取最后一级名称） */
	private static String apkFileName(String title) {
		return new File(title + ".apk").getName();
	}

}

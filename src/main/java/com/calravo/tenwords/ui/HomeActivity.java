/*
 * Drives the home screen for the three daily content types, chosen by the static
 * MyApplication.type (1, 2 or 3). getData chooses between rows cached by DatabaseUtil and network
 * requests. Server requests for content, promotions, login and counts go through BetterNetWorkTask
 * with an integer tag, and handle(tag, object) matches each answer by that tag; the cache paths
 * call handle directly with the same tags. Most decisions read and write the preference wrapper sp
 * (display mode, ad mode showAd, login openid, uid, per-type date stamps), so those keys are the
 * state shared between methods and with other screens. Settings clicks and download progress
 * arrive as Handler messages in handleMessage. The footer app download uses DownloadManager: its
 * id is kept in downloadId, a content observer watches it between onResume and onPause, and a
 * completion receiver registered once in process() installs the file.
 */
package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.calravo.pulltorefresh.library.PullToRefreshBase;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.ElistviewAdapter;
import com.calravo.tenwords.adapter.MainAdapter;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.ApkUtil;
import com.calravo.tenwords.util.DateTimeUtils;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.FileUtil;
import com.calravo.tenwords.util.GravatarUtils;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.MyAsyncTask;
import com.calravo.tenwords.util.MyConstant;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.view.MyListView;
import com.calravo.tenwords.vo.AppInfo;
import com.calravo.tenwords.vo.ChangeHost;
import com.calravo.tenwords.vo.Child_Content;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.DashangContent;
import com.calravo.tenwords.vo.ElevenInfo;
import com.calravo.tenwords.vo.GetUID;
import com.calravo.tenwords.vo.IdoContent;
import com.calravo.tenwords.vo.ListContent;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.Option;
import com.calravo.tenwords.vo.Parent_Content;
import com.calravo.tenwords.vo.QQInfo;
import com.calravo.tenwords.vo.RecomInfo;
import com.calravo.tenwords.vo.ShareNumber;
import com.calravo.tenwords.vo.SplashPicContent;
import com.calravo.tenwords.vo.User;
import com.calravo.tenwords.web.DownloadManagerPro;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.simonvt.menudrawer.MenuDrawer;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 十句话主界面
 *
 * Home screen with three tabs, a side menu with the QQ login state and a banner ad. Lint's NewApi
 * check is suppressed for the whole class, so API-level calls added here get no warning.
 * It holds the views that mainPageChangeModel restyles between the day and night looks.
 */
@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity{
	/**
	 * True while the data on screen was read from the local database rather than the network.
	 * getData and getDataFromLocal set it before loading, and handElevenReturnResult writes the
	 * question back to the database only when it is false, so a cached question is not stored a
	 * second time.
	 */
	private boolean local_flag;
	private static final String TAG = "HomeActivity";

	/**
	 * 数据类
	 */
	private ArrayList<Content> queryContentTable;
	/**
	 * Question for the current type as last read from the database. getDataFromLocal and the
	 * fallback paths in handle and showNoNetWorkOrServiceError reload it and replay it through
	 * handle with tag 11.
	 */
	private ElevenInfo queryQuestionTable;
	/**
	 * Rows shown by the main list. It starts as an immutable empty list and is replaced, not
	 * edited, by the list from a ListContent response or from the database; handMainReturnResult
	 * nulls it before taking the new one.
	 */
	private List<Content> contents = Collections.emptyList();
	/**
	 * Last list response from the server. It also carries the ad mode (getIsShowAD), the user
	 * record and the tag under which the rows are cached.
	 */
	private ListContent listContent;
	/**
	 * Adapter of the main list. It is null before the first result, and handMainReturnResult
	 * resets it to null at the start of every result, so each result builds a fresh adapter over
	 * the new contents.
	 */
	private MainAdapter adapter;
	/**
	 * Last message-count response (tag 51); isShowMenuIdoNum prefers its number over the count
	 * cached in the idoNum preference.
	 */
	private IdoContent idoContent;
	/**
	 * Footer item from the latest tag-11 result. The share, download and web-link branches of
	 * onClick and the answer display in onResume read it without a null check, so they rely on a
	 * tag-11 result having been handled first.
	 */
	private ElevenInfo elevenInfo;
	/**
	 * The same list object is handed to recomAdapter, so updateElevenContent refills it in place
	 * with clear and addAll; assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	private List<RecomInfo> recommendList = new ArrayList<RecomInfo>();
	// 推荐列表
	private RecomAdapter recomAdapter;
	/**
	 * Top banner promotion from tag 35; when the banner is tapped, its type chooses between an APK
	 * download (1) and a web page (2).
	 */
	private AppInfo appInfo;
	/**
	 * Side-menu promotion from tag 36, downloaded and installed when its menu row is tapped.
	 */
	private AppInfo leftAppInfo;
	/**
	 * Pop-up promotion from tag 37. The scroll listener requests it, and its button starts the
	 * download.
	 */
	private AppInfo popInfo;
	/**
	 * Line under the editor's avatar: the cached reward text for the type when there is one,
	 * otherwise a random line from MyConstant.random_string.
	 */
	private String share_random_string;
	/**
	 * Avatar URL cached with the reward text. handMainReturnResult resets it to empty on each call
	 * and loads it over the random avatar only when it is non-empty.
	 */
	private String xiaobian_icon_url;
	/**
	 * True from the moment a pull-to-refresh starts until its result or failure is handled. While
	 * it is set, getData goes to the network even if the cache is current, no waiting dialog is
	 * shown, and tab switches in onClick are ignored.
	 */
	private boolean isPullDownReresh = false;
	boolean tenWordsFalg = false;
	boolean tenPicsFalg = false;
	boolean tenThingsFalg = false;

	int i;

	/**
	 * 第三方类
	 */
	private FinalHttp fh;
	/**
	 * Handler whose callback is this activity, given to the settings list adapter. The -1 case of
	 * handleMessage reads a menu title from msg.obj and the group and child positions from arg1
	 * and arg2. The separate handler field used elsewhere carries list, download and notice
	 * messages.
	 */
	private Handler hand = new Handler(this);
	/**
	 * Separate private preferences file holding one already-read flag per recommended item and
	 * user, keyed as item id + "already_read" + uid, for example "123already_read45" for item 123
	 * and user 45; RecomAdapter reads and writes it.
	 */
	private SharedPreferences shp;
	/**
	 * Gender dialog. Each of the two image clicks dismisses it and sets the field back to null, so
	 * the null check in onClick skips a second dismiss.
	 */
	private AlertDialog dialog;

	// DownloadManagerPro
	private DownloadManager manager;
	/**
	 * Wraps the system DownloadManager for status queries; updateView and CompleteReceiver read
	 * progress and the final status through it.
	 */
	private DownloadManagerPro downloadManagerPro;
	/**
	 * Watches the download table so that progress reaches the footer panel. It is registered in
	 * onResume and removed in onPause, so the panel only follows the download while the screen is
	 * visible.
	 */
	private DownloadChangeObserver downloadObserver;
	/**
	 * Receives the system's download-complete broadcast. process() creates and registers it once,
	 * and onDestroy unregisters it.
	 */
	private CompleteReceiver completeReceiver;
	/**
	 * Id of the footer app download. onClick restores it from the downloadId preference and stores
	 * each newly enqueued id there, so the panel can show an earlier download's state after a
	 * restart; it is 0 until either happens.
	 */
	private long downloadId;
	/**
	 * Guards against starting the same download twice, one per entry point: top banner, pop-up,
	 * side menu and footer. Each is set on the first tap and cleared by that download's success or
	 * failure callback; the footer guard is instead rewritten from the live status in message 119.
	 */
	private boolean topDwonloading;
	private boolean popDwonloading;
	private boolean leftDwonloading;
	private boolean isDwonloading;
	/**
	 * Target path of the latest promotion download, built from appFiles and the promotion title
	 * through apkFileName. The footer panel and the three FinalHttp downloads all write it.
	 */
	private String appspreadApkPath = "";
	/**
	 * Name of the footer app's file in the public Download folder. onClick rewrites this static
	 * field before the download, and CompleteReceiver rebuilds the install path from it, so both
	 * use the same name.
	 */
	public static String FILE_NAME = "tenwords.apk";
	/**
	 * Byte multipliers for getAppSize: sizes of at least 1024 bytes are shown in K and sizes of at
	 * least 1048576 bytes in M.
	 */
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;
	/**
	 * At most two fraction digits with trailing zeros dropped, so 1.5 prints as "1.5" and 2.0 as
	 * "2".
	 */
	final static DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

	public static final String DOWNLOAD_FILES_NAME = "ten";

	/**
	 * 视图控件
	 */
	// 主界面
	private RelativeLayout rl_mainpage;
	/**
	 * Container of the pull-to-refresh list. findViewById and ad_position_change anchor it below
	 * either the ad bar or the top bar.
	 */
	private RelativeLayout lv_main;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Inner ListView of the pull-to-refresh widget; the ad header, topBanner, headBanner and the
	 * question footer are attached to this list, not to the wrapper.
	 */
	private ListView mainList;
	/**
	 * Placeholder image shown instead of the list: no_data when offline with no cache,
	 * serviceerror when the server fails with no cache.
	 */
	private ImageView tv_nodata;
	/**
	 * Floating shortcut to the app list. The scroll listener shows it once the first visible
	 * position reaches 10, and tab switches hide it.
	 */
	private ImageView hotapp;
	/**
	 * Slide-in notice bar. The four showTop methods fill it, and message 120, sent three seconds
	 * later, slides it out.
	 */
	private RelativeLayout rl_toast_view;
	private TextView tv_toast;
	/**
	 * List header with the heading of the current type, set by updateTopBarAndBottom.
	 */
	private View headBanner;
	private RelativeLayout rl_first_view;
	private TextView tv_first_view;

	private RelativeLayout topbar_rl;
	private ImageView topbar_iv_menu;
	private ImageView topbar_menu_remind;
	private TextView topbar_iv_title;
	private ImageView topbar_iv_share;
	/**
	 * Red dot on the top-bar shortcut, shown only on type 2 when new hot content is due.
	 */
	private ImageView topbar_hot_remind;

	/**
	 * List header holding the top promotion banner. Tag 35 fills it, and a tap on its close icon
	 * hides it again.
	 */
	private View topBanner;
	private RelativeLayout top_rl_banner;
	private ImageView top_iv_banner;
	private ImageView top_banner_canel;

	// banner广告
	/** 广告（广点通） */
	private AdView adView;
	/**
	 * Ad layout that moves between the fixed bar top_ad_rl and the list headers depending on
	 * showAd; the AdView itself goes inside banner_guangdiantong within it.
	 */
	private View headerView;
	private RelativeLayout banner_guangdiantong;
	/**
	 * Close control of the ad; a click on it removes the AdView and hides the ad header.
	 */
	private ImageView banner_iv;
	/**
	 * Fixed bar above the list, used for the ad when showAd is -30 or lower.
	 */
	private LinearLayout top_ad_rl;
	private RelativeLayout.LayoutParams guangdiantong_rl;

	/** PopWindow */
	private RelativeLayout pop_ll_advads;
	private ImageView pop_iv_icon;
	private TextView pop_tv_title;
	private TextView pop_tv_size;
	private TextView pop_tv_text;
	private Button pop_bt_go;
	private ImageView pop_iv_canel;

	// FooterView
	private View footerView;//十个词的footer
	/**
	 * Card holding the question, quiz, app or editor content. updateElevenContent switches its
	 * background and places it under either the note icon or the arrow.
	 */
	private LinearLayout ll_question;
	private TextView tv_footer_top_title;
	private TextView tv_footer_top_content;
	private ImageView iv_note;
	private TextView tv_footer_body_tittle;
	private Button bt_share;
	private ImageView iv_divider;
	private TextView tv_footer_result;
	private TextView tv_footer_body_text;
	private LinearLayout ll_getpic;
	private ImageView iv_getpic;
	private LinearLayout ll_guess;
	/**
	 * Two answer fields of the guessing card; tv_commit uses the first one that is not empty.
	 */
	private EditText et_entry_answer;
	private EditText et_entry_answer2;
	private TextView tv_commit;
	private RadioGroup rg_options;
	private RadioButton rb_option_a;
	private RadioButton rb_option_b;
	private RadioButton rb_option_c;
	private RadioButton rb_option_d;
	private LinearLayout ll_app;
	private ImageView iv_app;
	/**
	 * Download panel of the app card, shown while a footer download is set up and hidden when the
	 * download completes.
	 */
	private LinearLayout ll_pb;
	private TextView tv_pb;
	private ProgressBar pb;
	private LinearLayout ll_editor;
	private LinearLayout ll_xiaobian_content;
	private TextView tv_body_content;
	private ImageView iv_body_image;
	private LinearLayout ll_question_tip;
	private RelativeLayout rl_top;
	private ImageView iv_editor;
	private ImageView iv_editor2;
	private TextView tv_title;
	private TextView tv_name;
	private RelativeLayout iv_xiaobian_share_btn;
	private TextView tv_xiaobian_title;
	private TextView tv_xiaobian_bg;
	private TextView bottom_tip_text;
	private TextView bottom_tip_2_text;
	private TextView iv_xiaobian_dashang_content;  //打赏人数
	private TextView iv_xiaobian_share_btn_number;
	private ImageView iv_xiaobian_share_btn_icon;
	private ImageView iv_question_arrow;
	private LinearLayout ll_lv_select_recommend;
	/**
	 * Recommended list inside the footer, backed by recomAdapter and recommendList.
	 */
	private MyListView lv_select_recommend;
	private TextView tv_recommend_header;
	private LinearLayout ll_recommend_below;
	private TextView tv_more_recommend;
	// FooterView-PopView
	private ProgressBar downloadProgress;
	/**
	 * Download panel controls. handleMessage shows the button when nothing is downloading, and
	 * shows the progress, size, percent and cancel views while a download is pending, running or
	 * paused.
	 */
	private Button downloadButton;
	private Button downloadCancel;
	private TextView downloadSize;
	private TextView downloadPrecent;

	// MainHomeBottomView
	private LinearLayout ll_bottom;
	private ImageView iv_main_bottom_shadow;
	private LinearLayout ll_tenwords;
	private LinearLayout ll_tenpics;
	private LinearLayout ll_tenthings;
	// 按钮
	private ImageView iv_ten_words;
	private ImageView iv_ten_pics;
	private ImageView iv_ten_things;
	private TextView tv_ten_words;
	private TextView tv_ten_pics;
	private TextView tv_ten_things;
	/**
	 * Each tab has both a LinearLayout and a FrameLayout target; onClick treats the two ids of a
	 * tab the same way.
	 */
	private FrameLayout fl_tenwords;
	private FrameLayout fl_tenpics;
	private FrameLayout fl_tenthings;
	/**
	 * New-content badges of the three bottom tabs, toggled by showOrHideRemind.
	 */
	private TextView tv_tenwords;
	private TextView tv_tenpics;
	private TextView tv_tenthings;

	//*********************侧滑部分*****************************
	// 侧滑菜单
	private RelativeLayout rl_go_edit;
	/**
	 * User avatar, given a first size in findSidebarViewId and resized after the QQ picture loads.
	 */
	private ImageView menu_iv_user_icon;
	private LinearLayout menu_ll_user_name;
	private TextView menu_tv_user_name;
	private ImageView menu_tv_user_name_bg;
	private RelativeLayout menu_rl_tenwords;
	private ImageView menu_iv_tenwords;
	private TextView menu_tv_tenwords;
	/**
	 * Side-menu reminder icons; showOrHideRemind hides each of them in both of its branches.
	 */
	private ImageView menu_iv_tenwords_remind;
	private RelativeLayout menu_rl_tenpics;
	private ImageView menu_iv_tenpics;
	private TextView menu_tv_tenpics;
	private ImageView menu_iv_tenpics_remind;
	private RelativeLayout menu_rl_tenthings;
	private ImageView menu_iv_tenthings;
	private TextView menu_tv_tenthings;
	private ImageView menu_iv_tenthings_remind;
	/** 侧边栏 */
	private RelativeLayout menu_rl_favorites;
	private RelativeLayout menu_rl_feedback;
	private RelativeLayout menu_rl_clearcache;
	private RelativeLayout menu_rl_update;
	private RelativeLayout menu_rl_collectionshare;
	private ImageView menu_iv_collectionshare;
	private RelativeLayout menu_rl_popularapp;
	private RelativeLayout menu_rl_in;
	/**
	 * Message count badge in the side menu, shown only for a logged-in user with a non-zero count.
	 */
	private TextView menu_in_text;//转到咪哟界面所用文本
	/**
	 * Side-menu promotion row. process() hides it, and tag 36 shows it again only when the answer
	 * has status 0.
	 */
	private RelativeLayout menu_rl_push_apk;
	private ImageView menu_iv_push_icon;
	private TextView menu_tv_push_name;
	private ProgressBar menu_push_pb;
	private TextView menu_tv_apk_status;
	private ImageView menu_rl_push_divier;
	//*********************侧滑部分*****************************

	// ExpandableListView
	private ExpandableListView e_lv;
	/**
	 * Adapter of the settings list, built in process() with hand and sp.
	 */
	private ElistviewAdapter lv_adapter;
	/**
	 * A single settings group with five children, built in process(). handleMessage uses arg1 and
	 * arg2 as indexes into it to update a child's icon or reminder.
	 */
	private List<Parent_Content> parent_list;

	/**
	 * Starts the Umeng update check, opens the hot preferences file that RecomAdapter uses for
	 * read flags, and returns the layout of the screen.
	 */
	@Override
	protected int setContentView() {
		UmengUpdateAgent.update(HomeActivity.this); 
		shp = getSharedPreferences("hot", Context.MODE_PRIVATE);
		LogUtil.i(TAG, "device_tokens:"+MyApplication.xinge_token);
		return R.layout.layout_main;
	}

	// Non-cancelable dialog asking the user to pick a gender
	private void showGender() {
		// The dialog cannot be cancelled, so it stays until the user taps one of the two images.
		// onClick then stores gender 1 for the male image or 0 for the female one and dismisses
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		dialog = builder.create();
		View v = LayoutInflater.from(this).inflate(R.layout.item_gender, null);
		ImageView ivMale = (ImageView) v.findViewById(R.id.iv_male);
		ImageView ivFemale = (ImageView) v.findViewById(R.id.iv_female);

		ivMale.setOnClickListener(this);
		ivFemale.setOnClickListener(this);

		// Zero spacing on all four sides lets the inflated layout fill the dialog.
		dialog.setView(v, 0, 0, 0, 0);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Finds the views and builds the list decorations. The ad layout goes into the fixed bar or
	 * becomes a list header according to showAd, then topBanner and headBanner are added as
	 * headers and the question footer is inflated, before the helper finders run.
	 */
	@Override
	protected void findViewById() {

		mPullRefreshListView = finder
				.find(R.id.pull_refresh_list);
		mainList = mPullRefreshListView.getRefreshableView();

		tv_nodata = finder.find(R.id.tv_nodata);
		lv_main = finder.find(R.id.lv_main);
		rl_mainpage = finder.find(R.id.rl_mainpage);
		// Inflated without a parent so that it can go either into top_ad_rl or into the list as a
		// header.
		headerView = View.inflate(context, R.layout.guangdiantong, null);
		banner_guangdiantong=(RelativeLayout) headerView.findViewById(R.id.banner_guangdiantong);
		banner_iv=(ImageView) headerView.findViewById(R.id.banner_iv);
		top_ad_rl = finder.find(R.id.top_ad_rl);
		// The ad banner sits either above the list or as a list header
		if(sp.getValue("showAd", -3)<=-30){
			// For example showAd -45 takes this branch and puts the ad above the list; showAd 1 or
			// 60 takes the other branch and makes it a list header.
			top_ad_rl.setVisibility(View.VISIBLE);
			if(mainList.getHeaderViewsCount() == 4){
				mainList.removeHeaderView(headerView);
			}
			top_ad_rl.addView(headerView);
			// The list container is anchored below the ad bar so that the two do not overlap.
			RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams)
					lv_main.getLayoutParams();
			listParams.addRule(RelativeLayout.BELOW, R.id.top_ad_rl);
			lv_main.setLayoutParams(listParams);  
		}else{
			top_ad_rl.setVisibility(View.GONE);
			RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams)
					lv_main.getLayoutParams();
			// With the bar hidden, the list sits directly below the top bar.
			listParams.addRule(RelativeLayout.BELOW, R.id.topbar);
			lv_main.setLayoutParams(listParams);
			// A view that still has a parent cannot be added to another one, so the bar is emptied
			// before headerView becomes a list header.
			top_ad_rl.removeAllViews();
			if(mainList.getHeaderViewsCount()<4){
				mainList.addHeaderView(headerView);
			}
		}

		// The default value -3 is replaced by 1
		if(sp.getValue("showAd", -3)==-3){
			// Only the unset sentinel is replaced; any value stored earlier from the server is
			// kept.
			sp.setValue("showAd", 1);
		}

		// Promotion banner header, filled and shown by tag 35.
		topBanner = View.inflate(context, R.layout.top_banner, null);
		ViewFinder topBanFinder =new ViewFinder(topBanner);
		top_rl_banner = topBanFinder.find(R.id.top_rl_banner);
		top_iv_banner = topBanFinder.find(R.id.top_iv_banner);
		top_banner_canel = topBanFinder.find(R.id.top_banner_canel);

		rl_toast_view = finder.find(R.id.rl_toast_view);
		tv_toast = finder.find(R.id.tv_toast);
		hotapp = finder.find(R.id.iv_hotapp);

		// Header carrying the heading text of the current type.
		headBanner = View.inflate(context, R.layout.main_firstview, null);
		ViewFinder topHeadView =new ViewFinder(headBanner);
		rl_first_view = topHeadView.find(R
				.id.rl_first_view);
		tv_first_view = topHeadView.find(R.id.tv_first_view);

		// topBanner and headBanner are added after headerView, so the ad header always sits above
		// them among the list headers. With the pull-to-refresh header first, 4 headers mean
		// headerView is in the list.
		mainList.addHeaderView(topBanner);
		mainList.addHeaderView(headBanner);

		// The question footer is inflated here, but it is added to the list only when list data
		// arrives in handMainReturnResult.
		footerView = LayoutInflater.from(context).inflate(R.layout.item_question, null);

		findTopBarViewId();

		findSidebarViewId();

		// Must come after footerView is inflated above, because every view it looks up lives
		// inside that footer.
		findElevenViewId();

		findBottomBarViewId();

		findPopViewId();

	}

	/**
	 * Looks up the pop-up promotion views; process() hides them until tag 37 returns a promotion.
	 */
	private void findPopViewId() {
		pop_ll_advads = finder.find(R.id.pop_ll_advads);
		pop_iv_icon = finder.find(R.id.pop_iv_icon);
		pop_tv_title = finder.find(R.id.pop_tv_title);
		pop_tv_size = finder.find(R.id.pop_tv_size);
		pop_tv_text = finder.find(R.id.pop_tv_text);
		pop_bt_go = finder.find(R.id.pop_bt_go);
		pop_iv_canel = finder.find(R.id.pop_iv_canel);
	}


	/**
	 * Looks up the top bar. The menu dot stays visible while update_menu is true, and
	 * handleMessage turns it false the first time the night mode item is tapped.
	 */
	private void findTopBarViewId() {
		topbar_rl = finder.find(R.id.topbar_rl);
		topbar_iv_menu = finder.find(R.id.topbar_iv_menu);
		topbar_menu_remind = finder.find(R.id.topbar_menu_remind);
		topbar_iv_title = finder.find(R.id.topbar_iv_title);
		topbar_iv_share = finder.find(R.id.topbar_iv_share);
		topbar_hot_remind = finder.find(R.id.topbar_hot_remind);

		if(sp.getValue("update_menu", true)){
			show(topbar_menu_remind);
		}else{
			hide(topbar_menu_remind);
		}
	}

	/**
	 * Looks up the side menu and settings list views, and sizes the avatar.
	 */
	private void findSidebarViewId() {
		rl_go_edit = finder.find(R.id.rl_go_edit);
		menu_iv_user_icon = finder.find(R.id.menu_iv_user_icon);
		menu_ll_user_name = finder.find(R.id.menu_ll_user_name);
		menu_tv_user_name = finder.find(R.id.menu_tv_user_name);
		menu_tv_user_name_bg = finder.find(R.id.menu_tv_user_name_bg);
		// The avatar is a square one-seventh of the screen width, for example 154 px on a 1080 px
		// wide screen (1080 / 7 with integer division).
		RelativeLayout.LayoutParams userIconParams = (RelativeLayout.LayoutParams) menu_iv_user_icon.getLayoutParams();
		userIconParams.width=screen_width/7;
		userIconParams.height=screen_width/7;
		menu_iv_user_icon.setLayoutParams(userIconParams);

		menu_rl_tenwords = finder.find(R.id.menu_rl_tenwords);
		menu_iv_tenwords = finder.find(R.id.menu_iv_tenwords);
		menu_tv_tenwords = finder.find(R.id.menu_tv_tenwords);
		menu_iv_tenwords_remind = finder.find(R.id.menu_iv_tenwords_remind);

		menu_rl_tenpics = finder.find(R.id.menu_rl_tenpics);
		menu_iv_tenpics = finder.find(R.id.menu_iv_tenpics);
		menu_tv_tenpics = finder.find(R.id.menu_tv_tenpics);
		menu_iv_tenpics_remind = finder.find(R.id.menu_iv_tenpics_remind);

		menu_rl_tenthings = finder.find(R.id.menu_rl_tenthings);
		menu_iv_tenthings = finder.find(R.id.menu_iv_tenthings);
		menu_tv_tenthings = finder.find(R.id.menu_tv_tenthings);
		menu_iv_tenthings_remind = finder.find(R.id.menu_iv_tenthings_remind);

		menu_rl_favorites = finder.find(R.id.menu_rl_favorites);
		menu_rl_feedback = finder.find(R.id.menu_rl_feedback);
		menu_rl_clearcache = finder.find(R.id.menu_rl_clearcache);
		menu_rl_update = finder.find(R.id.menu_rl_update);
		menu_rl_collectionshare = finder.find(R.id.menu_rl_collectionshare);
		menu_iv_collectionshare = finder.find(R.id.menu_iv_collectionshare);

		menu_rl_popularapp = finder.find(R.id.menu_rl_popularapp);

		menu_rl_in = finder.find(R.id.menu_rl_in);
		menu_in_text = finder.find(R.id.menu_in_text);

		// Expandable settings list, filled in process().
		e_lv = (ExpandableListView) this.findViewById(R.id.e_lv);

		menu_rl_push_apk = finder.find(R.id.menu_rl_push_apk) ;
		menu_iv_push_icon = finder.find(R.id.menu_iv_push_icon);
		menu_tv_push_name = finder.find(R.id.menu_tv_push_name);
		menu_push_pb = finder.find(R.id.menu_push_pb);
		menu_tv_apk_status = finder.find(R.id.menu_tv_apk_status);
		// The push progress bar starts hidden, and every download callback hides it again.
		hide(menu_push_pb);

		menu_rl_push_divier = finder.find(R.id.menu_rl_push_divier);
	}

	/**
	 * 初始化相关
	 */

	// MainBottom
	private void findBottomBarViewId() {
		// Top-MainBottom
		ll_bottom = finder.find(R.id.ll_bottom);
		// Looks up the bottom tab bar; each tab has an icon, a label, two click targets and a
		// badge.
		iv_main_bottom_shadow = finder.find(R.id.iv_main_bottom_shadow);
		ll_tenwords = finder.find(R.id.ll_ten_words);
		iv_ten_words = finder.find(R.id.iv_ten_words);
		tv_ten_words = finder.find(R.id.tv_ten_words);
		ll_tenpics = finder.find(R.id.ll_ten_pictures);
		iv_ten_pics = finder.find(R.id.iv_ten_pics);
		tv_ten_pics = finder.find(R.id.tv_ten_pics);
		ll_tenthings = finder.find(R.id.ll_ten_things);
		iv_ten_things = finder.find(R.id.iv_ten_things);
		tv_ten_things = finder.find(R.id.tv_ten_things);
		fl_tenwords = finder.find(R.id.fl_words);
		fl_tenpics = finder.find(R.id.fl_pics);
		fl_tenthings = finder.find(R.id.fl_things);
		tv_tenwords = finder.find(R.id.tv_words);
		tv_tenpics = finder.find(R.id.tv_pics);
		tv_tenthings = finder.find(R.id.tv_things);
	}

	/**
	 * Looks up the footer's views through a ViewFinder on footerView, because the footer is not
	 * yet part of the screen's view tree, and attaches the recommended-list adapter.
	 */
	private void findElevenViewId() {
		 
			ViewFinder footer = new ViewFinder(footerView);
			// Qustion,Bottom
			ll_question = footer.find(R.id.ll_question);
			tv_footer_top_title = footer.find(R.id.tv_footer_top_title);
			tv_footer_top_content = footer.find(R.id.tv_footer_top_content);
			iv_note = footer.find(R.id.iv_note);
			tv_footer_body_tittle = footer.find(R.id.tv_footer_body_tittle);
			bt_share = footer.find(R.id.bt_share);
			iv_divider = footer.find(R.id.iv_divider);
			tv_footer_result = footer.find(R.id.tv_footer_result);
			tv_footer_body_text = footer.find(R.id.tv_footer_body_text);
			ll_getpic = footer.find(R.id.ll_getpic);
			iv_getpic = footer.find(R.id.iv_getpic);
			ll_guess = footer.find(R.id.ll_guess);
			et_entry_answer = footer.find(R.id.et_entry_answer);
			et_entry_answer2 = footer.find(R.id.et_entry_answer2);
			tv_commit = footer.find(R.id.tv_commit);
			rg_options = footer.find(R.id.rg_options);
			rb_option_a = footer.find(R.id.rb_option_a);
			rb_option_b = footer.find(R.id.rb_option_b);
			rb_option_c = footer.find(R.id.rb_option_c);
			rb_option_d = footer.find(R.id.rb_option_d);
			ll_app = footer.find(R.id.ll_app);
			iv_app = footer.find(R.id.iv_app);
			ll_pb = footer.find(R.id.ll_pb);
			tv_pb = footer.find(R.id.tv_pb);
			pb = footer.find(R.id.pb);
			// Download panel controls inside the footer, driven by message 119.
			downloadButton = footer.find(R.id.download_button);
			downloadCancel = footer.find(R.id.download_cancel);
			downloadProgress = footer.find(R.id.download_progress);
			downloadSize = footer.find(R.id.download_size);
			downloadPrecent = footer.find(R.id.download_precent);
			// Qustion,Bottom
			ll_editor = footer.find(R.id.ll_editor);
			ll_xiaobian_content = footer.find(R.id.ll_xiaobian_content);
			tv_body_content = footer.find(R.id.tv_body_content);
			iv_body_image = footer.find(R.id.iv_body_image);
			// Editor-Question,Content
			ll_question_tip = footer.find(R.id.ll_question_tip);
			rl_top = footer.find(R.id.rl_top);
			iv_editor = footer.find(R.id.iv_editor);
			iv_editor2 = footer.find(R.id.iv_editor2);
			tv_title = footer.find(R.id.tv_title);
			tv_name = footer.find(R.id.tv_name);
			// Share-Btn
			iv_xiaobian_share_btn = footer.find(R.id.iv_xiaobian_share_btn);
			tv_xiaobian_title = footer.find(R.id.tv_xiaobian_title);
			tv_xiaobian_bg = footer.find(R.id.tv_xiaobian_bg);
			bottom_tip_text = footer.find(R.id.bottom_tip_text);
			bottom_tip_2_text = footer.find(R.id.bottom_tip_2_text);
			iv_xiaobian_dashang_content = footer.find(R.id.bottom_tip_3_text);
			iv_xiaobian_share_btn_number = footer.find(R.id.iv_xiaobian_share_btn_number);
			iv_xiaobian_share_btn_icon = footer.find(R.id.iv_xiaobian_share_btn_icon);
			// Question
			iv_question_arrow = footer.find(R.id.iv_question_arrow);
			// 推荐列表
			ll_lv_select_recommend = footer.find(R.id.ll_lv_select_recommend);
			lv_select_recommend = footer.find(R.id.lv_select_recommend);
			tv_recommend_header = footer.find(R.id.tv_recommend_header);
			ll_recommend_below = footer.find(R.id.ll_recommend_below);
			// The adapter keeps a reference to recommendList itself, so a later refill only needs
			// notifyDataSetChanged.
			recomAdapter = new RecomAdapter(recommendList);
			lv_select_recommend.setAdapter(recomAdapter);
			// 推荐尾部文本
			tv_more_recommend = footer.find(R.id.tv_more_recommend);
			
	}

	/**
	 * 展示相关
	 */

	@Override
	protected void process() {
		// 顶部全隐藏
		hide(topbar_hot_remind);
		// Every promotion surface starts hidden; tags 35, 36 and 37 show them again only when the
		// server returns status 0.
		hide(top_rl_banner);
		hide(top_iv_banner);
		hide(top_banner_canel);
		
		// 菜单推送隐藏
		hide(menu_rl_push_apk);
		hide(menu_iv_push_icon);
		hide(menu_tv_push_name);
		hide(menu_push_pb);
		hide(menu_tv_apk_status);
		hide(menu_rl_push_divier);
		// 弹窗隐藏
		hide(pop_ll_advads);
		hide(pop_iv_icon);
		hide(pop_tv_title);
		hide(pop_tv_size);
		hide(pop_tv_text);
		hide(pop_bt_go);
		hide(pop_iv_canel);

		// 如果非登陆状态，隐藏微信
		if (sp.getValue("openid", null) == null) {
			// Without an openid the user is not logged in, so the message badge is hidden.
			hide(menu_in_text);
		}
		
		// 如果是初始安装,弹窗选择性別
		if (ActivityUtil.isFirstStart(sp)) {
			// Gender is asked for on the first start, as ActivityUtil.isFirstStart reports it.
			showGender();
		}
		
		// 记录当前版本号
		sp.setValue("versionCode", ActivityUtil.getVersionCode(context));

		// 如果当前有昵称，更新昵称
		updateNick();

		// 如果是选择了收藏并分享模式
		if (sp.getValue("shareAndFav", true)) {
			// Writing the value back stores the default of true on the first run.
			sp.setValue("shareAndFav", true);
			menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_open);
		} else {
			sp.setValue("shareAndFav", false);
			menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_off);
		}
		
		// 判断当前状态为哪一个 ,修改其他信息
		updateNightModel();		
		// Styles the top and bottom bars for the current type and for day or night mode.
		updateTopBarAndBottom(MyApplication.type);
		showOrHideRemind();
		
		// 初始化ExpandableListview
		List<Child_Content> child_list = new ArrayList<Child_Content>();
		// Settings children are built in display order: night mode, clear cache,
		// collect-and-share, check update, feedback. handleMessage matches clicks by the child's
		// title, so these titles must stay identical to the strings compared there.
		Child_Content item = new Child_Content();
		
		item.setChild_name("夜间模式");
		item.setChild_tv("");
		// The switch icon shows open in night mode and off in day mode.
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			item.setChild_icon(R.drawable.menu_iv_collectionshare_off);
		} else {
			item.setChild_icon(R.drawable.menu_iv_collectionshare_open);
		}
		 
		
		// A reminder dot stays on the night mode item until that item is first tapped.
		if (sp.getValue("update_menu", true)) {
			item.setChild_remind(R.drawable.hot_remind);
		} else {
			item.setChild_remind(0);
		}
		child_list.add(item);
		
		// 添加第二个数据
		Child_Content clearCacheItem = new Child_Content();
		 
		clearCacheItem.setChild_name("清除缓存");
		clearCacheItem.setChild_tv("");
		clearCacheItem.setChild_icon(0);
		clearCacheItem.setChild_remind(0);

		child_list.add(clearCacheItem);

		// 添加第三个数据
		item = new Child_Content();
		 
		item.setChild_name("收藏并分享");
		item.setChild_tv("");
		if (sp.getValue("shareAndFav", true)) {
			item.setChild_icon(R.drawable.menu_iv_collectionshare_open);
		} else {
			item.setChild_icon(R.drawable.menu_iv_collectionshare_off);
		}
		item.setChild_remind(0);
		child_list.add(item);
		// 添加第四个数据
		Child_Content updateItem = new Child_Content();
		
		updateItem.setChild_name("检查更新");
		// Shows the installed version name with a "v" prefix.
		updateItem.setChild_tv("v" + (ActivityUtil.getVersionName(context)));
		updateItem.setChild_icon(0);
		updateItem.setChild_remind(0);
		child_list.add(updateItem);
		 
		// 添加第五个数据
		Child_Content feedbackItem = new Child_Content();
		 
		feedbackItem.setChild_name("意见箱");
		feedbackItem.setChild_tv("");
		feedbackItem.setChild_icon(0);
		feedbackItem.setChild_remind(0);
		child_list.add(feedbackItem);
		// A new list replaces the old one on each call; this matters because CompleteReceiver
		// calls process() again after a download.
		parent_list = new ArrayList<Parent_Content>();
		 
		Parent_Content settingsGroup = new Parent_Content();
		settingsGroup.setParent_icon(R.drawable.menu_settings);
		settingsGroup.setParent_name("设置");
		
		settingsGroup.setChild_list(child_list);
		parent_list.add(settingsGroup);
		// The adapter gets hand and sp; handleMessage's -1 case acts on settings items by their
		// title.
		lv_adapter = new ElistviewAdapter(context, parent_list,hand,sp);
		e_lv.setAdapter(lv_adapter);

		// ------------------------------- 下载相关------------------------------------

		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// Built again on each process() call from the same system service.
		downloadManagerPro = new DownloadManagerPro(manager);
		// process() runs again after each finished download, so the observer and the receiver
		// are made and registered only the first time; onPause and onDestroy release those.
		if (completeReceiver == null) {
			// Only the receiver is registered here; the observer is registered in onResume and
			// removed in onPause.
			downloadObserver = new DownloadChangeObserver();
			completeReceiver = new CompleteReceiver();

			/** register download success broadcast **/
			registerReceiver(completeReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		
	}
	 
	/**
	 * 判断当前夜间状态
	 */
	private void updateNightModel() {
		// Only the menu icon depends on the mode here; updateTopBarAndBottom and
		// mainPageChangeModel restyle the rest.
		if ("day".equals(sp.getValue("showmodel","day"))) {
			 topbar_iv_menu.setImageResource(R.drawable.btn_menu_default);
		} else {
			 topbar_iv_menu.setImageResource(R.drawable.btn_menu_default_night);
		}
	}

	/**
	 * 
	 * 广点通
	 * 
	 */
	private void showBannerAD() {
		// Rebuilds the ad from scratch according to the network and showAd. Offline or with showAd
		// 0 the ad is removed; otherwise any existing AdView is removed and a new one is created
		// and fetched. The ad views stay hidden until onAdReceiv reports an ad.
		if (!NetworkUtil.isAvailable(context)) {// 没网络，不显示广告并回收内存
			hide(banner_guangdiantong);
			hide(banner_iv);
			if (null != adView) {
				banner_guangdiantong.removeView(adView);
			}
			// Dropping the reference lets a later call start from a clean state.
			adView = null;
		} else if (sp.getValue("showAd", -1) == 0) {// 关闭广告
			// showAd 0 means the server switched the ad off.
			LogUtil.i("AAA", "关闭广告");
			hide(banner_guangdiantong);
			hide(banner_iv);
			if (null != adView) {
				banner_guangdiantong.removeView(adView);
				adView = null;
			}
		} else {// 有网并未关闭广告
			if (null != adView) {// 避免重复创建广告对象
				hide(banner_guangdiantong);
				hide(banner_iv);
				banner_guangdiantong.removeView(adView);
				adView = null;
			}
			adView = new AdView(this, AdSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
			// The ad is as wide as the screen and as tall as its content.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					ActivityUtil.getScreenSize()[0], RelativeLayout.LayoutParams.WRAP_CONTENT);
			adView.setLayoutParams(rl);
			// Index 0 puts the AdView first among the container's children.
			banner_guangdiantong.addView(adView, 0);
			AdRequest adRequest = new AdRequest();
			// The click and close callbacks only log analytics events.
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
					// With no ad returned, the container and its close control stay hidden.
					LogUtil.i("AAA", "没广告");
					hide(banner_guangdiantong);
					hide(banner_iv);
				}

				@Override
				public void onAdReceiv() {// 拉取广告成功时回调
					// The container, close control and ad are shown only once an ad has arrived.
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
				// Values below 30 or above 120 in size, such as 1, 20 or 200, turn rotation off.
				adRequest.setRefresh(0);
			} else {
				LogUtil.i("AAA", "按时间刷新广告::  " + sp.getValue("showAd", -1));
				// Passes the stored value as the rotation interval, for example 45 for a rotation
				// every 45 seconds.
				adRequest.setRefresh(sp.getValue("showAd", -1));
			}
			// 拉取并展示广告
			adView.fetchAd(adRequest);
		}
	}

	/**
	 * Without a stored openid, shows the login prompt and the default avatar. Otherwise shows the
	 * QQ nickname, only when it is non-empty, and the QQ avatar, which is resized after it loads.
	 */
	private void updateNick() {
		LogUtil.i("HomeActivity", "1111sp.getValue(QQ_NAME "
				+ sp.getValue("qq_name", ""));
		if (null == sp.getValue("openid", null)) {// 未登录
			menu_tv_user_name.setText("点击使用QQ登录");
			menu_iv_user_icon.setImageResource(R.drawable.menu_user_icon);
			hide(menu_tv_user_name_bg);
			menu_ll_user_name.setBackgroundColor(Color.TRANSPARENT);
		} else {
			// An empty name leaves the current text and background as they are.
			if (!"".equals(sp.getValue("qq_name", ""))) {
				menu_tv_user_name.setText(sp.getValue("qq_name", ""));
				show(menu_tv_user_name_bg);
				menu_ll_user_name
						.setBackgroundResource(R.drawable.tv_menu_nick_bg);
			}
			// The avatar URL comes from the qq_Userface preference written by the tag-28 handler.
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
							// The loaded bitmap is turned into view dimensions with the same
							// factor 7 as the one-seventh sizing in findSidebarViewId, and the
							// icon is centered vertically.
							float[] cons = ActivityUtil.getBitmapConfiguration(
									loadedImage, menu_iv_user_icon, 7.0F);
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
	 * Restyles the screen for one type: top bar title and shortcut, footer heading, list heading,
	 * the selected bottom tab in day or night colors, and the highlighted side-menu row. Values
	 * other than 1, 2 and 3 change nothing. handMainReturnResult calls it on each result, so a tab
	 * switched from the bottom bar is highlighted once its data arrives.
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
			// Side-menu rows use the same colors in day and night mode.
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
			// 59 follows the save_date_ plus number pattern of the tabs; the hot-page clicks stamp
			// save_date_59, and this check decides whether the dot is shown.
			if(sp.needChangeIndexContent(context, 59)){//有新内容更新
				show(topbar_hot_remind);
			}else{
				hide(topbar_hot_remind);
			}	
			// Only type 2 offers the shortcut to the hot page.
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

	/**
	 * Routes every click registered in setListener, plus the two gender images. Tab entries switch
	 * MyApplication.type and reload, promotion entries start downloads or pages, and the footer
	 * button's action depends on the footer type recorded by updateElevenContent.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_ten_words:
		case R.id.fl_words:
			// Tab switches are ignored while a pull-to-refresh is pending and when the tab is
			// already shown.
			if (isPullDownReresh) {
				break;
			}
			if (MyApplication.type == 1) {
				break;
			}
			// Type-specific promotions are hidden before the switch; getData then requests the
			// banner of the new type unless it was dismissed.
			hide(hotapp);
			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			MyApplication.type = 1;
			// The bottom bar is restyled when the result arrives, through updateTopBarAndBottom in
			// handMainReturnResult.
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
		// Closing the ad hides the whole ad layout and takes the AdView out; showBannerAD builds a
		// new one on the next resume or list result.
		case R.id.banner_iv:
			MobclickAgent.onEvent(context, "a_app_gdt_topbanner_close");
			hide(headerView);
			hide(banner_iv);
			banner_guangdiantong.removeView(adView);
			break;
		case R.id.iv_male:
			MobclickAgent.onEvent(context, "a_gender_m");
			// 1 for male and 0 for female. generateParams sends this value, and 0 when none was
			// ever chosen.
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
			// Tapping either answer field moves focus to the other field and clears both.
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
			// The divider above the result line is shown together with the verdict.
			show(iv_divider);
			ActivityUtil.closeSoftInput(context, et_entry_answer);
			ActivityUtil.closeSoftInput(context, et_entry_answer2);
			// The first non-empty trimmed field wins: with "" and "cat" the answer is "cat". With
			// both fields empty a toast is shown and nothing is checked.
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
			// The flag holds the footer's question type (1, 5, 6 or 7) set by updateElevenContent.
			// Types 1 and 5 leave the switch and continue to the share flow below; 6, 7 and
			// unknown values return from inside it.
			int sharebuttonfalg = MyApplication.getInstance()
					.getSharebuttonfalg();
			switch (sharebuttonfalg) {
			case 1:
				MobclickAgent.onEvent(context, "a_ten_sharetest");
				break;
			// Type 5 goes straight on to the share flow.
			case 5:
				break;
			case 6:
				MobclickAgent.onEvent(context, "a_ten_adv");
				// updateElevenContent stores current_Qaid for type 6; 0 means there is no id to
				// report.
				if (sp.getValue("current_Qaid", 0) != 0) {
					sendAdClickToService(sp.getValue("current_Qaid", 0),
							"click");
				}
				// Empty branch: here only an unavailable SD card stops the download.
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
				// The panel is shown before the duplicate check, so a second tap still brings it
				// up.
				show(ll_pb);

				// Blocks a second set-up while the flag is set; message 119 later rewrites the
				// flag from the real download status.
				if (!isDwonloading) {
					isDwonloading = true;
				} else {
					Toaster.showShort(this, "正在下载，请勿重复点击下载");
					return;
				}

				// The path and FILE_NAME both come from the question title through apkFileName, so
				// CompleteReceiver later looks for the same name.
				appspreadApkPath = appFiles + "/"
						+ apkFileName(elevenInfo.getQtitle());
				FILE_NAME = apkFileName(elevenInfo.getQtitle());
				// Restores the last enqueued id so the panel shows that download's state;
				// updateView below asks for it at once.
				downloadId = sp.getValue("downloadId", 0l);

				updateView();

				// The download starts only from this button inside the panel, not from the first
				// tap.
				downloadButton.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// appFiles is created if it is missing, although DownloadManager writes
						// into the public Download folder.
						File file = new File(appFiles);
						if (!file.exists() || !file.isDirectory()) {
							file.mkdirs();
						}

						// Surrounding whitespace in the server's link is trimmed before parsing.
						DownloadManager.Request request = new DownloadManager.Request(Uri
								.parse(elevenInfo.getSlink().trim()));

						// Uses the same file name as FILE_NAME, which is the name CompleteReceiver
						// installs from.
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,apkFileName(elevenInfo.getQtitle()));
						
						request.setTitle("十句话");
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载中和完成后显示通知
						//不显示下载界面
						request.setVisibleInDownloadsUi(false);
						// Restricted to Wi-Fi, so the download waits until a Wi-Fi connection is
						// available.
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
						request.setMimeType("application/com.calravo.download.file");
						// The new id is stored so that a restart can find the same download again.
						downloadId = manager.enqueue(request);
						sp.setValue("downloadId", downloadId);
						updateView();
					}
				});

				downloadCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing the id cancels the download, and the refresh then shows the
						// idle button.
						manager.remove(downloadId);
						updateView();
					}
				});

				// Type 6 never reaches the share flow.
				return;
			case 7:
				MobclickAgent.onEvent(context, "a_ten_editorlink");
				
				Intent i = new Intent(context, MyWebViewActivity.class);
				// For type 7 the item's sharing data is also handed to the web screen.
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
				
				// The page gets the user id and night=0 or night=1 from the display mode, appended
				// with & to the server's link.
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
			// Unknown types do nothing.
			default:
				return;
			}
			
			// 类型 1 和 5：进入分享
			MobclickAgent.onEvent(context, "a_ten_sharetest");
			// Share flow for types 1 and 5: the footer item's link, text and optional image go to
			// ShareActivity with copy_flag false. Offline, a toast is shown instead.
			if (!NetworkUtil.isAvailable(context)) {
				Toaster.showShort(this, "当前网络不可用,不能进行分享");
				return;
			}
			// Raised before leaving; onResume clears it when it shows an answer.
			MyApplication.specialAction = true;
			Content elevenContent = new Content();
			elevenContent.setShareurl(elevenInfo.getSlink());
			elevenContent.setText(elevenInfo.getQcontent());
			// The thumbnail is set only when the item has an image.
			if (null != elevenInfo.getSpiclink()) {
				elevenContent.setThumbimg(elevenInfo.getSpiclink());
			}
			bundle = new Bundle();
			bundle.putSerializable("content", elevenContent);
			bundle.putBoolean("copy_flag", false);
			goToActivity(ShareActivity.class, bundle);
			break;
		case R.id.tv_more_recommend:
			MobclickAgent.onEvent(context,"a_tenp_jingxuan_recommend_more");
			// Stamping today under save_date_59 clears the hot dot, which updateTopBarAndBottom
			// shows by checking number 59.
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
			// Logged-out users start the QQ login; logged-in users go to the name editor.
			if(sp.getValue("openid",null) == null){
				MobclickAgent.onEvent(context, "a_cbl_login");
				// Login runs only when the base class holds a QQ client object.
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
			// Side-menu tab entries also close the drawer and restyle the bars at once, before the
			// data arrives.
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
			// Side-menu promotion: the SD card and the network are checked first, and a tap while
			// offline hides the row.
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
			// The status text carries the progress message set in onStart; the progress bar stays
			// hidden in every callback.
			show(menu_tv_apk_status);
			hide(menu_push_pb);
			// leftDwonloading blocks a second download until the first one's callback clears it.
			if (!leftDwonloading) {
				leftDwonloading = true;
			} else {
				Toaster.showShort(this, "正在下载，请勿重复点击下载");
				return;
			}
			// The file is named after the promotion title through apkFileName.
			appspreadApkPath = appFiles + "/"
					+ apkFileName(leftAppInfo.getTitle());
			// the callbacks keep this download's file; appspreadApkPath is shared by the other downloads
			final File leftApkFile = new File(appspreadApkPath);
			fh = new FinalHttp();
			// The true flag asks FinalHttp to resume a partial file already at the target.
			fh.download(leftAppInfo.getLoadurl().trim(),
					appspreadApkPath, true,
					new AjaxCallBack<File>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							hide(menu_push_pb);
							hide(menu_tv_apk_status);
							leftDwonloading = false;
							// On failure the flag is cleared so that a new tap can retry, and a
							// file already at the path is still handed to the installer.
							if (leftApkFile.exists()) {
								ApkUtil.install(HomeActivity.this,
										leftApkFile);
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
							// On success the file is installed right away.
							leftDwonloading = false;
							ApkUtil.install(HomeActivity.this, leftApkFile);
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
			// Top banner: offline, it is hidden. Type 1 downloads an APK under the same checks as
			// the side menu, type 2 opens an activity page with the device IMEI in its query, and
			// any other type hides the banner.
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
				// topDwonloading blocks repeated taps until the download's callback clears it.
				if (!topDwonloading) {
					topDwonloading = true;
				} else {
					Toaster.showShort(this, "正在下载，请勿重复点击下载");
					return;
				}
				appspreadApkPath = appFiles + "/"
						+ apkFileName(appInfo.getTitle());
				// the callbacks keep this download's file; appspreadApkPath is shared by the other downloads
				final File topApkFile = new File(appspreadApkPath);
				fh = new FinalHttp();
				fh.download(appInfo.getLoadurl().trim(), appspreadApkPath,
						true, new AjaxCallBack<File>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								topDwonloading = false;
								if (topApkFile.exists()) {
									ApkUtil.install(HomeActivity.this, topApkFile);
								}
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(File t) {
								topDwonloading = false;
								ApkUtil.install(HomeActivity.this, topApkFile);

								super.onSuccess(t);
							}
						});
			} else if (appInfo.getType() == 2) {
				Toaster.showShort(HomeActivity.this, "跳入活动也");

				Intent huodongIntent = new Intent(context, MyWebViewActivity.class);
				// The IMEI from DeviceUtil goes into the page address as the imei parameter.
				String imei = DeviceUtil.getImei(context);
				huodongIntent
						.setData(Uri
								.parse("https://activity.example/mapp/huodong/action.php?imei="
										+ imei));
				startActivity(huodongIntent);

			} else {
				hide(top_rl_banner);
				hide(top_iv_banner);
				hide(top_rl_banner);
			}
			break;
		case R.id.top_banner_canel:
			// The dismissal is stored per type. getData skips the top banner request for that type
			// while the flag is set, and resets all three flags when the date changes.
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
		// Does the same as the footer's more link: stamps save_date_59, opens the hot page and
		// drops the dot.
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
			// Pop-up promotion: offline, the pop-up is hidden; otherwise it is closed and its APK
			// is downloaded, one at a time under popDwonloading.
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
			// the callbacks keep this download's file; appspreadApkPath is shared by the other downloads
			final File popApkFile = new File(appspreadApkPath);
			fh = new FinalHttp();
			fh.download(popInfo.getLoadurl().trim(), appspreadApkPath, true,
					new AjaxCallBack<File>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// As with the other promotions, failure clears the guard and installs
							// a file that is already present.
							popDwonloading = false;
							if (popApkFile.exists()) {
								ApkUtil.install(HomeActivity.this, popApkFile);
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
							ApkUtil.install(HomeActivity.this, popApkFile);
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
		// Only the last path segment is kept, so the title "Games/Chess" gives "Chess.apk" and a
		// title with slashes yields a bare file name.
		return new File(title + ".apk").getName();
	}

	/**
	 * Opens ShareActivity with the reward text from resources, a share link built from the current
	 * type and today's date in China time, and a fixed thumbnail.
	 */
	private void contentShare() {
		
		// The date is taken in the Asia/Shanghai zone, whatever zone the device uses.
		Time time = new Time("Asia/Shanghai"); 
		time.setToNow();
		
		int year = time.year; 
		// Time.month counts from 0, so 1 is added; a month or day below 10 gets a leading zero, so
		// month 3 becomes "03", giving an eight-digit yyyyMMdd string.
		int month = time.month + 1; 
		int day = time.monthDay;
		
		String year_ = year+""; 
		String month_ = "";
		String day_ = "";
		
		if(month < 10){
			month_ = "0"+month;
		}else{
			month_ = month+"";
		}
		if(day < 10){
			day_ = "0"+day;
		}else{
			day_ = day+"";
		}
		
		String date = year_ + month_ + day_;
		
	
		String text = getString(R.string.da_shang);
	        
		// tagid is the current type and date is the eight-digit string built above.
		String shareurl = "http://api.example/android/mobile/shareAll.php?tagid="
	    		   +MyApplication.type+"&date="+date;

		Log.i("content_share_Fav", shareurl);
	    String share_thumb = "http://api.example/android/img/share/xb.png";
		// The same thumbnail is also shown in the card's second editor image.
		imageLoader.displayImage(share_thumb, iv_editor2, imageOptions);
		Log.i("content_share_thumb", share_thumb);
		Content content = new Content();
		content.setTypeID(MyApplication.type);
		// The content uses the fixed id 100 and the current type as its type id.
		content.setId(100L);
		content.setText(text);
		content.setShareurl(shareurl);
		content.setThumbimg(share_thumb);
        bundle = new Bundle();
        bundle.putSerializable("content", content);
        bundle.putBoolean("copy_flag", false);
		goToActivity(ShareActivity.class, bundle);
	
	}
	
	
	/**
	 * Asks Umeng for an update with the automatic dialog turned off, so the listener decides what
	 * to show: a found update opens the update dialog, and no update, no Wi-Fi or a timeout each
	 * show a short message.
	 */
	private void updateApk() {
		
		/*更新提示框*/
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					Toaster.showShort(HomeActivity.this, "没有更新");
					break;
				case 2: // none wifi
					Toaster.showShort(HomeActivity.this, "没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					Toaster.showShort(HomeActivity.this, "超时");
					break;
				default:
					break;
				}
			}
		}); 
	}
	
	/**
	 * Opens the feedback screen of the feedback agent held by the base class.
	 */
	private void feedBack(){
		    agent.startFeedbackActivity();
	}
	

	/**
	 * Shows a green success line or a red failure line under the card.
	 */
	private void handGuessResult(String result){
		show(tv_footer_result);
		tv_footer_result.setGravity(Gravity.CENTER);
		// The comparison is exact and case-sensitive against the server's answer, and only the
		// user's input was trimmed, so "Cat" does not match "cat".
		if(result.equals(elevenInfo.getQresult())){
			tv_footer_result.setTextColor(getResources().getColor(R.color.light_green));
			tv_footer_result.setText("恭喜您，答对了！分享给你的朋友吧！");
		}else{
			tv_footer_result.setTextColor(getResources().getColor(R.color.question_red));
			tv_footer_result.setText("-_-!抱歉，答案错误");
		}			
	}
	
	

	/**
	 * Registers this activity as the click listener of every interactive view, then sets up
	 * pull-to-refresh from the top of the list only.
	 */
	@Override
	protected void setListener() {
		banner_iv.setOnClickListener(this);
		ll_tenwords.setOnClickListener(this);
		ll_tenpics.setOnClickListener(this);
		ll_tenthings.setOnClickListener(this);
		fl_tenwords.setOnClickListener(this);
		fl_tenpics.setOnClickListener(this);
		fl_tenthings.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		et_entry_answer.setOnClickListener(this);
		et_entry_answer2.setOnClickListener(this);
		
		bt_share.setOnClickListener(this);
		iv_xiaobian_share_btn.setOnClickListener(this);
		iv_app.setOnClickListener(this);
		ll_editor.setOnClickListener(this);
		tv_more_recommend.setOnClickListener(this);
		
		topbar_iv_menu.setOnClickListener(this);
		topbar_iv_share.setOnClickListener(this);
		rl_go_edit.setOnClickListener(this);
		
		menu_rl_tenwords.setOnClickListener(this);
		menu_rl_tenpics.setOnClickListener(this);
		menu_rl_tenthings.setOnClickListener(this);
		menu_rl_favorites.setOnClickListener(this);
		menu_rl_feedback.setOnClickListener(this);
		menu_rl_clearcache.setOnClickListener(this);
		menu_rl_update.setOnClickListener(this);
		menu_rl_collectionshare.setOnClickListener(this);
		menu_rl_popularapp.setOnClickListener(this);
		hotapp.setOnClickListener(this);
		menu_rl_in.setOnClickListener(this);
		top_rl_banner.setOnClickListener(this);
		top_iv_banner.setOnClickListener(this);
		top_banner_canel.setOnClickListener(this);
		menu_rl_push_apk.setOnClickListener(this);
		menu_tv_push_name.setOnClickListener(this);
		menu_iv_push_icon.setOnClickListener(this);
		
		pop_bt_go.setOnClickListener(this);
		pop_iv_canel.setOnClickListener(this);
		

		/**mPullRefreshListView监听设置*/
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A pull runs the refresh 50 ms later on the shared handler. With a network it marks the
		// pull, counts it and reloads; offline it sends message 110, which ends the refresh
		// animation and shows the no-network notice.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					handler.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                	MobclickAgent.onEvent(context, "a_ten_pulldown_refresh");
	            			mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间："+DateTimeUtils.getPullCurrentDate());
	            			if (NetworkUtil.isAvailable(context)) {
	            				// Set before getData so that the reload goes to the network even
	            				// when the cache is current.
	            				isPullDownReresh = true;
	            				// pullNumPop counts pulls since the last date change, when getData
	            				// resets it to 0. After a reset the fourth pull stores 4, and
	            				// while it is 4 a fling requests the pop-up promotion; with no
	            				// stored value at all, the first pull stores 2.
	            				int pullnum = sp.getValue("pullNumPop", 1);
	            				sp.setValue("pullNumPop", (++pullnum));
	            				getData();
							} else {
								handler.sendEmptyMessage(110);
							}
							
		                }
					}, 50L);
			}
		});
		
	}
	
	/**
	 * Loads the list and question of the current type from the cache when it is current and no
	 * pull is pending, otherwise from the network. It then requests the side-menu promotion,
	 * resets the daily flags when the date has changed, and requests the top banner unless the
	 * user dismissed it for this type.
	 */
	@Override
	protected synchronized void getData() {
		
		// needChangeIndexContent decides per type whether the cached content is out of date; a
		// pending pull bypasses it.
		if(!isPullDownReresh && !sp.needChangeIndexContent(context,MyApplication.type)){

            // local_flag tells handElevenReturnResult not to store the cached question again.
            local_flag = true;
			getDataFromLocal(MyApplication.type);
		}else{

            local_flag = false;
			getDataFromNetWork(MyApplication.type);
		}
		/*从网络下载广告apk的Banner（侧滑）的内容*/
		getAdvMenuPushApk();
		/*日期改变时广告的取消标记设为false*/
		if(sp.dateChanged()){
			// On a new date the three banner dismissals and the pull counter start over, and
			// save_date records the day.
			sp.setValue("canel_top_banner_tenw", false);
			sp.setValue("canel_top_banner_tenp", false);
			sp.setValue("canel_top_banner_tenh", false);
			sp.setValue("pullNumPop", 0);
			sp.setValue("save_date", sp.getDateByNumber());
		}
		
		/*从网络下载广告的Banner（顶部）的内容*/
		LogUtil.i("HomeActivity", "进入广告下载");
		// Each type has its own dismissal flag, set by the banner's close icon.
		switch (MyApplication.type) {
		 case 1:
	          if(!sp.getValue("canel_top_banner_tenw", false)){
	        	  getAdvertising();
	          }
		   break;
		 case 2:
			if(!sp.getValue("canel_top_banner_tenp", false)){
				getAdvertising();
			}
		   break;
		 case 3:
			if(!sp.getValue("canel_top_banner_tenh", false)){
				getAdvertising();
			}
		   break;
		  default:
		   break;
		  }
		
	}
	
	
    /**
     * 从网络获取最新的广告 (侧滑)
     */
    private void getAdvMenuPushApk() {
        // Requests the side-menu promotion (reqid 3, tag 36) from a fixed base address instead of
        // targetUrl; offline, the row and its parts are hidden.
        if (NetworkUtil.isAvailable(context)) {
            MyRequest request = new MyRequest("http://api.example", "/android/recommend2.php", generateTopBannerParams(3));
            new BetterNetWorkTask(this).execute(this, 36, new NetRequest(request, false, AppInfo.class));
        } else {
        	// hide returns an object that allows chaining, so one statement hides all five views.
        	hide(menu_rl_push_apk).hide(menu_iv_push_icon).hide(menu_tv_push_name).hide(menu_push_pb).hide(menu_rl_push_divier);	
        }
    }
	
	
    
    
    /**
     * 从网络获取最新的广告 (顶部)
     * */
    private void getAdvertising() {
        // Requests the top banner (reqid 2, tag 35) from targetUrl; offline, the banner is hidden.
        if (NetworkUtil.isAvailable(context)) {
          	MyRequest request = new MyRequest(targetUrl, "/android/recommend2.php", generateTopBannerParams(2));
            new BetterNetWorkTask(this).execute(this, 35, new NetRequest(request, false, AppInfo.class));
        } else {
        	hide(top_rl_banner).hide(top_iv_banner).hide(top_banner_canel);  
        }
    }
	
    
    
    /**
     * Returns the UMENG_CHANNEL meta-data of this package, or an empty string when the package
     * lookup fails. Several request builders send it as the channel field.
     */
    private String getChannel() {
    	   String channel = "";
    	   try {
    	    ApplicationInfo appInfo;
    	    appInfo = getPackageManager().getApplicationInfo(getPackageName(),
    	      PackageManager.GET_META_DATA);
    	    channel = appInfo.metaData.getString("UMENG_CHANNEL");
    	    LogUtil.i("HomeActivity","UMENG_CHANNEL stringL--->"+channel);
    	   } catch (PackageManager.NameNotFoundException e) {   
    	    e.printStackTrace();
    	    channel = "";
    	   }
    	   return channel;
    	}
    
	//生成 json String
	private String generateTopBannerParams(int reqid) {
		// reqid selects the promotion slot: 2 for the top banner, 3 for the side menu and 4 for
		// the pop-up; tagid is the current type.
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("reqid", reqid);
		fastJson.put("tagid", MyApplication.type);
		fastJson.put("versionCode", ActivityUtil.getVersionCode(context));
		fastJson.put("channel", getChannel());
		LogUtil.i("HomeActivity", "--daff----------"+fastJson.toJSONString());
		return fastJson.toJSONString();
	}
	
	
	/**
	 * Shows cached rows and the cached question through handle, as if they had come from the
	 * network. With no rows, a single row or no question it goes to the network instead; one
	 * cached row, for example, triggers a request.
	 */
	private synchronized void getDataFromLocal(int Type) {
		queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(Type);
		queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(Type);
		Log.i("elevenInfo", "从本地请求数据::::::queryQuestionTable"+queryQuestionTable);
		if(queryContentTable == null || queryContentTable.size() <=1 || queryQuestionTable == null){
			// Cleared so that the question arriving from the network gets stored.
			local_flag = false;
			getDataFromNetWork(Type);
		}else{
			hide(tv_nodata);
			// The rows go in with the type as tag and the question with tag 11, the same tags the
			// network requests use.
			handle(Type, queryContentTable);
			handle(11, queryQuestionTable);
		}
	}
	
	/**
	 * Sends the list request (tag = type, index.php) and the question request (tag 11, quiz4.php)
	 * and refreshes the reward and splash data. Offline, it logs an event and falls back to the
	 * cache.
	 */
	private synchronized void getDataFromNetWork(int type) {
		if (NetworkUtil.isAvailable(context)) {
            show(mainList).hide(tv_nodata);
            // A pull-to-refresh has its own indicator, so the waiting dialog is shown only for
            // other loads.
            if(!isPullDownReresh){
            	showMyDialog(R.string.waiting);
            }
            
			// 请求首页列表内容
			MyRequest request = new MyRequest(targetUrl,
					"/android/index.php", generateParams(type));

			new BetterNetWorkTask(context).execute(this, type, new NetRequest(request, false, ListContent.class));
			// 请求题目内容
			MyRequest quizRequest = new MyRequest(targetUrl,
					"/android/quiz4.php", generateElevenParams(type));
			new BetterNetWorkTask(context).execute(this, 11, new NetRequest(quizRequest, false, ElevenInfo.class)); 
			Log.i("elevenInfo", "从网络请求数据::::::");
			dashangChange(MyApplication.type);
			
		}else {
			MobclickAgent.onEvent(context, "a_netfail");
			showNoNetWorkOrServiceError();
		}
	}
	
	//生成 json String
	private String generateParams(int type) {
		// Body of the list request: device and push identifiers, user id (0 when none is stored),
		// type, gender, channel, version, and whether Wi-Fi is active.
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("imei", DeviceUtil.getImei(context));
		Log.i("MyApplication.xinge_token", MyApplication.xinge_token);
		fastJson.put("deviceToken", MyApplication.xinge_token);
		fastJson.put("push_flag", "xinge");
		fastJson.put("uid", sp.getValue("uid", 0L));
		LogUtil.i("HomeActivity", "11111111111: "+ sp.getValue("uid", 0L));
		fastJson.put("appTypeId", 1);
		// userflag is 1 only for a stored user_id above 0; the default of -1 gives 0.
		fastJson.put("userflag", sp.getValue("user_id", -1) <= 0 ? 0 : 1);
		fastJson.put("versionCode", ActivityUtil.getVersionCode(context));
		fastJson.put("typeid", type);
		fastJson.put("gender", sp.getValue("gender", 0));
		fastJson.put("channel", getChannel());
		fastJson.put("net_status", NetworkUtil.isWIFIActivate(context));
		LogUtil.i("AAA", "json.toJSONString():: "+fastJson.toJSONString());
		return fastJson.toJSONString();
	}
	
	private String generateElevenParams(int type) {
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("imei", DeviceUtil.getImei(context));
		fastJson.put("type", type);
		fastJson.put("uid", sp.getValue("uid", 0L));
		fastJson.put("versionCode", ActivityUtil.getVersionCode(context));
		// The current pull count goes with the question request.
		fastJson.put("pullNum", sp.getValue("pullNumPop", 0));
		fastJson.put("channel", getChannel());
		fastJson.put("appTypeId", "1");
		return fastJson.toJSONString();
	}
	
	/**
	 * Reward text request: reqid 1 with the given type as tagid, answered as tag 62.
	 */
	private String generateDaShangParams(int type) {
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("type", 1);
		fastJson.put("tagid", type);
		fastJson.put("reqid", 1);
		return fastJson.toJSONString();
	}
	
	/**
	 * Splash picture request: reqid 0 with the given type as tagid, answered as tag 63.
	 */
	private String generateSplashPicParams(int type) {
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("type", 1);
		fastJson.put("tagid", type);
		fastJson.put("reqid", 0);
		return fastJson.toJSONString();
	}

/**
 * Receives results by tag, both from BetterNetWorkTask and from the cache paths that call it
 * directly. The base class sees the result first, then the switch updates this screen; unlisted
 * tags are ignored.
 */
@Override
public void handle(int tag, Object object) {
	super.handle(tag, object);
	switch (tag) {
		case 1:
		case 2:
		case 3:
			// List rows, either from the server (ListContent) or from the database (List).
			handMainReturnResult(object);
			// Badges are recalculated after handMainReturnResult has stamped save_date_ for the
			// type.
			showOrHideRemind();
			break;
		case 11:
			handElevenReturnResult(object);

			break;
			// Host configuration from checkUrl. null means the request failed, and the screen
			// falls back to cached data. A new target switches targetUrl and loads again; an empty
			// or unchanged target falls back to the cache.
			case 8: // 更换host地址
			if (object != null) {
				change_host = (ChangeHost) object;

				// A non-empty source address replaces the one checkUrl reads next time.
				if (!"".equals(change_host.getSource())) {
					sp.setValue("source_url", change_host.getSource());// 存放source_url的值
				}

				// The server returned no host or the one already in use, so there is nothing to
				// switch to. Show cached data instead of requesting again.
				if (TextUtils.isEmpty(change_host.getTarget()) || targetUrl.equals(change_host.getTarget())) {
					dismissMyDialog();
					mainList.removeFooterView(footerView);
					// The list is emptied before the cached data is replayed or the error image is
					// shown.
					mainList.setAdapter(null);
					if (isPullDownReresh) {
						isPullDownReresh = false;
						mPullRefreshListView.onRefreshComplete();
					}
					queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(MyApplication.type);
					queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(MyApplication.type);
					Log.i("elevenInfo","从本地请求数据2222222:::::::queryQuestionTable"+queryQuestionTable);
					// Cached data counts only with at least two rows and a question, as in
					// getDataFromLocal.
					if (!(queryContentTable == null || queryContentTable.size() <= 1) && queryQuestionTable != null) {
						handle(MyApplication.type, queryContentTable);
						handle(11, queryQuestionTable);
					} else {
						show(tv_nodata);
						MobclickAgent.onEvent(context, "a_servicefix");
						tv_nodata.setImageResource(R.drawable.serviceerror);
						// Grows the image from nothing to full size in both axes over one second,
						// pivoting at the point (1, 1) near its top-left corner.
						ScaleAnimation nodata_an = new ScaleAnimation(0, 1, 0, 1, 1, 1);
						nodata_an.setDuration(1000);
						tv_nodata.startAnimation(nodata_an);
					}
					showLinkNetWorkFail();
				} else {
					targetUrl = change_host.getTarget();
					int usedefault = change_host.getUsedefault();
					// usedefault 1 stores the new host as target_url; any other value clears the
					// stored target_url, while targetUrl still switches for now.
					if (usedefault == 1) {
						sp.setValue("target_url", change_host.getTarget());
					} else {
						sp.setValue("target_url", null);
					}
					// Reloads with the new host.
					getData();
				}
			}else {
				// Failed host request: the same fallback as above, with the bars restyled first.
				dismissMyDialog();
				
				updateTopBarAndBottom(MyApplication.type);

				mainList.removeFooterView(footerView);
				mainList.setAdapter(null);
				if (isPullDownReresh) {
					isPullDownReresh = false;
					mPullRefreshListView.onRefreshComplete();
				}
				queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(MyApplication.type);
				queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(MyApplication.type);
				Log.i("elevenInfo","从本地请求数据3333333:::::::queryQuestionTable"+queryQuestionTable);
				if (!(queryContentTable == null || queryContentTable.size() <= 1)&&queryQuestionTable!=null) {
					handle(MyApplication.type, queryContentTable);
					handle(11, queryQuestionTable);
				} else {
					show(tv_nodata);
					tv_nodata.setImageResource(R.drawable.serviceerror);
					ScaleAnimation nodata_an = new ScaleAnimation(0, 1, 0, 1, 1, 1);
					nodata_an.setDuration(1000);
					tv_nodata.startAnimation(nodata_an);
				}
				showLinkNetWorkFail();
			}
			break;
		case 39:
		case 57:
			if (object != null) {
				if (object instanceof ShareNumber) {
					ShareNumber sNumber = (ShareNumber) object;
					// Share count: only status 0 updates the label, in parentheses, so 12 becomes
					// "(12)".
					if (sNumber.getStatus() == 0) {
						iv_xiaobian_share_btn_number.setText("(" + sNumber.getShareok() + ")");
					}
				}
			}
			break;
			
		case 28:
			if (object != null) {
				MobclickAgent.onEvent(context, "a_login_s");
				// QQ profile: the large picture URL is stored as both profile and avatar, along
				// with the name and gender. The menu is then refreshed and the profile sent to
				// login.php with tag 29.
				QQInfo qqInfo = (QQInfo) object;				
					sp.setValue("qq_profile", qqInfo.getFigureurl_2());
					sp.setValue("qq_name", qqInfo.getNickname());
					sp.setValue("qq_Userface", qqInfo.getFigureurl_2());
					sp.setValue("qq_gender", qqInfo.getGender());
					Log.i("QQ_LOGIN_PROFILE",qqInfo.getFigureurl_2());
					Log.i("QQ_LOGIN_Userface", qqInfo.getFigureurl());
					Log.i("QQ_LOGIN_Userface1", qqInfo.getFigureurl_1());
					Log.i("QQ_LOGIN_name", qqInfo.getNickname());
					updateNick();
					ActivityUtil.show(this, "qq信息同步成功");
					MyRequest req = new MyRequest(targetUrl, "/android/mobile/login.php", generateParamsQQUp());					
					new BetterNetWorkTask(context).execute(this, 29,
							new NetRequest(req, false, GetUID.class));
			}
			break;
			case 29:

				if (object != null) {
					GetUID uidResult = (GetUID) object;
					// Login result: status 0 stores the user id and refreshes the message count;
					// other statuses change nothing.
					if (uidResult.getStatus() == 0) {
						//登陆成功主动拉取小鹅接口
						sp.setValue("uid", uidResult.getUid());
						LogUtil.i("HomeActivity", "uidResult.getUid(): "+uidResult.getUid());
						getDataFromNetWorkIdo();
					}

				}

				break;
				
			
			case 62:
				if (object != null&&object instanceof DashangContent) {
				DashangContent dashang_content = (DashangContent)object;
				// Reward texts and icon are cached per type (1, 2, 3), so that
				// handMainReturnResult and updateElevenContent can show them later without a
				// request.
				if(dashang_content.getTagid() == 1){
					sp.setValue("dashang_1_uptext", dashang_content.getDscontent());
					sp.setValue("dashang_1_belowtext", dashang_content.getDstext());
					sp.setValue("dashang_1_icon", dashang_content.getImgurl());
				
				}else if(dashang_content.getTagid() == 2){
					sp.setValue("dashang_2_uptext", dashang_content.getDscontent());
					sp.setValue("dashang_2_belowtext", dashang_content.getDstext());
					sp.setValue("dashang_2_icon", dashang_content.getImgurl());
				}else if(dashang_content.getTagid() == 3){
					sp.setValue("dashang_3_uptext", dashang_content.getDscontent());
					sp.setValue("dashang_3_belowtext", dashang_content.getDstext());
					sp.setValue("dashang_3_icon", dashang_content.getImgurl());
				}
				
				// The footer is updated at once only when the answer belongs to the type on
				// screen.
				if(MyApplication.type == dashang_content.getTagid()){
					iv_xiaobian_dashang_content.setText(dashang_content.getDscontent());
					tv_xiaobian_title.setText(dashang_content.getDstext());
					imageLoader.displayImage(dashang_content.getImgurl(), iv_editor, xbimageOptions);
				}
				}
				break;
			case 51:
				if (object != null) {

					idoContent = (IdoContent) object;
					if (idoContent.getStatus() == 0) {
						// The count is cached as text so that the badge can be shown before the
						// next request returns.
						sp.setValue("idoNum", idoContent.getNum() + "");
						isShowMenuIdoNum();
					}
				}

				break;
	
				
				case 35://获取屏幕顶部的内容
					if (object != null) {
						appInfo = (AppInfo) object;
						// Top banner: status 0 shows the banner and loads its image, sizing the
						// view from the loaded bitmap; any other status hides it.
						if (appInfo.getStatus() == 0) {
							show(top_rl_banner);
							show(top_iv_banner);
							show(top_banner_canel);
							imageLoader.displayImage(appInfo.getUrl().trim(), top_iv_banner, imageOptions,
									new SimpleImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {
											super.onLoadingStarted(imageUri, view);
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											super.onLoadingFailed(imageUri, view, failReason);
										}

										@Override
										public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {
											super.onLoadingComplete(imageUri, view, loadedImage);
											// Width and height for the view come from the bitmap
											// with factor 1.0, and the image is centered.
											float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, top_iv_banner,
													1.0f);
											LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
													(int) cons[0], (int) cons[1]);
											layoutParams.gravity = Gravity.CENTER;
											top_iv_banner.setLayoutParams(layoutParams);
										}
									});


						}else {
							hide(top_rl_banner);
							hide(top_iv_banner);
							hide(top_banner_canel);
						}
					}
					break;
				
				
				case 36://获取左侧边栏推广开屏的内容
					if (object != null) {
						leftAppInfo = (AppInfo) object;
						// Side-menu promotion: status 0 shows the row with icon and title, the
						// icon sized with factor 15 and given a 30 px left margin and 15 px top
						// and bottom margins; any other status hides the row.
						if (leftAppInfo.getStatus() == 0) {
							show(menu_rl_push_apk);
							show(menu_iv_push_icon);
							show(menu_tv_push_name);
							hide(menu_push_pb);
							show(menu_rl_push_divier);
							imageLoader.displayImage(leftAppInfo.getUrl().trim(), menu_iv_push_icon, imageOptions, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									super.onLoadingStarted(imageUri, view);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view, failReason);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
										float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,menu_iv_push_icon, 15.0f);
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0], (int) cons[1]);
										layoutParams.gravity = Gravity.CENTER;
										layoutParams.setMargins(30, 15, 0, 15);
										menu_iv_push_icon.setLayoutParams(layoutParams);
								}
							});
							menu_tv_push_name.setText(leftAppInfo.getTitle());
						}else {
							hide(menu_rl_push_apk);
							hide(menu_iv_push_icon);
							hide(menu_tv_push_name);
							hide(menu_push_pb);
							hide(menu_rl_push_divier);
						}	
					}
					break;

				case 37://获取弹窗推广的内容
					if (object != null) {
						// Pop-up promotion, requested from the scroll listener.
						popInfo = (AppInfo) object;
						// Any status other than 0 leaves the pop-up hidden.
						if (popInfo.getStatus() == 0) {
							show(pop_ll_advads).show(pop_iv_icon).show(pop_tv_title).show(pop_tv_size);
							show(pop_tv_text).show(pop_bt_go).show(pop_iv_canel);
							imageLoader.displayImage(popInfo.getUrl().trim(), pop_iv_icon, imageOptions);
							pop_tv_title.setText(popInfo.getTitle());
							pop_tv_size.setText(popInfo.getSize());
							pop_tv_text.setText(popInfo.getText());
						} else {
							hide(pop_ll_advads);
						}
					}
					break;
			
		case 63:// 请求闪屏图片的内容
			if (object != null && object instanceof SplashPicContent) {
				// Splash picture: the display window is stored on every answer. When the URL
				// differs from the stored one, the old URL is noted for deletion and the new one
				// stored.
				String to_delete_file = "";
				SplashPicContent splashpic_content = (SplashPicContent) object;
				sp.setValue("splash_pic_time_from", splashpic_content.getFromtime());//从什么时间开始显示
				sp.setValue("splash_pic_time_to", splashpic_content.getTotime());//到什么时间停止显示
				if (!sp.getValue("splash_pic_url", "").equals(splashpic_content.getImgurl())) {
					to_delete_file = sp.getValue("splash_pic_url", "");
					sp.setValue("splash_pic_url", splashpic_content.getImgurl());
				}
				// Cache files are named "logo" + MD5 of the URL + ".png", so the same URL maps to
				// the same file and is not fetched twice.
				File file_logo = new File(cacheFiles,"logo" + GravatarUtils.Md5(splashpic_content.getImgurl()) + ".png");
				// Example: URL A is cached and B arrives. A is noted and B stored; logo<md5 of
				// B>.png is missing, so logo<md5 of A>.png is deleted and B is downloaded. If B
				// arrives again, its file exists and nothing happens.
				if (!file_logo.exists()) {
					if (!to_delete_file.equals("")) {
						deleteImageFile(GravatarUtils.Md5(to_delete_file));
					}

					String filename = "logo"+ GravatarUtils.Md5(splashpic_content.getImgurl()) + ".png";
					String path = cacheFiles + "/" + filename;
					String url = splashpic_content.getImgurl();
					LogUtil.i("HomeActivity", "请求的参数闪屏的地址是多少："+url);
					LogUtil.i("HomeActivity", "闪屏存储的路径是："+path);
					// MyAsyncTask gets the URL and the target path.
					MyAsyncTask task = new MyAsyncTask();
					task.execute(url,path);
				}
			}

			break;
		default:
			break;
		}
	
}



/**
 * Deletes the splash file of one URL hash; the name must match the one built in case 63.
 */
private void deleteImageFile(String urlHash) {
	File logoFile = new File(cacheFiles, "logo" + urlHash + ".png");
	if (logoFile.exists()) {
		FileUtil.deleteFile(logoFile);
	}
}

/**
 * 已登录时，根据iDo消息条数显示或隐藏侧栏的消息数目
 */
private void isShowMenuIdoNum() {
	// Only logged-in users get a badge. A live count wins: 0 hides it, a non-zero count is shown
	// as its number, and above 99 it reads "99+", so 150 shows "99+". Without a live result the
	// cached idoNum text is used, and the badge is hidden when that text is empty or "0".
	if (sp.getValue("openid", null) != null) {
		if (idoContent != null) {
			if (idoContent.getNum() != 0) {
				show(menu_in_text);
				menu_in_text.setText(idoContent.getNum() + "");
			} else {
				hide(menu_in_text);
			}
			if (idoContent.getNum() == 99) {
				menu_in_text.setText("99");
			}
			if (idoContent.getNum() > 99) {
				menu_in_text.setText("99+");
			}
		} else {
			if ("".equals(sp.getValue("idoNum", "")) || "0".equals(sp.getValue("idoNum", ""))) {
				hide(menu_in_text);
			} else {
				menu_in_text.setText(sp.getValue("idoNum", ""));
			}
		}
	}
}

	/**
	 * Login body for login.php: the QQ openid, avatar, gender and nickname from preferences plus
	 * device, version, user id, push token and channel, all as strings.
	 */
	private Map<String, String> generateParamsQQUp() {
		Map<String, String> params = new HashMap<String, String>();// 封装参数
		params.put("app_key", "android");
		params.put("openid", sp.getValue("openid",null));
		params.put("userface", sp.getValue("qq_Userface", ""));
		params.put("gender", sp.getValue("qq_gender", ""));
		params.put("nickname", sp.getValue("qq_name", ""));
		
		params.put("imei", DeviceUtil.getImei(context));
		params.put("versionCode", ActivityUtil.getVersionCode(context)	+ "");
		params.put("uid", sp.getValue("uid", 0L)	+ "");
        params.put("deviceToken",MyApplication.xinge_token);
        Log.i("MyApplication.xinge_token",MyApplication.xinge_token);
        params.put("push_flag", "xinge");
         params.put("appTypeId","1");
        params.put("channel", getChannel());
		return params;
	}

	/**
	 * For each type, shows the tab badge when needChangeIndexContent says the content is due and
	 * hides it otherwise; the side-menu reminder icons are hidden either way.
	 */
	private void showOrHideRemind() {
		if (sp.needChangeIndexContent(context, 1) == true) {
			show(tv_tenwords);
			hide(menu_iv_tenwords_remind);
		}
		else {
			hide(tv_tenwords);
			hide(menu_iv_tenwords_remind);
		}

		if (sp.needChangeIndexContent(context, 2) == true) {
			show(tv_tenpics);
			hide(menu_iv_tenpics_remind);
		}
		else {
			hide(tv_tenpics);
			hide(menu_iv_tenpics_remind);
		}

		if (sp.needChangeIndexContent(context, 3) == true) {
			show(tv_tenthings);
			hide(menu_iv_tenthings_remind);
		}
		else {
			hide(tv_tenthings);
			hide(menu_iv_tenthings_remind);
		}
	}

	/**
	 * 处理11问11答的东东
	 * @param object
	 */
	private void handElevenReturnResult(Object object) {
		// Takes a question result. Status 0 renders it and, when it came from the network, stores
		// it under its tagfocus; null or another status leaves the card as it was.
		if (object != null) {
			if (elevenInfo != null) {
				elevenInfo=null;
			}
			elevenInfo = (ElevenInfo) object;
			if (elevenInfo.getStatus() == 0) {
				Log.i("elevenInfo","elevenInfo::::::"+elevenInfo.toString());
				updateElevenContent(elevenInfo);
				// local_flag false means the data came from the network.
				if (elevenInfo!=null&&local_flag==false) {
					// 将最近一次产生的11问11答存入数据库
					LogUtil.i("Tagfocus_eleven","elevenInfo.getTagfocus()::::"+elevenInfo.getTagfocus());
					DatabaseUtil.getInstance(context).operateElevenDB(elevenInfo, elevenInfo.getTagfocus());
				}

			} 
           
		}
	}
	/**
	 * Used when the network or the server failed. Cached rows and question are replayed through
	 * handle when there are at least two rows and a question; otherwise the list is cleared and
	 * the no-data image shown. The no-network notice appears in both cases.
	 */
	private void showNoNetWorkOrServiceError() {
		LogUtil.i("HomeActivity", "处理返回的有错11");
		dismissMyDialog();
		
		
		queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(MyApplication.type);
		
		queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(MyApplication.type);
		Log.i("elevenInfo","从本地请求数据4444444::::::queryQuestionTable"+queryQuestionTable);
		if (!(queryContentTable == null || queryContentTable.size() <= 1) &&queryQuestionTable!=null) {
			handle(MyApplication.type, queryContentTable);
			handle(11, queryQuestionTable);
		} else {
			updateTopBarAndBottom(MyApplication.type);

			// Removes the footer and the adapter so that only the placeholder remains.
			mainList.removeFooterView(footerView);
			mainList.setAdapter(null);
			if (isPullDownReresh) {
				isPullDownReresh = false;
				mPullRefreshListView.onRefreshComplete();
			}
			show(tv_nodata);
			tv_nodata.setImageResource(R.drawable.no_data);
			ScaleAnimation nodata_an = new ScaleAnimation(0, 1, 0, 1, 1, 1);
			nodata_an.setDuration(1000);
			tv_nodata.startAnimation(nodata_an);
		}
		showTopNoNetwork();
	}

    /**
     * Fills the footer card from a question result. Layout common to every type comes first, then
     * the card is configured per question type: 5 quiz with options, 1 guessing, 7 editor pick
     * with a recommended list, 6 app download. Each of these types is also stored as
     * sharebuttonfalg for onClick.
     */
    private void updateElevenContent(final ElevenInfo eleven_info) {
        if (eleven_info != null) {
            int type = eleven_info.getQtype();

            // The tip row is hidden and the editor header shown before the per-type set-up.
            hide(ll_question_tip);
            show(rl_top);
            hide(tv_xiaobian_bg);

            // The bottom tip text depends on the current type.
            if (MyApplication.type == 1) {
                bottom_tip_text.setText("\u6bcf\u5929\u5341\u53e5\u8bdd,\u4eca\u5929\u6728\u6709\u4e86,\u8bb0\u5f97\u660e\u5929\u4e5f\u8981\u6765\u770b\u54e6\uff5e");
            } else if (MyApplication.type == 2) {
                bottom_tip_text.setText("\u6bcf\u5929\u5341\u5e45\u56fe,\u4eca\u5929\u6728\u6709\u4e86,\u8bb0\u5f97\u660e\u5929\u4e5f\u8981\u6765\u770b\u54e6\uff5e");
            } else if (MyApplication.type == 3) {
                bottom_tip_text.setText("\u6bcf\u5929\u5341\u7cd7\u4e8b,\u4eca\u5929\u6728\u6709\u4e86,\u8bb0\u5f97\u660e\u5929\u4e5f\u8981\u6765\u770b\u54e6\uff5e");
            }
            sendShareTongJiToService("-1", null);
            // The line under the editor comes from the cached reward text of the type; if there is
            // none, one of the first three entries of MyConstant.random_string is picked, since
            // (int)(Math.random() * 3) yields 0, 1 or 2.
            if (MyApplication.type == 1) {
                if (!sp.getValue("dashang_1_belowtext", "").equals("")) {
                    share_random_string = sp.getValue("dashang_1_belowtext", "");
                } else {
                    share_random_string = MyConstant.random_string[(int) (Math.random() * 3)];
                }

            }
            if (MyApplication.type == 2) {
                if (!sp.getValue("dashang_2_belowtext", "").equals("")) {
                    share_random_string = sp.getValue("dashang_2_belowtext", "");
                } else {
                    share_random_string = MyConstant.random_string[(int) (Math.random() * 3)];
                }

            }
            if (MyApplication.type == 3) {
                if (!sp.getValue("dashang_3_belowtext", "").equals("")) {
                    share_random_string = sp.getValue("dashang_3_belowtext", "");
                } else {
                    share_random_string = MyConstant.random_string[(int) (Math.random() * 3)];
                }

            }
            tv_xiaobian_title.setText(share_random_string);

            show(iv_note);

            // By default the card sits below the note icon and overlaps it by 45 px; type 7 later
            // moves it below the arrow with no overlap.
            RelativeLayout.LayoutParams ll_question_params = (RelativeLayout.LayoutParams) ll_question.getLayoutParams();
            ll_question_params.addRule(RelativeLayout.BELOW, R.id.iv_note);
            ll_question_params.topMargin = -45;
            ll_question.setLayoutParams(ll_question_params);

            RelativeLayout.LayoutParams shareBtnParams = (RelativeLayout.LayoutParams) iv_xiaobian_share_btn
                    .getLayoutParams();
            // The share button is a square a quarter of the screen width and the editor avatar a
            // square a fifth of it, for example 270 px and 216 px on a 1080 px screen.
            shareBtnParams.width = ActivityUtil.getScreenSize()[0] / 4;
            shareBtnParams.height = ActivityUtil.getScreenSize()[0] / 4;
            iv_xiaobian_share_btn.setLayoutParams(shareBtnParams);

            LinearLayout.LayoutParams editorParams = (LinearLayout.LayoutParams) iv_editor.getLayoutParams();
            editorParams.width = ActivityUtil.getScreenSize()[0] / 5;
            editorParams.height = ActivityUtil.getScreenSize()[0] / 5;
            iv_editor.setLayoutParams(editorParams);
            switch (type) {
                case 5:
                    // quiz question with answer options
                    MyApplication.getInstance().setSharebuttonfalg(type);
                    tv_footer_top_content.setText("\u6765\u73a9\u4e2a\u6e38\u620f\u8f7b\u677e\u4e00\u4e0b\u5427");
                    iv_note.setImageResource(R.drawable.question_test);
                    ll_question.setBackgroundResource(R.drawable.item_qustion_bg);
                    show(iv_getpic);
                    show(ll_getpic);
                    show(rg_options);
                    hide(ll_guess);
                    hide(ll_app);
                    hide(ll_editor);
                    hide(iv_divider);
                    hide(tv_footer_result);
                    show(tv_footer_body_tittle);
                    show(tv_footer_body_text);
                    tv_footer_body_tittle.setTextSize(15);
                    tv_footer_body_tittle.setGravity(Gravity.LEFT);
                    tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.black));
                    tv_footer_body_tittle.setText(eleven_info.getQtitle());
                    tv_footer_body_text.setTextColor(getResources().getColor(R.color.black));
                    tv_footer_body_text.setTextSize(15);
                    tv_footer_body_text.setText(eleven_info.getQcontent());
                    imageLoader.displayImage(eleven_info.getSpiclink().trim(), iv_getpic, imageOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, iv_getpic, 1.1f);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
                                            (int) cons[1]);
                                    layoutParams.gravity = Gravity.CENTER;
                                    iv_getpic.setLayoutParams(layoutParams);
                                }
                            });

                    hide(iv_getpic);
                    hide(ll_getpic);

                    show(bt_share);
                    bt_share.setBackgroundResource(R.drawable.btn_question_share);
                    bt_share.setText("\u5206\u4eab\u5e76\u67e5\u770b\u6d4b\u8bd5\u7b54\u6848");
                    hide(ll_lv_select_recommend);
                    // Up to four options fill the radio buttons in order, and missing or null
                    // entries hide their button, so three options hide d. With a null or empty
                    // list no button is touched, and each keeps its previous state.
                    List<Option> options = eleven_info.getData();
                    if (options != null && options.size() > 0) {

                        if (options.get(0) != null) {
                            rb_option_a.setText(options.get(0).getOcontent());
                            rb_option_a.setChecked(false);
                            show(rb_option_a);
                        } else {
                            hide(rb_option_a);
                        }
                        if (options.size() > 1 && options.get(1) != null) {
                            rb_option_b.setText(options.get(1).getOcontent());
                            rb_option_b.setChecked(false);
                            show(rb_option_b);
                        } else {
                            hide(rb_option_b);
                        }
                        if (options.size() > 2 && options.get(2) != null) {
                            rb_option_c.setText(options.get(2).getOcontent());
                            rb_option_c.setChecked(false);
                            show(rb_option_c);
                        } else {
                            hide(rb_option_c);
                        }
                        if (options.size() > 3 && options.get(3) != null) {
                            rb_option_d.setText(options.get(3).getOcontent());
                            rb_option_d.setChecked(false);
                            show(rb_option_d);
                        } else {
                            hide(rb_option_d);
                        }
                    }
                    break;
                case 1:
                    // guessing question
                    MyApplication.getInstance().setSharebuttonfalg(type);
                    tv_footer_top_content.setText("\u6765\u73a9\u4e2a\u6e38\u620f\u8f7b\u677e\u4e00\u4e0b\u5427");
                    iv_note.setImageResource(R.drawable.question_guess);
                    ll_question.setBackgroundResource(R.drawable.item_qustion_bg);
                    show(iv_getpic);
                    show(ll_getpic);
                    // Guessing shows the answer fields instead of the options.
                    show(ll_guess);
                    hide(rg_options);
                    hide(ll_app);
                    hide(ll_editor);
                    hide(iv_divider);
                    hide(tv_footer_result);
                    show(tv_footer_body_tittle);
                    hide(tv_footer_body_text);
                    tv_footer_body_tittle.setTextSize(15);
                    tv_footer_body_tittle.setGravity(Gravity.LEFT);
                    tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.black));
                    tv_footer_body_tittle.setText(eleven_info.getQtitle());
                    imageLoader.displayImage(eleven_info.getSpiclink().trim(), iv_getpic, imageOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, iv_getpic, 1.1f);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
                                            (int) cons[1]);
                                    layoutParams.gravity = Gravity.CENTER;
                                    iv_getpic.setLayoutParams(layoutParams);
                                }
                            });
                    hide(iv_getpic);
                    hide(ll_getpic);

                    show(bt_share);
                    bt_share.setBackgroundResource(R.drawable.btn_question_share);
                    bt_share.setText("\u8003\u8003\u597d\u53cb\uff0c\u548c\u4ed6\u4e00\u6bd4\u9ad8\u4e0b");
                    hide(ll_lv_select_recommend);
                    break;
                case 7:
                    // editor's recommendation with a recommended list
                    MyApplication.getInstance().setSharebuttonfalg(type);
                    tv_footer_top_content.setText("\u4eca\u65e5\u5c0f\u7f16\u63a8\u8350");
                    hide(iv_note);
                    // The editor pick is colored for the current mode here, because
                    // mainPageChangeModel restyles it only when the mode changes.
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        ll_question.setBackgroundResource(R.drawable.content_background);
                        tv_title.setTextColor(getResources().getColor(R.color.xiaobian_black));
                        tv_body_content.setTextColor(getResources().getColor(R.color.xiaobian_black));
                        ll_xiaobian_content.setBackgroundResource(R.drawable.bg_editor_content);
                        tv_xiaobian_bg.setBackgroundResource(R.drawable.xiaobian_tag);
                        tv_xiaobian_bg.setTextColor(getResources().getColor(R.color.white));
                        tv_recommend_header.setTextColor(getResources().getColor(R.color.xiaobian_black));
                        tv_recommend_header.setBackgroundResource(R.drawable.recommend_header);
                        ll_recommend_below.setBackgroundResource(R.drawable.recommend_below);
                        tv_more_recommend.setTextColor(getResources().getColor(R.color.xiaobian_black));
                    } else {
                        ll_question.setBackgroundResource(R.drawable.content_background_night);
                        tv_title.setTextColor(getResources().getColor(R.color.xiaobian_black_night));
                        tv_body_content.setTextColor(getResources().getColor(R.color.xiaobian_black_night));
                        ll_xiaobian_content.setBackgroundResource(R.drawable.bg_editor_content_night);
                        tv_xiaobian_bg.setBackgroundResource(R.drawable.xiaobian_tag_night);
                        tv_xiaobian_bg.setTextColor(getResources().getColor(R.color.main_gray));
                        tv_recommend_header.setTextColor(getResources().getColor(R.color.xiaobian_black_night));
                        tv_recommend_header.setBackgroundResource(R.drawable.recommend_header_night);
                        ll_recommend_below.setBackgroundResource(R.drawable.recommend_below_night);
                        tv_more_recommend.setTextColor(getResources().getColor(R.color.xiaobian_black_night));
                    }

                    // Places the card below the arrow with no overlap, replacing the default set
                    // above.
                    RelativeLayout.LayoutParams ll_question_params1 = (RelativeLayout.LayoutParams) ll_question.getLayoutParams();
                    ll_question_params1.addRule(RelativeLayout.BELOW, R.id.iv_question_arrow);
                    ll_question_params1.topMargin = 0;
                    ll_question.setLayoutParams(ll_question_params1);

                    hide(ll_question_tip);
                    show(tv_xiaobian_bg);
                    show(rl_top);
                    show(ll_editor);
                    hide(ll_guess);
                    hide(rg_options);
                    hide(ll_app);
                    hide(tv_footer_body_tittle);
                    hide(tv_footer_body_text);
                    hide(iv_divider);
                    hide(tv_footer_result);
                    hide(bt_share);
                    imageLoader.displayImage(eleven_info.getSpiclink().trim(), iv_body_image, imageOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, iv_body_image, 1.1f);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
                                            (int) cons[1]);
                                    layoutParams.gravity = Gravity.CENTER;
                                    layoutParams.setMargins(0, 5, 0, 0);
                                    iv_body_image.setLayoutParams(layoutParams);
                                }
                            });
                    tv_title.setText(eleven_info.getQtitle());
                    tv_body_content.setText(eleven_info.getQcontent());

                    hide(bt_share);
                    show(ll_lv_select_recommend);
                    Log.i("info", "info11111111" + eleven_info.getHotlist());
                    if (eleven_info != null) {
                        // The list is refilled in place only when the result has entries; an empty
                        // list keeps the previous recommendations.
                        if (eleven_info.getHotlist().size() > 0) {
                            if (recommendList != null) {
                                recommendList.clear();
                                recommendList.addAll(eleven_info.getHotlist());
                            } else {
                                LogUtil.i("recommendList_null", "recommendList:::::" + recommendList.toString());
                                recommendList.addAll(eleven_info.getHotlist());
                            }
                            // The same adapter is set again and told that its list changed.
                            lv_select_recommend.setAdapter(recomAdapter);
                            recomAdapter.notifyDataSetChanged();

                        } else {
                            Log.i("info", "info---error" + eleven_info.getHotlist());
                        }
                    }
                    break;
                case 6:
                    // app recommendation
                    MyApplication.getInstance().setSharebuttonfalg(type);
                    // The item id is stored for the click report in onClick.
                    sp.setValue("current_Qaid", eleven_info.getQaid());
                    tv_footer_top_content.setText("\u77a7\u77a7\u4e0b\u9762\u597d\u73a9\u7684\u4e1c\u897f");
                    iv_note.setImageResource(R.drawable.app_note);
                    ll_question.setBackgroundResource(R.drawable.item_qustion_bg);
                    show(ll_app);
                    hide(ll_guess);
                    hide(rg_options);
                    hide(ll_editor);
                    hide(iv_divider);
                    hide(tv_footer_result);
                    // The download panel stays hidden until the button is tapped.
                    hide(ll_pb);
                    show(tv_footer_body_tittle);
                    show(tv_footer_body_text);
                    tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.question_red));
                    tv_footer_body_tittle.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv_footer_body_tittle.setTextSize(20);
                    tv_footer_body_tittle.setText(eleven_info.getQtitle());
                    tv_footer_body_text.setTextColor(getResources().getColor(R.color.question_red));
                    tv_footer_body_text.setTextSize(15);
                    tv_footer_body_text.setText(eleven_info.getQcontent());

                    show(bt_share);
                    bt_share.setBackgroundResource(R.drawable.btn_question_share);
                    bt_share.setText("\u514d\u8d39\u4e0b\u8f7d\u5b89\u88c5");

                    hide(ll_lv_select_recommend);
                    imageLoader.displayImage(eleven_info.getSpiclink().trim(), iv_app, imageOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, iv_app, 1.2f);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0],
                                            (int) cons[1]);
                                    layoutParams.gravity = Gravity.CENTER;
                                    iv_app.setLayoutParams(layoutParams);
                                }
                            });
                    String filepath = MyApplication.getInstance().getCacheDir().getPath() + "/"
                            + String.valueOf(eleven_info.getSpiclink().hashCode());

                    break;
                default:
                    break;
            }
        } else {
            LogUtil.i("HomeActivity", "\u5904\u7406\u8fd4\u56de\u7684\u6709\u9519");
        }
    }

	/**
	 * Handles list rows. It first picks one of three default editor avatars at random and sets the
	 * reward line from the cache or a random text. A ListContent from the server is then checked,
	 * cached and shown with notices, a List from the database is shown directly, and null is
	 * treated as a failure.
	 */
	private void handMainReturnResult(Object object) {

		// (int)(Math.random() * 3) yields 0, 1 or 2, one value per avatar.
		switch ((int) (Math.random() * 3)) {
		case 0:
			iv_editor.setBackgroundResource(R.drawable.xiaobian_new_icon_1);
			break;
		case 1:
			iv_editor.setBackgroundResource(R.drawable.xiaobian_new_icon_2);
			break;
		case 2:
			iv_editor.setBackgroundResource(R.drawable.xiaobian_new_icon_3);
			break;
		}

		xiaobian_icon_url = "";

		if (MyApplication.type == 1) {
			if(!sp.getValue("dashang_1_uptext", "").equals("")){
				iv_xiaobian_dashang_content.setText(sp.getValue("dashang_1_uptext", ""));
				xiaobian_icon_url=sp.getValue("dashang_1_icon", "");
			}else{
				// With no cached text, one of the first five entries of MyConstant.random_string2
				// is used.
				iv_xiaobian_dashang_content.setText(MyConstant.random_string2[(int) (Math.random() * 5)]);
			}
		}
		if (MyApplication.type == 2) {
			if(!sp.getValue("dashang_2_uptext", "").equals("")){
				iv_xiaobian_dashang_content.setText(sp.getValue("dashang_2_uptext", ""));
				xiaobian_icon_url=sp.getValue("dashang_2_icon", "");
			}else{
				iv_xiaobian_dashang_content.setText(MyConstant.random_string2[(int) (Math.random() * 5)]);
			}
		}

		if(MyApplication.type==3) {
			if(!sp.getValue("dashang_3_uptext", "").equals("")){
				iv_xiaobian_dashang_content.setText(sp.getValue("dashang_3_uptext", ""));
				xiaobian_icon_url=sp.getValue("dashang_3_icon", "");
			}else{
				iv_xiaobian_dashang_content.setText(MyConstant.random_string2[(int) (Math.random() * 5)]);
			}
		}


		// A cached reward icon replaces the random avatar.
		if(!xiaobian_icon_url.equals("")){
			imageLoader.displayImage(xiaobian_icon_url, iv_editor, xbimageOptions, new SimpleImageLoadingListener() {
					@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}

					@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}

					@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				}
			});
		}


		if(object!=null){
			LogUtil.i("HomeActivity", "AAAAAAAAAA");
			updateTopBarAndBottom(MyApplication.type);


			// All three are reset so the new result replaces the old one entirely.
			if (adapter != null)
				adapter = null;
			if (listContent != null)
				listContent = null;
			if (contents != null)
				contents = null;

			if (object instanceof ListContent) {

				listContent = (ListContent) object;

				LogUtil.i("HomeActivity", " aa:  "+listContent.getIsShowAD());


				// Status 0 is the success case; other statuses only close the dialog and end the
				// refresh.
				if (listContent.getStatus() == 0) {

					showOrHideRemind();

					// Normal loads close the waiting dialog and show the success notice;
					// pull-to-refresh loads instead end the refresh and show the shorter notice.
					if (!isPullDownReresh) {
						dismissMyDialog();
					}

					if (!isPullDownReresh) {
						showTopSuccessfulSelection();
					}

					// Stamps the type with today's number; the hot page uses the same save_date_
					// key pattern with number 59.
					sp.setValue("save_date_" + MyApplication.type, sp.getDateByNumber());
					hide(tv_nodata);

					if (isPullDownReresh) {
						isPullDownReresh = false;
						mPullRefreshListView.onRefreshComplete();
						showTopSelected();
					}


					// showAd is stored first because ad_position_change and showBannerAD both read
					// it.
					sp.setValue("showAd", listContent.getIsShowAD());
					ad_position_change();
					showBannerAD();
					contents = listContent.getList();
					User user = listContent.getUser();

					// Only server rows are written to the database, under the tag given in the
					// response.
					if (contents != null) {

						MobclickAgent.onEvent(MyApplication.getInstance(),"a_ten_content_s");

						LogUtil.i("Tagfocus_main", "listContent.getTagfocus()::::"+listContent.getTagfocus());
						DatabaseUtil.getInstance(context).operateContentDB(contents,
								listContent.getTagfocus());
					}


					// Without a QQ login, the user id and name from the list response are kept and
					// the message count is refreshed.
					if(sp.getValue("openid", null)==null){
						storeUserInfoMessage(user);
					}


					// adapter was reset above, so this branch runs for every result: the footer is
					// removed and added again to keep a single copy, and a new adapter is set.
					if (adapter == null) {
						if (footerView != null) {
							mainList.removeFooterView(footerView);
						}

						mainList.addFooterView(footerView);
						adapter = new MainAdapter(contents, handler, sp,
								imageLoader);
						mainList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					LogUtil.i("HomeActivity", "返回的状态码不 为零1111111111");
					dismissMyDialog();
					if (isPullDownReresh) {
						isPullDownReresh = false;
						mPullRefreshListView.onRefreshComplete();
					}
				}
			} else if (object instanceof List) {
				// Cached rows show the banner only when showAd is at least 30 in size, for example
				// 45 or -60, not 1.
				if (Math.abs(sp.getValue("showAd", 1)) >= 30) {
					showBannerAD();
				}

				contents = (List<Content>) object;

				if (adapter == null) {
					if (footerView != null) {
						mainList.removeFooterView(footerView);
					}
					mainList.addFooterView(footerView);
					adapter = new MainAdapter(contents, handler, sp, imageLoader);
					mainList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			} else {
				LogUtil.i("HomeActivity", "处理返回的有错1221");
				dismissMyDialog();
			}

			// The scroll listener is attached again after each result.
			handMainListScroll();

		}else{
			// A null result is a failed request: the refresh ends and the cache or the placeholder
			// is shown.
			LogUtil.i("HomeActivity", "AAAAAA222");
			updateTopBarAndBottom(MyApplication.type);

			if (isPullDownReresh) {
				isPullDownReresh = false;
			}
			mPullRefreshListView.onRefreshComplete();
			showNoNetWorkOrServiceError();
		}

	}






	/**
	 * Requests the host configuration (tag 8) from the stored source address, or from the built-in
	 * default when none is stored; handle then decides whether targetUrl changes.
	 */
	@Override
	protected void checkUrl() {
		String sourceUrl;

		if(sp.getValue("source_url", null)==null) {
			sourceUrl = "http://www.app-host.example/android/source.html";
		} else {
			sourceUrl = sp.getValue("source_url", null);
		}

		MyRequest req = new MyRequest(sourceUrl, "", "");
		new BetterNetWorkTask(context).execute(this, 8,
				new NetRequest(req, true, ChangeHost.class));
	}


	/**
	 * Shows the floating shortcut once the first visible position, counting headers, reaches 10.
	 * On flings it logs the very first fling and asks for the pop-up promotion when pullNumPop is
	 * 4.
	 */
	private void handMainListScroll() {

		mainList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private Animation an;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int firstVisible = mainList.getFirstVisiblePosition();

				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					if (firstVisible >= 10) {
						show(hotapp);
					} else {
						hide(hotapp);
					}
					break;

				case SCROLL_STATE_TOUCH_SCROLL:
					if (firstVisible >= 10) {
						show(hotapp);
					} else {
						hide(hotapp);
					}
					break;

				case SCROLL_STATE_FLING:
					if(!sp.getValue("ispull", false)){
						MobclickAgent.onEvent(context, "a_first_scroll");
						sp.setValue("ispull", true);
						LogUtil.i("HomeActivity", "AAAAAAAAAAAAAAA1112222 advPull");
					}



					// Each fling while the counter is 4 sends another pop-up request.
					if(sp.getValue("pullNumPop", 0)==4){
						getPopAdvertising();
					}

					if (firstVisible >= 10) {
						show(hotapp);
					} else {
						hide(hotapp);
					}
					break;

				default:
					break;

				}
			}

			/**
			 * firstVisibleItem 代表列表上一个Item
			 * visibleItemCount 代表当前显示几个Item项
			 * totalItemCount 代表从第一个item到最后一个item一共有几个Item
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			}

		});
	}


	/**
	 * Requests the pop-up promotion (reqid 4, tag 37); offline, the pop-up is hidden.
	 */
	private void getPopAdvertising() {
		if (NetworkUtil.isAvailable(context)) {

			MyRequest popReq = new MyRequest(targetUrl, "/android/recommend2.php",generateTopBannerParams(4));
			new BetterNetWorkTask(this).execute(this, 37,new NetRequest(popReq, false, AppInfo.class));
		} else {
			hide(pop_ll_advads);
			hide(pop_iv_icon);
			hide(pop_tv_title);
			hide(pop_tv_size);
			hide(pop_tv_text);
			hide(pop_bt_go);
		}
	}



	/**
	 * Stores the user id and name from the list response and refreshes the message count.
	 */
	private void storeUserInfoMessage(User user) {
		sp.setValue("uid", user.getUid());
		sp.setValue("userName", user.getNickname());
		getDataFromNetWorkIdo();
	}

	/**
	 * Returning true opts this screen into the base class's menu drawer, used here as mMenuDrawer.
	 */
	@Override
	protected boolean needMenuDrawer() {
		return true;
	}

	/**
	 * Back closes the drawer while it is open or opening, before any other back handling.
	 */
	@Override
	public void onBackPressed() {
		int drawerState = mMenuDrawer.getDrawerState();
			// 8: drawer open, 4: drawer opening
			if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
				return;
			}
		super.onBackPressed();
	}

	/**
	 * When the screen comes back, badges are rechecked, the current type reloads if its content is
	 * due, and the list redraws its rows.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		showOrHideRemind();
		if (sp.needChangeIndexContent(context, MyApplication.type)) {
			getData();
		}
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume.
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is null if process() never ran.
		if (completeReceiver != null)
			unregisterReceiver(completeReceiver);
		if (adView != null)
			adView = null;
	}

	/**
	 * Rebuilds the ad, starts watching downloads, refreshes the panel, the nickname and the
	 * message count, and shows a pending answer; super.onResume runs at the end.
	 */
	@Override
	protected void onResume() {
		showBannerAD();
		// The true flag also watches URIs below the downloads URI.
		getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
		updateView();
		updateNick();
		
		
		getDataFromNetWorkIdo();
		// The badge is shown only for a logged-in user whose cached count is neither empty nor
		// "0".
		if(sp.getValue("openid", null)==null) {
			hide(menu_in_text);
		} else {
			if("".equals(sp.getValue("idoNum", "")) || "0".equals(sp.getValue("idoNum", ""))) {
				hide(menu_in_text);
			 } else {
				 show(menu_in_text);
				 isShowMenuIdoNum();
			 }
		}

		
		hide(menu_tv_apk_status);

		// When isShowResult is set, the answer of the footer item is shown: the stored answer for
		// guessing (type 1), or every option text for quizzes (type 5). Options A, B and C give
		// "\nA\n\nB\n\nC".
		if (MyApplication.isShowResult) {
			show(iv_divider);
			show(tv_footer_result);
			StringBuffer sb = new StringBuffer();
			if (elevenInfo.getQtype() == 1) {
				sb.append(elevenInfo.getQresult());
			} else if (elevenInfo.getQtype() == 5) {
				for (int i = 0; i < elevenInfo.getData().size(); i++) {
					if (i == elevenInfo.getData().size() - 1) {
						sb.append("\n" + elevenInfo.getData().get(i).getOcontent());
					} else {
						sb.append("\n" + elevenInfo.getData().get(i).getOcontent() + "\n");
					}
				}
			}
			tv_footer_result.setText(sb.toString());
			// Both flags are cleared, so the answer is shown once.
			MyApplication.isShowResult = false;
			MyApplication.specialAction=false;

		}

		super.onResume();
	}


	/**
	 * Slides in a notice naming today's month and day and the type; Calendar.MONTH counts from 0,
	 * so index 2 is shown as 3月. Message 120 hides it after 3 seconds.
	 */
	public void showTopSuccessfulSelection() {
		show(rl_toast_view);
		String toastText = "";
		String toDayDate = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日";

		switch (MyApplication.type) {
		case 1:
			toastText = "成功精选" + toDayDate + "十句话";
			break;
		case 2:
			toastText = "成功精选" + toDayDate + "十幅图";
			break;
		case 3:
			toastText = "成功精选" + toDayDate + "十糗事";
			break;
		}
		tv_toast.setText(toastText);
		Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		slideIn.setDuration(1000);
		rl_toast_view.startAnimation(slideIn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	/**
	 * Same as the success notice with different wording, shown after a pull-to-refresh.
	 */
	public void showTopSelected() {
		show(rl_toast_view);
		String toastText = "";
		String toDayDate = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日";

		switch (MyApplication.type) {
		case 1:
			toastText = "已精选" + toDayDate + "十句话";
			break;
		case 2:
			toastText = "已精选" + toDayDate + "十幅图";
			break;
		case 3:
			toastText = "已精选" + toDayDate + "十糗事";
			break;
		}
		tv_toast.setText(toastText);
		Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		slideIn.setDuration(1000);
		rl_toast_view.startAnimation(slideIn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	/**
	 * Notice for a missing network, hidden after 3 seconds.
	 */
	public void showTopNoNetwork() {
		show(rl_toast_view);
		tv_toast.setText("网络不给力,检查一下吧!");
		Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		slideIn.setDuration(1000);
		rl_toast_view.startAnimation(slideIn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	/**
	 * Notice for a failed or unusable host answer, hidden after 3 seconds.
	 */
	public void showLinkNetWorkFail() {
		show(rl_toast_view);
		tv_toast.setText("连接超时,请稍后再试!");
		Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		slideIn.setDuration(1000);
		rl_toast_view.startAnimation(slideIn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

    /**
     * Handles 119 download status, -1 settings item clicks, 120 hide notice and 110 pull without
     * network, then passes each message to the base class as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String title;
        switch (msg.what) {
            case 119://下载状态
                // arg1, arg2 and obj are the downloaded bytes, the total bytes and the status, as
                // filled in by updateView.
                Integer status = (Integer) msg.obj;
                // isDwonloading follows the download's own status, so a tap on the ad while
                // nothing is downloading opens the panel again.
                isDwonloading = isDownloading(status);
                if (isDwonloading) {
                    downloadProgress.setVisibility(View.VISIBLE);
                    // The progress bar is reset before new values are applied.
                    downloadProgress.setMax(0);
                    downloadProgress.setProgress(0);
                    downloadButton.setVisibility(View.GONE);
                    downloadCancel.setVisibility(View.VISIBLE);
                    downloadSize.setVisibility(View.VISIBLE);
                    downloadPrecent.setVisibility(View.VISIBLE);
                    // A negative total means the size is not known yet, so the bar spins and the
                    // texts show zero.
                    if (msg.arg2 < 0) {
                        downloadProgress.setIndeterminate(true);
                        downloadPrecent.setText("0%");
                        downloadSize.setText("0M/0M");
                    } else {
                        downloadProgress.setIndeterminate(false);
                        downloadProgress.setMax(msg.arg2);
                        downloadProgress.setProgress(msg.arg1);
                        // For example 524288 of 2097152 bytes gives "25%" and "512K/2M".
                        downloadPrecent.setText(getNotiPercent(msg.arg1, msg.arg2));
                        downloadSize.setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                    }
                } else {
                    downloadProgress.setVisibility(View.GONE);
                    downloadProgress.setMax(0);
                    downloadProgress.setProgress(0);
                    downloadSize.setVisibility(View.GONE);
                    downloadPrecent.setVisibility(View.GONE);
                    downloadCancel.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    // Idle button text: a failed download offers a retry, a successful one a new
                    // download, and any other status a first download.
                    if (status.intValue() == DownloadManager.STATUS_FAILED) {
                        downloadButton.setText("下载失败，点击重新下载");
                    } else {
                        if (status.intValue() == DownloadManager.STATUS_SUCCESSFUL) {
                            downloadButton.setText("已下载过，点击重新下载");
                        } else {
                            downloadButton.setText("点击下载APK");
                        }
                    }
                }
                break;
            case -1://菜单项点击
                title = (String) msg.obj;
                // Settings items are matched by title; arg1 and arg2 locate the child in
                // parent_list.
                if ("清除缓存".equals(title)) {
                    try {
                        MobclickAgent.onEvent(context, "a_cbl_clear_cache");

                        // Deletes the app's cache directory. The toast appears only when the
                        // deletion reports success, and an IOException is only printed.
                        boolean clear = FileUtil.deleteDirectoryWithOSNative(getCacheDir().getAbsolutePath());
                        if (clear) {
                            Toaster.showShort(this, "缓存清除成功");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if ("收藏并分享".equals(title)) {
                    // Toggles the preference and the menu icon, then flips the child's switch icon
                    // to match.
                    if (sp.getValue("shareAndFav", false)) {
                        sp.setValue("shareAndFav", false);
                        menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_off);
                    } else {
                        MobclickAgent.onEvent(context, "a_cbl_fav_share_open");
                        sp.setValue("shareAndFav", true);
                        menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_open);
                    }

                    if (parent_list.get(msg.arg1).getChild_list().get(msg.arg2).getChild_icon() == R.drawable.menu_iv_collectionshare_open) {
                        parent_list.get(msg.arg1).getChild_list().get(msg.arg2).setChild_icon(R.drawable.menu_iv_collectionshare_off);
                    } else {
                        parent_list.get(msg.arg1).getChild_list().get(msg.arg2).setChild_icon(R.drawable.menu_iv_collectionshare_open);
                    }
                    lv_adapter.notifyDataSetChanged();
                } else if ("检查更新".equals(title)) {
                    MobclickAgent.onEvent(context, "a_cbl_update");
                    updateApk();
                } else if ("夜间模式".equals(title)) {
                    // The first tap clears the reminder for good.
                    if (sp.getValue("update_menu", true)) {
                        sp.setValue("update_menu", false);
                        parent_list.get(msg.arg1).getChild_list().get(msg.arg2).setChild_remind(0);
                    }
                    LogUtil.i("showmodel_home", "showmodel:::::" + sp.getValue("showmodel", "day"));
                    // Switches between day and night, stores the mode, sets the matching theme and
                    // recolors the visible views below.
                    if ("day".equals(sp.getValue("showmodel", "day"))) {
                        MobclickAgent.onEvent(context, "a_usercenter_swichmode_night");
                        sp.setValue("showmodel", "night");
                        // setTheme affects views inflated afterwards, which is why the views
                        // already on screen are recolored by mainPageChangeModel.
                        setTheme(R.style.NightModel);
                        Toaster.showShort(this, "设置为夜间模式");
                    } else {
                        MobclickAgent.onEvent(context, "a_usercenter_swichmode_day");
                        sp.setValue("showmodel", "day");
                        setTheme(R.style.DayModel);
                        Toaster.showShort(this, "设置为日间模式");
                    }

                    if (parent_list.get(msg.arg1).getChild_list().get(msg.arg2).getChild_icon() == R.drawable.menu_iv_collectionshare_open) {
                        parent_list.get(msg.arg1).getChild_list().get(msg.arg2).setChild_icon(R.drawable.menu_iv_collectionshare_off);
                    } else {
                        parent_list.get(msg.arg1).getChild_list().get(msg.arg2).setChild_icon(R.drawable.menu_iv_collectionshare_open);
                    }
                    lv_adapter.notifyDataSetChanged();

                    mainPageChangeModel();
                } else if ("意见箱".equals(title)) {
                    MobclickAgent.onEvent(context, "a_cbl_feedback");
                    feedBack();
                }
                break;
            case 120://隐藏顶部提示
                hide(rl_toast_view);
                // The bar is hidden and then slides out.
                Animation hiddenAction = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_top);
                hiddenAction.setDuration(1000);
                rl_toast_view.startAnimation(hiddenAction);
                break;
            case 110://无网络
                mPullRefreshListView.onRefreshComplete();
                showTopNoNetwork();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

	/**
	 * Recolors the views already on screen for the stored mode: bars, headers, the footer card,
	 * and the visible rows of the main and recommended lists. Only visible rows are touched;
	 * RecomAdapter picks its colors by mode when it binds rows.
	 */
	private void mainPageChangeModel() {

		if ("day".equals(sp.getValue("showmodel", "day"))) {

			topbar_iv_menu.setImageResource(R.drawable.btn_menu_default);
			topbar_iv_share.setImageResource(R.drawable.go_hot);
			topbar_rl.setBackgroundResource(R.drawable.top);

			// 主页面背景
			rl_mainpage.setBackgroundColor(getResources().getColor(
					R.color.bg));
			topbar_iv_title.setTextColor(getResources().getColor(
					R.color.white));
			// 今天的主题背景
			rl_first_view.setBackgroundResource(R.drawable.first_view_bg);
			// 今天的主题背景文字
			tv_first_view.setTextColor(getResources().getColor(
					R.color.mainlist_black));
			// 底部文字
			bottom_tip_text.setTextColor(getResources().getColor(
					R.color.mainlist_black));
			// 底部二级文字
			bottom_tip_2_text.setTextColor(getResources().getColor(
					R.color.mainlist_black));
			// 赏和点击更多的颜色设置
			iv_xiaobian_dashang_content.setTextColor(getResources().getColor(
					R.color.mainlist_black));
			// 小编文字部分设置
			rl_top.setBackgroundResource(R.drawable.editor_white);
			iv_xiaobian_share_btn.setBackgroundResource(R.drawable.shang_bg);
			iv_xiaobian_share_btn_icon.setImageResource(R.drawable.shang_icon);
			iv_xiaobian_share_btn_number.setTextColor(getResources().getColor(
					R.color.white));

			tv_name.setTextColor(getResources().getColor(R.color.black));
			tv_xiaobian_title.setTextColor(getResources().getColor(
					R.color.black));

			iv_question_arrow.setImageResource(R.drawable.question_arrow);
			// 底部按钮上面的阴影
			iv_main_bottom_shadow.setBackgroundResource(R.drawable.input_box_shadow);
			// 第一个选词框的背景
			switch (MyApplication.getInstance().getSharebuttonfalg()) {
			// Only the editor-pick footer (type 7) has mode-specific card colors here.
			case 7:
				ll_question.setBackgroundResource(R.drawable.content_background);
				tv_title.setTextColor(getResources().getColor(
						R.color.xiaobian_black));
				tv_body_content.setTextColor(getResources().getColor(
						R.color.xiaobian_black));

				ll_xiaobian_content
						.setBackgroundResource(R.drawable.bg_editor_content);

				tv_xiaobian_bg
						.setBackgroundResource(R.drawable.xiaobian_tag);
				tv_xiaobian_bg.setTextColor(getResources().getColor(
						R.color.white));
				// 以下是喜欢这个选词的人也喜欢
				tv_recommend_header.setTextColor(getResources().getColor(
						R.color.xiaobian_black));
				tv_recommend_header
						.setBackgroundResource(R.drawable.recommend_header);
				ll_recommend_below
						.setBackgroundResource(R.drawable.recommend_below);
				tv_more_recommend.setTextColor(getResources().getColor(
						R.color.xiaobian_black));
				
				break;
			}
			

			// 主界面底部背景
			ll_bottom.setBackgroundResource(R.drawable.bottom_bg);
			// Applies the tab selection again in the new colors.
			updateTopBarAndBottom(MyApplication.type);


			int firstPosition ;
			int lastVisiblePosition ;
			int visiblePosition = mainList.getFirstVisiblePosition();
			int lastPosition ;
			
			// The loop covers visible data rows only, skipping headers and footer. Example: 4
			// headers, 1 footer, 15 items and positions 2 to 8 visible give firstPosition 4 and
			// lastPosition 9, so rows 4 to 8 are recolored with child index position minus 2.
			if (visiblePosition >= mainList.getHeaderViewsCount()) {
				firstPosition = visiblePosition;
			} else {
				firstPosition = mainList.getHeaderViewsCount();
			}
			lastVisiblePosition = mainList.getLastVisiblePosition();			
			if (lastVisiblePosition < mainList.getCount()-mainList.getFooterViewsCount()) {
				lastPosition = lastVisiblePosition + 1;
			} else {
				lastPosition = mainList.getCount()-mainList.getFooterViewsCount();
			}
			LogUtil.i("mainList_Position","getCount:::::"+mainList.getCount()+"  getFooterViewsCount:::::"+mainList.getFooterViewsCount()+"   visiblePosition:::::"+visiblePosition+"   lastVisiblePosition:::::"+lastVisiblePosition+"   firstPosition:::::"+firstPosition+"   lastPosition:::::"+lastPosition);
			// 在屏幕内可见的子view
			for (int position = firstPosition; position < lastPosition; position++) {
				LogUtil.i("mainList_position","mainList_position:::::"+position);
				// The child index is relative to the first visible position.
				View view = mainList.getChildAt(position
						- visiblePosition);
				// Binds the row again through the adapter before its colors are overridden.
				mainList.getAdapter()
						.getView(position, view, mainList);
				LogUtil.i("mainList_getAdapter","mainList_getAdapter:::::"+mainList.getAdapter()
						.getView(position, view, mainList));
				RelativeLayout rl_mainlist_content = (RelativeLayout) view
						.findViewById(R.id.rl_mainlist_content);
				rl_mainlist_content
						.setBackgroundResource(R.drawable.main_bg_list);

				TextView tv_mainlist_text = (TextView) view
						.findViewById(R.id.tv_mainlist_text);
				tv_mainlist_text.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.contentcolor));

				ImageView iv_share_friends = (ImageView) view
						.findViewById(R.id.iv_share_friends);
				iv_share_friends
						.setImageResource(R.drawable.bt_share_friends);

				TextView tv_share_num = (TextView) view
						.findViewById(R.id.tv_share_num);
				tv_share_num.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray));
				ImageView iv_comment = (ImageView) view
						.findViewById(R.id.iv_comment);
				iv_comment
						.setImageResource(R.drawable.bt_comment_default);
				TextView tv_comment_num = (TextView) view
						.findViewById(R.id.tv_comment_num);
				tv_comment_num.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray));
				ImageView iv_share = (ImageView) view
						.findViewById(R.id.iv_share);
				iv_share.setImageResource(R.drawable.bt_share_default);
				TextView tv_number_id = (TextView) view
						.findViewById(R.id.tv_number_id);
				tv_number_id.setBackgroundResource(R.drawable.number_id);
				tv_number_id.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.white));
				ImageView iv_divider_horizontal = (ImageView) view
						.findViewById(R.id.iv_divider_horizontal);
				iv_divider_horizontal
						.setImageResource(R.drawable.divider_horizontal);
				ImageView iv_divider1 = (ImageView) view
						.findViewById(R.id.iv_divider1);
				iv_divider1.setImageResource(R.drawable.divider);
				ImageView iv_divider2 = (ImageView) view
						.findViewById(R.id.iv_divider2);
				iv_divider2.setImageResource(R.drawable.divider);
				ImageView iv_divider3 = (ImageView) view
						.findViewById(R.id.iv_divider3);
				iv_divider3.setImageResource(R.drawable.divider);
				LinearLayout ll_share_friends = (LinearLayout) view
						.findViewById(R.id.ll_share_friends);
				ll_share_friends
						.setBackgroundResource(R.drawable.list_frame_left);

				LinearLayout ll_comment = (LinearLayout) view
						.findViewById(R.id.ll_comment);
				ll_comment
						.setBackgroundResource(R.drawable.list_frame_middle);
				LinearLayout ll_fav = (LinearLayout) view
						.findViewById(R.id.ll_fav);
				ll_fav.setBackgroundResource(R.drawable.list_frame_middle);
				LinearLayout ll_share = (LinearLayout) view
						.findViewById(R.id.ll_share);
				ll_share.setBackgroundResource(R.drawable.list_frame_right);

			}

			// 小编推荐
			int RecomFirstPosition = lv_select_recommend
					.getFirstVisiblePosition();
			// Every visible recommended row, first to last inclusive.
			int RecomLastPosition = lv_select_recommend
					.getLastVisiblePosition();
			LogUtil.i("RecomList_position1111","RecomFirstPosition::::"+RecomFirstPosition+"    RecomLastPosition::::"+RecomLastPosition);
			// 在屏幕内可见的子view
			for (int position = RecomFirstPosition; position < RecomLastPosition + 1; position++) {

				LogUtil.i("RecomList_position22222","RecomList_position:::::"+position);
				View view = lv_select_recommend.getChildAt(position
						- RecomFirstPosition);
				lv_select_recommend.getAdapter().getView(position, view,
						lv_select_recommend);
				
				LogUtil.i("RecomList_getAdapter","RecomList_getAdapter:::::"+lv_select_recommend.getAdapter().getView(position, view,
						lv_select_recommend));
				RelativeLayout rl_item = (RelativeLayout) view
						.findViewById(R.id.rl_item);
				rl_item.setBackgroundColor(MyApplication.getInstance()
						.getResources().getColor(R.color.white));
				TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
				tv_text.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.black));
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_time.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.hot_time));
				TextView tv_sharenum = (TextView) view
						.findViewById(R.id.tv_sharenum);
				tv_sharenum.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.hot_time));
				ImageView iv_hot_share = (ImageView) view
						.findViewById(R.id.iv_hot_share);
				iv_hot_share.setImageResource(R.drawable.hot_share);

			}

		} else {
			
			// 首页
			topbar_iv_menu
					.setImageResource(R.drawable.btn_menu_default_night);
			// Night branch: the same steps as the day branch, with night resources.
			topbar_iv_share.setImageResource(R.drawable.go_hot_night);
			topbar_rl.setBackgroundResource(R.drawable.top_night);
			// 主页面背景
			rl_mainpage.setBackgroundColor(getResources().getColor(
					R.color.bg_night));
			topbar_iv_title.setTextColor(getResources().getColor(
					R.color.contentcolor_night));
			// 今天的主题背景
			rl_first_view.setBackgroundResource(R.drawable.first_view_bg_night);
			// 今天的主题背景文字
			tv_first_view.setTextColor(getResources().getColor(
					R.color.contentcolor_night));
			// 底部文字
			bottom_tip_text.setTextColor(getResources().getColor(
					R.color.xiaobian_tipcolor_night));
			// 底部二级文字
			bottom_tip_2_text.setTextColor(getResources().getColor(
					R.color.xiaobian_tipcolor_night));
			// 赏和点击更多的颜色设置
			iv_xiaobian_dashang_content.setTextColor(getResources().getColor(
					R.color.xiaobian_tipcolor_night));
			// 小编文字部分设置
			rl_top.setBackgroundResource(R.drawable.editor_white_night);
			iv_xiaobian_share_btn.setBackgroundResource(R.drawable.shang_bg_night);
			iv_xiaobian_share_btn_icon.setImageResource(R.drawable.shang_icon_night);
			iv_xiaobian_share_btn_number.setTextColor(getResources().getColor(
					R.color.shang_numbercolor_night));
			// 小编title
			tv_name.setTextColor(getResources().getColor(
					R.color.contentcolor_night));
			// 小编称号
			tv_xiaobian_title.setTextColor(getResources().getColor(
					R.color.contentcolor_night));

			iv_question_arrow
					.setImageResource(R.drawable.question_arrow_night);
			// 底部背景中的阴影
			iv_main_bottom_shadow.setBackgroundResource(R.drawable.input_box_shadow_night);
			switch (MyApplication.getInstance().getSharebuttonfalg()) {
			case 7:
				// 第一个选词框的背景
				ll_question
						.setBackgroundResource(R.drawable.content_background_night);
				tv_title.setTextColor(getResources().getColor(
						R.color.contentcolor_night));
				tv_body_content.setTextColor(getResources().getColor(
						R.color.contentcolor_night));

				ll_xiaobian_content
						.setBackgroundResource(R.drawable.bg_editor_content_night);

				tv_xiaobian_bg
						.setBackgroundResource(R.drawable.xiaobian_tag_night);
				tv_xiaobian_bg.setTextColor(getResources().getColor(
						R.color.main_gray));
				// 以下是喜欢这个选词的人也喜欢
				tv_recommend_header.setTextColor(getResources().getColor(
						R.color.contentcolor_night));
				tv_recommend_header
						.setBackgroundResource(R.drawable.recommend_header_night);
				ll_recommend_below
						.setBackgroundResource(R.drawable.recommend_below_night);
				tv_more_recommend.setTextColor(getResources().getColor(
						R.color.contentcolor_night));
				break;
			}
			// 主界面底部背景
			ll_bottom.setBackgroundResource(R.drawable.bottom_bg_night);
			
			updateTopBarAndBottom(MyApplication.type);

			int firstPosition ;
			int lastVisiblePosition ;
			int visiblePosition = mainList.getFirstVisiblePosition();
			int lastPosition ;
			
			// Same visible-row range as in the day branch.
			if (visiblePosition >= mainList.getHeaderViewsCount()) {
				firstPosition = visiblePosition;
			} else {
				firstPosition = mainList.getHeaderViewsCount();
			}
			lastVisiblePosition = mainList.getLastVisiblePosition();			
			if (lastVisiblePosition < mainList.getCount()-mainList.getFooterViewsCount()) {
				lastPosition = lastVisiblePosition + 1;
			} else {
				lastPosition = mainList.getCount()-mainList.getFooterViewsCount();
			}
			LogUtil.i("mainList_Position","getCount:::::"+mainList.getCount()+"  getFooterViewsCount:::::"+mainList.getFooterViewsCount()+"   visiblePosition:::::"+visiblePosition+"   lastVisiblePosition:::::"+lastVisiblePosition+"   firstPosition:::::"+firstPosition+"   lastPosition:::::"+lastPosition);
			// 主界面列表背景变化
			for (int position = firstPosition; position < lastPosition ; position++) {
				LogUtil.i("mainList_position","mainList_position:::::"+position);
				View view = mainList.getChildAt(position
						- visiblePosition);
				mainList.getAdapter()
						.getView(position, view, mainList);
				LogUtil.i("mainList_getAdapter","mainList_getAdapter:::::"+mainList.getAdapter()
						.getView(position, view, mainList));
				RelativeLayout rl_mainlist_content = (RelativeLayout) view
						.findViewById(R.id.rl_mainlist_content);
				rl_mainlist_content
						.setBackgroundResource(R.drawable.main_bg_list_night);
	
				TextView tv_mainlist_text = (TextView) view
						.findViewById(R.id.tv_mainlist_text);
				tv_mainlist_text.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.contentcolor_night));
				ImageView iv_share_friends = (ImageView) view
						.findViewById(R.id.iv_share_friends);
				iv_share_friends
						.setImageResource(R.drawable.bt_share_friends_night);
				TextView tv_share_num = (TextView) view
						.findViewById(R.id.tv_share_num);
				tv_share_num.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray_night));
	
				ImageView iv_comment = (ImageView) view
						.findViewById(R.id.iv_comment);
				iv_comment
						.setImageResource(R.drawable.bt_comment_default_night);
				TextView tv_comment_num = (TextView) view
						.findViewById(R.id.tv_comment_num);
				tv_comment_num.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray_night));
				ImageView iv_share = (ImageView) view
						.findViewById(R.id.iv_share);
				iv_share.setImageResource(R.drawable.bt_share_default_night);
				TextView tv_number_id = (TextView) view
						.findViewById(R.id.tv_number_id);
				tv_number_id.setBackgroundResource(R.drawable.number_id_night);
				tv_number_id.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.main_gray));
				ImageView iv_divider_horizontal = (ImageView) view
						.findViewById(R.id.iv_divider_horizontal);
				iv_divider_horizontal
						.setImageResource(R.drawable.divider_horizontal_night);
				ImageView iv_divider1 = (ImageView) view
						.findViewById(R.id.iv_divider1);
				iv_divider1.setImageResource(R.drawable.divider_night);
				ImageView iv_divider2 = (ImageView) view
						.findViewById(R.id.iv_divider2);
				iv_divider2.setImageResource(R.drawable.divider_night);
				ImageView iv_divider3 = (ImageView) view
						.findViewById(R.id.iv_divider3);
				iv_divider3.setImageResource(R.drawable.divider_night);
	
				LinearLayout ll_share_friends = (LinearLayout) view
						.findViewById(R.id.ll_share_friends);
				ll_share_friends
						.setBackgroundResource(R.drawable.list_frame_left_night);
				LinearLayout ll_comment = (LinearLayout) view
						.findViewById(R.id.ll_comment);
				ll_comment
						.setBackgroundResource(R.drawable.list_frame_middle_night);
				LinearLayout ll_fav = (LinearLayout) view
						.findViewById(R.id.ll_fav);
				ll_fav.setBackgroundResource(R.drawable.list_frame_middle_night);
				LinearLayout ll_share = (LinearLayout) view
						.findViewById(R.id.ll_share);
				ll_share.setBackgroundResource(R.drawable.list_frame_right_night);
			}

			// 小编推荐列表背景变化
			int RecomFirstPosition = lv_select_recommend
					.getFirstVisiblePosition();
			int RecomLastPosition = lv_select_recommend
					.getLastVisiblePosition();
			// 在屏幕内可见的子view
			for (int position = RecomFirstPosition; position < RecomLastPosition + 1; position++) {
				
				View view = lv_select_recommend.getChildAt(position
						- RecomFirstPosition);
				lv_select_recommend.getAdapter().getView(position, view,
						lv_select_recommend);
				RelativeLayout rl_item = (RelativeLayout) view
						.findViewById(R.id.rl_item);
				rl_item.setBackgroundColor(MyApplication.getInstance()
						.getResources().getColor(R.color.hot_bg_night));
				TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
				tv_text.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.hot_time_night));
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_time.setTextColor(MyApplication.getInstance().getResources()
						.getColor(R.color.mainlist_black));
				TextView tv_sharenum = (TextView) view
						.findViewById(R.id.tv_sharenum);
				tv_sharenum.setTextColor(MyApplication.getInstance()
						.getResources().getColor(R.color.mainlist_black));
				ImageView iv_hot_share = (ImageView) view
						.findViewById(R.id.iv_hot_share);
				iv_hot_share.setImageResource(R.drawable.hot_share_night);
	
			}
		}
	}

	// DownloadManager status: pending (1), running (2) or paused (4)
	public static boolean isDownloading(int downloadManagerStatus) {
		// Pending, running and paused count as in progress; successful, failed or any other value
		// counts as idle.
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING || downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}

	 /**
	  * Percent text for the panel, rounded down. Non-positive inputs give "0%", a downloaded count
	  * above the total gives "100%", and 1 of 3 gives "33%".
	  */
	 public static String getNotiPercent(long donwloaded, long total) {
         int rate = 0;
         if (donwloaded > 0 && total > 0) {
                 if (donwloaded > total) {
                         rate = 100;
                 } else {
                         rate = (int) (((double) donwloaded / (double) total) * 100);
                 }
         }
         StringBuilder sb = new StringBuilder(16);
         sb.append(rate).append("%");
         return sb.toString();
 }

 public static CharSequence getAppSize(final long size) {

         // Zero or negative sizes print as "0M"; larger sizes return a StringBuilder or a String,
         // both of which are CharSequence.
         if (size <= 0 ) {
                 return "0M";
         }
         // For example, 1572864 gives "1.5M", 1536 gives "1.5K" and 500
         // gives "500B". The format keeps at most two decimals and drops trailing zeros.
         if (size >= MB_2_BYTE) {
                 StringBuilder sb = new StringBuilder(16);
                 sb.append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
                 return sb;
         } else if (size >= KB_2_BYTE) {
                 StringBuilder sb = new StringBuilder(16);
                 sb.append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
                 return sb;
         } else {
                 return size + "B";
         }
 }
 
 /**
  * Requests the message count (tag 51). Offline, a logged-in user keeps the badge only if it
  * already shows text.
  */
 private synchronized void getDataFromNetWorkIdo() {
     if (NetworkUtil.isAvailable(context)) {
             MyRequest req = new MyRequest(targetUrl, "/android/mobile/homenum.php", 
            		 generateParamsIdo());
             new BetterNetWorkTask(context).execute(this, 51,
                             new NetRequest(req, false, IdoContent.class));
     } else {
    	 if(sp.getValue("openid", null)!= null){
	    		if("".equals(menu_in_text.getText().toString().trim())){
	    			hide(menu_in_text);
	    		}else{
	    			show(menu_in_text);
	    		}
	    } 
     }
 }

 /**
  * TreeMap keeps the keys sorted, so the parameters go out as channel, uid, versionCode.
  */
 public Map<String, String> generateParamsIdo() {
     TreeMap<String, String> params = new TreeMap<String, String>();
     params.put("uid", "" + sp.getValue("uid", 0l));
     LogUtil.i("HomeActivity", "22222222: "+ sp.getValue("uid", 0l));
     params.put("versionCode", ""+ActivityUtil.getVersionCode(context));
     params.put("channel",getChannel());
     return params;
 }

	/**
	 * Runs only when the base class does not consume the key. MENU is swallowed. BACK opens the
	 * drawer when it is closed, or asks to exit when it is open; confirming stores the badge text
	 * as idoNum, resets the type to 1 and exits the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!super.onKeyDown(keyCode, event)) {
			// 主页按了MENU键时
			if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (!mMenuDrawer.isMenuVisible()) {
					// 如果左菜单是关闭状态
					mMenuDrawer.toggleMenu();
				} else {
			        new AlertDialog.Builder(this) 
			            .setTitle(R.string.exit_app) 
			            .setMessage(R.string.exit_description) 
			            .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			                public void onClick(DialogInterface dialog, int which) {
			                	sp.setValue("idoNum", menu_in_text.getText().toString().trim());
			                	  // The next start begins on type 1.
			                	  MyApplication.type = 1;
			 	                 MyApplication.getInstance().exit(); 
			                }
			            }) 
			            .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			                public void onClick(DialogInterface dialog, int which) { 
			                } 
			            }).show(); 
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
    /**
     * Result code 999 from a started screen triggers the share statistics call with "-1"; other
     * codes do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The switch is on resultCode, not requestCode.
      switch (resultCode) {
      case 999:
    	  sendShareTongJiToService("-1",null);
    	 break;
      }
    }


/***************************************类项分割线*************************************************/

    /*
     * 对共享参数变更监听的通用方法
     */
	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A change to about_xiaobian_new reloads the reward and splash data for the stored value
		// and shows that value on the reward label; any change to update_menu hides the menu dot.
		if (key.equals("about_xiaobian_new")) {
         dashangChange(sp.getValue("about_xiaobian_new", 1));
         iv_xiaobian_dashang_content.setText("" + sp.getValue("about_xiaobian_new", 0));
         // 打赏
		} else if (key.equals("update_menu")) {
			hide(topbar_menu_remind);
		}
	    super.onSharedPreferenceChanged(sharedPreferences, key);
	}
	
    /**
	 * 根据打赏人数请求赏图内容和闪屏图内容
	 */
	public void dashangChange(int div) {
		// Two requests to the same endpoint differ only in reqid: 1 for the reward texts (tag 62)
		// and 0 for the splash picture (tag 63). div is sent as tagid.
		MyRequest req = new MyRequest(targetUrl, "/android/showpic.php", generateDaShangParams(div));
		new BetterNetWorkTask(context).execute(this, 62,
				new NetRequest(req, false, DashangContent.class));
		MyRequest splashReq = new MyRequest(targetUrl, "/android/showpic.php", generateSplashPicParams(div));
		new BetterNetWorkTask(context).execute(this, 63,
				new NetRequest(splashReq, false, SplashPicContent.class));
	}

	/*****************************************内部类项分割线****************************************************/

	/**
	 * 热播Adapter
	 */
	public class RecomAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list itself, so changes made to recommendList show after
		 * notifyDataSetChanged.
		 */
		private List<RecomInfo> RecomList;
		public RecomAdapter(List<RecomInfo> RecomList) {
			this.RecomList = RecomList;
		}

		@Override
		public int getCount() {

			// The row count is the list size, and item ids are the positions.
			return RecomList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Binds one recommended row: colors for the mode, image, title, date and share count,
            // the click that opens the detail page, and the new-corner badge.
            final RecomInfo info = RecomList.get(position);
            ViewHolder holder;
            // Rows are recycled through a ViewHolder kept in the view's tag.
            if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.item_hot, null);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tv_sharenum = (TextView) convertView.findViewById(R.id.tv_sharenum);
                    holder.iv_hot_share = (ImageView) convertView.findViewById(R.id.iv_hot_share);
                    holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                    holder.new_corner_flag = (ImageView) convertView.findViewById(R.id.new_corner_flag);
                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
			// Colors are set on every bind, so recycled rows follow a mode change.
			if ("day".equals(sp.getValue("showmodel", "day"))) {
				holder.rl_item.setBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.white));
				holder.tv_text.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.black));
				holder.tv_time.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.hot_time));
				holder.tv_sharenum.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.hot_time));
				holder.iv_hot_share.setImageResource(R.drawable.hot_share);
			} else {
				holder.rl_item.setBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.hot_bg_night));
				holder.tv_text.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.hot_time_night));
				holder.tv_time.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.mainlist_black));
				holder.tv_sharenum.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.mainlist_black));
				holder.iv_hot_share.setImageResource(R.drawable.hot_share_night);
			}
	        imageLoader.clearMemoryCache();
			imageLoader.displayImage(info.getImgurl().trim(), holder.image, imageOptions);
            holder.tv_text.setText(info.getTitle());
            holder.tv_time.setText(info.getDatetime());
            holder.tv_sharenum.setText("" + info.getShare());
            holder.rl_item.setOnClickListener(new View.OnClickListener() {

                   @Override
                   public void onClick(View v) {
                           MobclickAgent.onEvent(context, "a_jingxuan_list");  //项自定义事件统计
                           bundle = new Bundle();
                           // The content URL gets uid and night=0 or night=1 appended.
                           if ("day".equals(sp.getValue("showmodel", "day"))) {
                                   bundle.putString("ContentUrl",
                                                   info.getContentUrl() + "&uid="
                                                                   + sp.getValue("uid", -1l) + "&night=0");
                           } else {
                                  bundle.putString("ContentUrl",
                                                   info.getContentUrl() + "&uid="
                                                                   + sp.getValue("uid", -1l) + "&night=1");
                           }
                           bundle.putString("Imgurl", info.getImgurl());
                           bundle.putString("Shareurl", info.getShareurl());
                           bundle.putString("Title", info.getTitle());
                           bundle.putLong("Wid", info.getWid());
                           bundle.putBoolean("backfrompush", sp.getValue("backFromPush", false));
                   		// Marks the item read for this user in the hot preferences and hides its
                   		// badge at once.
                   		shp.edit().putBoolean(info.getWid() + "already_read" + sp.getValue("uid", 0l) , true).commit();
                   		v.findViewById(R.id.new_corner_flag).setVisibility(View.GONE); 

                           goToActivity(HotDeatilWebActivity.class, bundle);
                   }
            });
			// The badge shows only for items whose date text equals today in yyyy-MM-dd form and
			// that this user has not opened.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = sDateFormat.format(new Date());
			if(date.equals(info.getDatetime()) && !shp.getBoolean(info.getWid() + 
					"already_read" + sp.getValue("uid", 0l) ,false)){
				holder.new_corner_flag.setVisibility(View.VISIBLE);
			}else{
				holder.new_corner_flag.setVisibility(View.GONE); 
			}
            return convertView;
        }

	}
    /**
     * Cached views of one recommended row.
     */
    class ViewHolder {
    	ImageView image;
    	TextView tv_text, tv_time, tv_sharenum;
    	ImageView iv_hot_share;
    	RelativeLayout rl_item;
    	ImageView new_corner_flag;
    }

	/*****************************************内部类项分割线****************************************************/

	// 下载相关
	/**
	 * 下载完成广播接收器
	 * Handles the broadcast sent when a download finishes.
	 */
	class CompleteReceiver extends BroadcastReceiver {
		/**
		 * 当前下载任务完成且状态为下载成功时，隐藏进度并安装apk
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// get complete download id
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The system sends this broadcast for every finished download on the device, so only
			// the id this activity started is handled; -1 is the fallback when the extra is
			// absent.
			// Completions from other downloads are ignored; an intent without the id extra yields
			// -1, which is never compared as a match unless downloadId itself is -1.
			if (completeDownloadId == downloadId) {
				// Runs the screen set-up again (settings list rebuilt, promotions hidden) and
				// refreshes the panel before installing.
				process();
				updateView();
				// Installation happens only for a successful status; a failed one leaves the panel
				// showing the retry text from message 119.
				if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					// This path is rebuilt from the public Download folder and FILE_NAME rather than
					// read from the download record, so it must name the same file the download was
					// written to (Android 10 and later take only a standard public folder there).
					String apkFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
							+ FILE_NAME;
					Toast.makeText(context, " 下载完成", Toast.LENGTH_SHORT)
							.show();
					Log.i("AAA", "apkFilePath::" + apkFilePath);
					// The panel closes and the footer guard is released.
					hide(ll_pb);
					isDwonloading = false;
					// install returns false, starting nothing, when the file is missing or empty.
					install(context, apkFilePath);
				}
			}
		}
	}


	/**
	  * 下载变化观察类
	  * 即观察将要下载的文件是否发生变化
	  * Reports changes in download progress through the shared handler, so updateView runs on that
	  * handler's thread.
	  */
	 class DownloadChangeObserver extends ContentObserver {

	  public DownloadChangeObserver() {
		  super(handler);
	  }

	  /**
	   * 当所监听的Uri发生改变时，就会回调此方法
	   * @param selfChange
	   * 此值意义不大, 一般情况下该回调值false
	   */
	  @Override
	  public void onChange(boolean selfChange) {
		  updateView();
	  }

	 }

	/**
	  * 在后台线程中执行一次updateView
	  */
	 public void update() {
		// Each call builds its own executor, runs updateView once on it and shuts it down.
		ScheduledExecutorService sch = Executors.newScheduledThreadPool(3);
		// Runs updateView on a pool thread; the result still reaches the views through handler.
		Runnable refresh = new Runnable() {
			@Override
			public void run() {
				updateView();
			}
		};
		sch.execute(refresh);
		// shutdown lets the queued task finish and then ends the pool's threads.
		sch.shutdown();
	 }

	/**
	  * 把下载进度和状态发给handler更新view
	  */
	  private void updateView() {
		  // Reads the downloaded bytes, total bytes and status for downloadId, in that order.
		  int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		  Message msg = new Message();
		  msg.what = 119;
		  msg.arg1 = bytesAndStatus[0];
		  msg.arg2 = bytesAndStatus[1];
		  msg.obj = bytesAndStatus[2];
		  // The message is handled as 119 in handleMessage on the handler's thread, which keeps
		  // the view changes out of the observer and pool threads.
		  handler.sendMessage(msg);
	  }

	  /**
	   * 安装应用
	   * @param filePath
	   * 安装文件的路径
	   */
	  public static boolean install(Context context ,String filePath) {
		  // Opens the package installer for an APK path; a missing, empty or non-file path returns
		  // false.
		  Intent i = new Intent(Intent.ACTION_VIEW);
		  File file = new File(filePath);
		  if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
			  return false;
		  }
		  i.setDataAndType(Uri.parse("file://" + filePath),
				  "application/vnd.android.package-archive");
		  // NEW_TASK is needed because the context can be the receiver's context rather than an
		  // activity.
		  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  context.startActivity(i);
		  return true;
	  }

	  /**
	   * Moves the ad layout to match showAd: -30 or lower puts it in the fixed bar above the list,
	   * and any other value makes it a list header.
	   */
	  public void ad_position_change() {
			int ishind = sp.getValue("showAd", -3);
			// For example -60 takes this branch, while 0, 1 or 45 take the other one.
			if (ishind <= -30) {
				// Four headers mean the ad is still in the list, so it is removed first.
				if (headerView != null
						&& mainList.getHeaderViewsCount() == 4) {
					mainList.removeHeaderView(headerView);
				}
				// The fixed bar is filled only when it does not already contain the ad.
				if (top_ad_rl.findViewById(R.id.banner_guangdiantong) == null) {
					top_ad_rl.setVisibility(View.VISIBLE);
					Handler handler = new Handler();  
				    // headerView is added to the bar one second later.
				    handler.postDelayed(new Runnable() {  
				        @Override
				        public void run() {  
				        	top_ad_rl.addView(headerView);  
				        }  
				    }, 1000);  

	                // The list is anchored below the fixed bar.
	                RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) lv_main.getLayoutParams();  
	                listParams.addRule(RelativeLayout.BELOW, R.id.top_ad_rl);
	                lv_main.setLayoutParams(listParams); 
				}
			} else {
				top_ad_rl.setVisibility(View.GONE);
                RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) lv_main.getLayoutParams();  
                listParams.addRule(RelativeLayout.BELOW,R.id.topbar);  
                lv_main.setLayoutParams(listParams); 
				// headerView is taken out of the bar before it becomes a list header.
				top_ad_rl.removeView(headerView);
				// A view that leaves a RelativeLayout keeps its RelativeLayout params, while
				// ListView headers take AbsListView.LayoutParams, so the params are replaced.
				headerView.setLayoutParams(new AbsListView.LayoutParams(  
						AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));  //修复广点通
				// Fewer than 4 headers is taken to mean headerView is not in the list yet, which
				// keeps it from being added twice.
				if (mainList.getHeaderViewsCount() < 4) {
					mainList.addHeaderView(headerView);
					// null when called from handMainReturnResult, which sets a new adapter next
					if (adapter != null) adapter.notifyDataSetChanged();
				}
			}

	  }
}

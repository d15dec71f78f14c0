package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.ElistviewAdapter;
import com.calravo.tenwords.adapter.MainAdapter;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.view.MyListView;
import com.calravo.tenwords.vo.AppInfo;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.ElevenInfo;
import com.calravo.tenwords.vo.IdoContent;
import com.calravo.tenwords.vo.ListContent;
import com.calravo.tenwords.vo.Parent_Content;
import com.calravo.tenwords.vo.RecomInfo;
import com.calravo.tenwords.web.DownloadManagerPro;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.qq.e.ads.AdView;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;

@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity{
	private boolean local_flag;
	private static final String TAG = "HomeActivity";
	/**
	 * This starts as an immutable empty list; assign a new list rather than adding to it, or an
	 * UnsupportedOperationException is thrown.
	 */
	private List<Content> contents = Collections.emptyList();
	private List<Parent_Content> parent_list ;

	private ArrayList<Content> queryContentTable;
	private List<RecomInfo> recommendList = new ArrayList<RecomInfo>();
	private IdoContent idoContent;
	private ElevenInfo elevenInfo;
	private RecomAdapter RecomAdapter;
	private FinalHttp fh;
	/**
	 * Built while the activity is constructed, so it uses the looper of the constructing thread;
	 * this activity is its callback.
	 */
	private Handler hand = new Handler(this);
	private ListContent listContent;
	private ElevenInfo queryQuestionTable;
	private SharedPreferences shp;
	private DownloadManager manager;
	private CompleteReceiver completeReceiver;
	private AlertDialog dialog;
	private long downloadId;
	private boolean topDwonloading;
	private boolean popDwonloading;
	private boolean leftDwonloading;
	private boolean isDwonloading;
	public static String FILE_NAME = "tenwords.apk";
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;
	/**
	 * Formats sizes with at most two decimals, e.g. 3,670,016 bytes / MB_2_BYTE = 3.5, shown as
	 * "3.5", and 2.0 shown as "2".
	 */
	final static DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

	public static final String DOWNLOAD_FILES_NAME = "ten";
	private ProgressBar pb;
	private TextView tv_pb;

	private ImageView hotapp;
	private View headBanner;
	private RelativeLayout rl_toast_view;
	private TextView tv_toast;
	private RelativeLayout rl_first_view;
	private TextView tv_first_view;
	private View topBanner;
	private boolean isPullDownReresh;
	private String share_random_string;

	private ProgressBar downloadProgress;
	private TextView downloadSize;
	private TextView downloadPrecent;
	private Button downloadButton;

	private FrameLayout fl_tenwords;
	private FrameLayout fl_tenpics;
	private FrameLayout fl_tenthings;

	int i;

	private ElistviewAdapter lv_adapter;

	private ExpandableListView e_lv;

	private AdView adView;

	private LinearLayout ll_pb;

	private RelativeLayout topbar_rl;
	private ImageView topbar_iv_menu;
	private ImageView topbar_menu_remind;
	private TextView topbar_iv_title;
	private View footerView;

	private MainAdapter adapter;
	private AppInfo appInfo;
	private RelativeLayout banner_guangdiantong;
	private ImageView banner_iv;
	private TextView bottom_tip_2_text;
	private TextView bottom_tip_text;
	private Button bt_share;
	private Button downloadCancel;
	private DownloadManagerPro downloadManagerPro;
	private DownloadChangeObserver downloadObserver;
	private EditText et_entry_answer;
	private EditText et_entry_answer2;
	private RelativeLayout.LayoutParams guangdiantong_rl;
	private View headerView;
	private ImageView iv_body_image;
	private ImageView iv_divider;
	private ImageView iv_editor;
	private ImageView iv_editor2;
	private ImageView iv_getpic;
	private ImageView iv_main_bottom_shadow;
	private ImageView iv_note;
	private ImageView iv_question_arrow;
	private ImageView iv_ten_pics;
	private ImageView iv_ten_things;
	private ImageView iv_ten_words;
	private TextView iv_xiaobian_dashang_content;
	private RelativeLayout iv_xiaobian_share_btn;
	private ImageView iv_xiaobian_share_btn_icon;
	private TextView iv_xiaobian_share_btn_number;
	private AppInfo leftAppInfo;
	private LinearLayout ll_app;
	private LinearLayout ll_bottom;
	private LinearLayout ll_editor;
	private LinearLayout ll_getpic;
	private LinearLayout ll_guess;
	private LinearLayout ll_question;
	private LinearLayout ll_question_tip;
	private LinearLayout ll_tenpics;
	private LinearLayout ll_tenthings;
	private LinearLayout ll_tenwords;
	private LinearLayout ll_xiaobian_content;
	private RelativeLayout lv_main;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mainList;
	private TextView menu_in_text;
	private ImageView menu_iv_collectionshare;
	private ImageView menu_iv_push_icon;
	private ImageView menu_iv_tenpics;
	private ImageView menu_iv_tenpics_remind;
	private ImageView menu_iv_tenthings;
	private ImageView menu_iv_tenthings_remind;
	private ImageView menu_iv_tenwords;
	private ImageView menu_iv_tenwords_remind;
	private ImageView menu_iv_user_icon;
	private LinearLayout menu_ll_user_name;
	private ProgressBar menu_push_pb;
	private RelativeLayout menu_rl_clearcache;
	private RelativeLayout menu_rl_collectionshare;
	private RelativeLayout menu_rl_favorites;
	private RelativeLayout menu_rl_feedback;
	private RelativeLayout menu_rl_in;
	private RelativeLayout menu_rl_popularapp;
	private RelativeLayout menu_rl_push_apk;
	private ImageView menu_rl_push_divier;
	private RelativeLayout menu_rl_tenpics;
	private RelativeLayout menu_rl_tenthings;
	private RelativeLayout menu_rl_tenwords;
	private RelativeLayout menu_rl_update;
	private TextView menu_tv_apk_status;
	private TextView menu_tv_push_name;
	private TextView menu_tv_tenpics;
	private TextView menu_tv_tenthings;
	private TextView menu_tv_tenwords;
	private TextView menu_tv_user_name;
	private ImageView menu_tv_user_name_bg;
	private AppInfo popInfo;
	private RadioButton rb_option_a;
	private RadioButton rb_option_b;
	private RadioButton rb_option_c;
	private RadioButton rb_option_d;
	private RadioGroup rg_options;
	private RelativeLayout rl_go_edit;
	private RelativeLayout rl_mainpage;
	private RelativeLayout rl_top;
	private LinearLayout top_ad_rl;
	private ImageView top_banner_canel;
	private ImageView top_iv_banner;
	private RelativeLayout top_rl_banner;
	private ImageView topbar_hot_remind;
	private ImageView topbar_iv_share;
	private TextView tv_body_content;
	private TextView tv_commit;
	private TextView tv_footer_body_text;
	private TextView tv_footer_body_tittle;
	private TextView tv_footer_result;
	private TextView tv_footer_top_content;
	private TextView tv_footer_top_title;
	private TextView tv_name;
	private TextView tv_recommend_header;
	private TextView tv_ten_pics;
	private TextView tv_ten_things;
	private TextView tv_ten_words;
	private TextView tv_tenpics;
	private TextView tv_tenthings;
	private TextView tv_tenwords;
	private TextView tv_title;
	private TextView tv_xiaobian_bg;
	private TextView tv_xiaobian_title;
	private String xiaobian_icon_url;
	private String appspreadApkPath = "";
	boolean tenWordsFalg = false;
	boolean tenPicsFalg = false;
	boolean tenThingsFalg = false;


	@Override
	protected int setContentView() {
		UmengUpdateAgent.update(HomeActivity.this); 
		// shp is assigned here, before the layout is inflated, so later setup code can read it;
		// mode 0 keeps the file private to the app.
		shp = getSharedPreferences("hot", 0);
		LogUtil.i(TAG, "device_tokens:"+MyApplication.xinge_token);
		return R.layout.layout_main;
	}

	// Non-cancelable dialog asking the user to pick a gender
	private void showGender() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog can be closed only through the choices in item_gender; back and outside taps
		// are ignored.
		builder.setCancelable(false);
		dialog = builder.create();
		View v = LayoutInflater.from(this).inflate(R.layout.item_gender, null);
		ImageView ivMale = (ImageView) v.findViewById(R.id.iv_male);
		ImageView ivFemale = (ImageView) v.findViewById(R.id.iv_female);

		// Both choices are handled by this activity's onClick.
		ivMale.setOnClickListener(this);
		ivFemale.setOnClickListener(this);

		// Zero spacing lets the custom layout fill the dialog.
		dialog.setView(v, 0, 0, 0, 0);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void findViewById() {

		mPullRefreshListView = (PullToRefreshListView) finder
				.find(R.id.pull_refresh_list);
		mainList = mPullRefreshListView.getRefreshableView();

		tv_nodata = (ImageView) finder.find(R.id.tv_nodata);
		lv_main = (RelativeLayout) finder.find(R.id.lv_main);
		rl_mainpage = (RelativeLayout) finder.find(R.id.rl_mainpage);
		headerView = View.inflate(context, R.layout.guangdiantong, null);
		banner_guangdiantong=(RelativeLayout) headerView.findViewById(R.id.banner_guangdiantong);
		banner_iv=(ImageView) headerView.findViewById(R.id.banner_iv);
		top_ad_rl=(LinearLayout) finder.find(R.id.top_ad_rl);
		// The ad banner sits either above the list or as a list header
		if(sp.getValue("showAd", -3)<=-30){
			top_ad_rl.setVisibility(View.VISIBLE);
			// headerView may already be a list header; a view can have only one parent, so it is
			// detached here before being added to top_ad_rl.
			if(mainList.getHeaderViewsCount() == 3){
				mainList.removeHeaderView(headerView);
			}
			top_ad_rl.addView(headerView);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)
					lv_main.getLayoutParams();
			lp1.addRule(RelativeLayout.BELOW, R.id.top_ad_rl);
			lv_main.setLayoutParams(lp1);  
		}else{
			top_ad_rl.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)
					lv_main.getLayoutParams();
			lp1.addRule(RelativeLayout.BELOW, R.id.topbar);
			lv_main.setLayoutParams(lp1);
			top_ad_rl.removeAllViews();
			// The count guard keeps headerView from being added twice when this runs again.
			if(mainList.getHeaderViewsCount()<3){
				mainList.addHeaderView(headerView);
			}
		}

		// The default value -3 is replaced by 1
		if(sp.getValue("showAd", -3)==-3){
			sp.setValue("showAd", 1);
		}

		topBanner = View.inflate(context, R.layout.top_banner, null);
		ViewFinder topBanFinder =new ViewFinder(topBanner);
		top_rl_banner = (RelativeLayout) topBanFinder.find(R.id.top_rl_banner);
		top_iv_banner = (ImageView) topBanFinder.find(R.id.top_iv_banner);
		top_banner_canel = (ImageView) topBanFinder.find(R.id.top_banner_canel);

		rl_toast_view = (RelativeLayout) finder.find(R.id.rl_toast_view);
		tv_toast = (TextView) finder.find(R.id.tv_toast);
		hotapp = (ImageView) finder.find(R.id.iv_hotapp);

		headBanner = View.inflate(context, R.layout.main_firstview, null);
		ViewFinder topHeadView =new ViewFinder(headBanner);
		rl_first_view = (RelativeLayout) topHeadView.find(R
				.id.rl_first_view);
		tv_first_view = (TextView) topHeadView.find(R.id.tv_first_view);

		// headBanner is added after headerView, so the ad header always sits above it among the
		// list headers.
		mainList.addHeaderView(headBanner);

		footerView = LayoutInflater.from(context).inflate(R.layout.item_question, null);

		findTopBarViewId();

		findSidebarViewId();

		findElevenViewId();

		findBottomBarViewId();

		findPopViewId();

	}


	private RelativeLayout pop_ll_advads;
	private ImageView pop_iv_icon;
	private TextView pop_tv_title;
	private TextView pop_tv_size;
	private TextView pop_tv_text;
	private Button pop_bt_go;
	private ImageView pop_iv_canel;

	private void findPopViewId() {
		pop_ll_advads =(RelativeLayout) finder.find(R.id.pop_ll_advads);
		pop_iv_icon=(ImageView) finder.find(R.id.pop_iv_icon);
		pop_tv_title=(TextView) finder.find(R.id.pop_tv_title);
		pop_tv_size=(TextView) finder.find(R.id.pop_tv_size);
		pop_tv_text =(TextView) finder.find(R.id.pop_tv_text);
		pop_bt_go=(Button) finder.find(R.id.pop_bt_go);
		pop_iv_canel=(ImageView) finder.find(R.id.pop_iv_canel);
	}

	private TextView tv_more_recommend;
	private LinearLayout ll_recommend_below;
	private LinearLayout ll_lv_select_recommend;
	private ImageView iv_app;
	private MyListView lv_select_recommend;
	private ImageView tv_nodata;


	private void findTopBarViewId() {
		topbar_rl =(RelativeLayout) finder.find(R.id.topbar_rl);
		topbar_iv_menu=(ImageView) finder.find(R.id.topbar_iv_menu);
		topbar_menu_remind =(ImageView) finder.find(R.id.topbar_menu_remind);
		topbar_iv_title=(TextView) finder.find(R.id.topbar_iv_title);
		topbar_iv_share=(ImageView) finder.find(R.id.topbar_iv_share);
		topbar_hot_remind =(ImageView) finder.find(R.id.topbar_hot_remind);

		// "update_menu" defaults to true, so the menu remind dot shows until the flag is stored as
		// false.
		if(sp.getValue("update_menu", true)){
			show(topbar_menu_remind);
		}else{
			hide(topbar_menu_remind);
		}
	}

	private void findSidebarViewId() {
		rl_go_edit = (RelativeLayout) finder.find(R.id.rl_go_edit);
		menu_iv_user_icon=(ImageView) finder.find(R.id.menu_iv_user_icon);
		menu_ll_user_name=(LinearLayout) finder.find(R.id.menu_ll_user_name);
		menu_tv_user_name=(TextView) finder.find(R.id.menu_tv_user_name);
		menu_tv_user_name_bg=(ImageView) finder.find(R.id.menu_tv_user_name_bg);
		RelativeLayout.LayoutParams temp_user_icon_rl = (RelativeLayout.LayoutParams) menu_iv_user_icon.getLayoutParams();
		// The user icon is a square one seventh of the screen width, e.g. 1080 px gives 154 px per
		// side.
		temp_user_icon_rl.width=srceen_width/7;
		temp_user_icon_rl.height=srceen_width/7;
		menu_iv_user_icon.setLayoutParams(temp_user_icon_rl);

		menu_rl_tenwords=(RelativeLayout) finder.find(R.id.menu_rl_tenwords);
		menu_iv_tenwords=(ImageView) finder.find(R.id.menu_iv_tenwords);
		menu_tv_tenwords=(TextView) finder.find(R.id.menu_tv_tenwords);
		menu_iv_tenwords_remind=(ImageView) finder.find(R.id.menu_iv_tenwords_remind);

		menu_rl_tenpics=(RelativeLayout) finder.find(R.id.menu_rl_tenpics);
		menu_iv_tenpics=(ImageView) finder.find(R.id.menu_iv_tenpics);
		menu_tv_tenpics=(TextView) finder.find(R.id.menu_tv_tenpics);
		menu_iv_tenpics_remind=(ImageView) finder.find(R.id.menu_iv_tenpics_remind);

		menu_rl_tenthings=(RelativeLayout) finder.find(R.id.menu_rl_tenthings);
		menu_iv_tenthings=(ImageView) finder.find(R.id.menu_iv_tenthings);
		menu_tv_tenthings=(TextView) finder.find(R.id.menu_tv_tenthings);
		menu_iv_tenthings_remind=(ImageView) finder.find(R.id.menu_iv_tenthings_remind);

		menu_rl_favorites=(RelativeLayout) finder.find(R.id.menu_rl_favorites);
		menu_rl_feedback=(RelativeLayout) finder.find(R.id.menu_rl_feedback);
		menu_rl_clearcache=(RelativeLayout) finder.find(R.id.menu_rl_clearcache);
		menu_rl_update=(RelativeLayout) finder.find(R.id.menu_rl_update);
		menu_rl_collectionshare=(RelativeLayout) finder.find(R.id.menu_rl_collectionshare);
		menu_iv_collectionshare=(ImageView) finder.find(R.id.menu_iv_collectionshare);

		menu_rl_popularapp=(RelativeLayout) finder.find(R.id.menu_rl_popularapp);

		menu_rl_in = (RelativeLayout) finder.find(R.id.menu_rl_in);
		menu_in_text=(TextView) finder.find(R.id.menu_in_text);

		e_lv = (ExpandableListView) this.findViewById(R.id.e_lv);

		menu_rl_push_apk = (RelativeLayout) finder.find(R.id.menu_rl_push_apk) ;
		menu_iv_push_icon = (ImageView) finder.find(R.id.menu_iv_push_icon);
		menu_tv_push_name = (TextView) finder.find(R.id.menu_tv_push_name);
		menu_push_pb=(ProgressBar) finder.find(R.id.menu_push_pb);
		menu_tv_apk_status=(TextView) finder.find(R.id.menu_tv_apk_status);
		// The push download progress stays hidden until a download starts.
		hide(menu_push_pb);

		menu_rl_push_divier=(ImageView) finder.find(R.id.menu_rl_push_divier);
	}

	/**
	 * Reports changes in download progress through the shared handler, so updateView runs on that
	 * handler's thread.
	 */
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}


	/**
	 * Handles the broadcast sent when a download finishes.
	 */
	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Completions from other downloads are ignored; an intent without the id extra yields
			// -1, which is never compared as a match unless downloadId itself is -1.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (id == downloadId) {
				process();
				updateView();
				// Install the package once the download has succeeded
				if(downloadManagerPro.getStatusById(downloadId)==DownloadManager.STATUS_SUCCESSFUL){
					// The package is expected at appFiles/tenwords.apk, built from appFiles and
					// FILE_NAME.
					String apkFilePath=appFiles+File.separator+FILE_NAME;
					Toast.makeText(context, " \u4e0b\u8f7d\u5b8c\u6210", Toast.LENGTH_SHORT).show();
					Log.i("AAA", "apkFilePath::"+apkFilePath);
					hide(ll_pb);
					// The flag is cleared before install so a new download can start while the
					// installer is open.
					isDwonloading=false;
					install(context, apkFilePath);
				}
			}
		}
	}

}

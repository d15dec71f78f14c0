package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.ElistviewAdapter;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.view.MyListView;
import com.calravo.tenwords.vo.Child_Content;
import com.calravo.tenwords.vo.Parent_Content;
import com.calravo.tenwords.vo.RecomInfo;
import com.calravo.tenwords.web.DownloadManagerPro;
import com.github.kevinsawicki.wishlist.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity {

	/**
	 * 视图控件
	 */
	// FooterView
	private View footerView;//十个词的footer
	private RelativeLayout rl_top;
	private ImageView pop_iv_icon, iv_note, iv_divider,
			iv_getpic,iv_editor,
			iv_editor2,
			iv_app;
	private TextView  pop_tv_size, pop_tv_title,
			pop_tv_text, tv_pb, tv_title, tv_name,
			tv_body_content, tv_xiaobian_title,iv_xiaobian_share_btn_number,
			tv_footer_body_text, tv_footer_top_title, tv_footer_result,
			tv_footer_top_content, tv_footer_body_tittle, tv_xiaobian_bg ,
			tv_more_recommend, tv_recommend_header;
	private TextView bottom_tip_text, bottom_tip_2_text,iv_xiaobian_dashang_content;
	private Button pop_bt_go,bt_share;
	private ImageView pop_iv_canel,iv_xiaobian_share_btn_icon,iv_body_image;
	private LinearLayout  ll_pb, ll_app,ll_question,ll_xiaobian_content;
	private LinearLayout  ll_guess,
			ll_getpic , ll_recommend_below;
	private RadioGroup rg_options;
	private RadioButton rb_option_a, rb_option_b,
			rb_option_c, rb_option_d;
	private EditText et_entry_answer,et_entry_answer2;
	private TextView tv_commit;
	private ImageView iv_question_arrow;
	private LinearLayout ll_lv_select_recommend;
	private MyListView lv_select_recommend;
	private ProgressBar pb, downloadProgress;
	// FooterView-PopView

	private Button downloadButton, downloadCancel;
	private TextView downloadSize;
	private TextView downloadPrecent;
	
	// MainHomeBottomView
	private LinearLayout ll_bottom, ll_tenwords, ll_tenpics, ll_tenthings ,ll_editor;
	private RelativeLayout iv_xiaobian_share_btn;
	private ImageView iv_main_bottom_shadow, iv_ten_words,  menu_iv_push_icon,
			 top_iv_banner, top_banner_canel,
			iv_ten_pics, iv_ten_things,menu_iv_collectionshare;
	private TextView tv_ten_words, tv_ten_pics,
			tv_ten_things,menu_in_text,
			tv_tenwords, tv_tenpics,menu_tv_push_name,
			tv_tenthings, menu_tv_apk_status;
	private FrameLayout fl_tenwords, fl_tenpics, fl_tenthings;
	private ImageView topbar_hot_remind,menu_rl_push_divier;
	private ProgressBar menu_push_pb;
	private ImageView topbar_iv_menu;
	private RelativeLayout top_rl_banner,menu_rl_push_apk,pop_ll_advads;
	private LinearLayout  ll_question_tip;
	// MainHomeBottomView

	// ExpandableListView
	private ExpandableListView e_lv;
	private ElistviewAdapter lv_adapter;
	private List<Parent_Content> parent_list;
	// ExpandableListView

	/**
	 * 数据类
	 */
	private List<RecomInfo> recommendList = new ArrayList<RecomInfo>();
	// 推荐列表
	private RecomAdapter RecomAdapter;

	/**
	 * 第三方类
	 */
	// Handler
	private Handler hand = new Handler(this);
	
	// DownloadManagerPro
	private DownloadManager manager;
	private DownloadManagerPro downloadManagerPro;
	private DownloadChangeObserver downloadObserver;
	private CompleteReceiver completeReceiver;

	/**
	 * 初始化相关
	 */

	// MainBottom
	private void findBottomBarViewId() {
		// Top-MainBottom
		ll_bottom = (LinearLayout)finder.find(R.id.ll_bottom);
		iv_main_bottom_shadow = (ImageView)finder.find(R.id.iv_main_bottom_shadow);
		ll_tenwords = (LinearLayout)finder.find(R.id.ll_ten_words);
		iv_ten_words = (ImageView)finder.find(R.id.iv_ten_words);
		tv_ten_words = (TextView)finder.find(R.id.tv_ten_words);
		ll_tenpics = (LinearLayout)finder.find(R.id.ll_ten_pictures);
		iv_ten_pics = (ImageView)finder.find(R.id.iv_ten_pics);
		tv_ten_pics = (TextView)finder.find(R.id.tv_ten_pics);
		ll_tenthings = (LinearLayout)finder.find(R.id.ll_ten_things);
		iv_ten_things = (ImageView)finder.find(R.id.iv_ten_things);
		tv_ten_things = (TextView)finder.find(R.id.tv_ten_things);
		fl_tenwords = (FrameLayout)finder.find(R.id.fl_words);
		fl_tenpics = (FrameLayout)finder.find(R.id.fl_pics);
		fl_tenthings = (FrameLayout)finder.find(R.id.fl_things);
		tv_tenwords = (TextView)finder.find(R.id.tv_words);
		tv_tenpics = (TextView)finder.find(R.id.tv_pics);
		tv_tenthings = (TextView)finder.find(R.id.tv_things);
	}

	/**
	 * footerView must already be inflated: every lookup here is scoped to it, not to the activity
	 * layout.
	 */
	private void findElevenViewId() {
		 
			ViewFinder footer = new ViewFinder(footerView);
			// Qustion,Bottom
			ll_question = (LinearLayout)footer.find(R.id.ll_question);
			tv_footer_top_title = (TextView)footer.find(R.id.tv_footer_top_title);
			tv_footer_top_content = (TextView)footer.find(R.id.tv_footer_top_content);
			iv_note = (ImageView) footer.find(R.id.iv_note);
			tv_footer_body_tittle = (TextView)footer.find(R.id.tv_footer_body_tittle);
			bt_share = (Button) footer.find(R.id.bt_share);
			iv_divider = (ImageView)footer.find(R.id.iv_divider);
			tv_footer_result = (TextView)footer.find(R.id.tv_footer_result);
			tv_footer_body_text = (TextView)footer.find(R.id.tv_footer_body_text);
			ll_getpic = (LinearLayout)footer.find(R.id.ll_getpic);
			iv_getpic = (ImageView)footer.find(R.id.iv_getpic);
			ll_guess = (LinearLayout)footer. find(R.id.ll_guess);
			et_entry_answer = (EditText) footer.find(R.id.et_entry_answer);
			et_entry_answer2 = (EditText) footer.find(R.id.et_entry_answer2);
			tv_commit = (TextView) footer.find(R.id.tv_commit);
			rg_options = (RadioGroup) footer.find(R.id.rg_options);
			rb_option_a = (RadioButton) footer.find(R.id.rb_option_a);
			rb_option_b = (RadioButton) footer.find(R.id.rb_option_b);
			rb_option_c = (RadioButton) footer.find(R.id.rb_option_c);
			rb_option_d = (RadioButton) footer.find(R.id.rb_option_d);
			ll_app = (LinearLayout)footer.find(R.id.ll_app);
			iv_app = (ImageView)footer.find(R.id.iv_app);
			ll_pb = (LinearLayout)footer.find(R.id.ll_pb);
			tv_pb = (TextView)footer.find(R.id.tv_pb);
			pb = (ProgressBar)footer.find(R.id.pb);
			downloadButton = (Button)footer.find(R.id.download_button);
			downloadCancel = (Button)footer.find(R.id.download_cancel);
			downloadProgress = (ProgressBar)footer.find(R.id.download_progress);
			downloadSize = (TextView)footer.find(R.id.download_size);
			downloadPrecent = (TextView)footer.find(R.id.download_precent);
			// Qustion,Bottom
			ll_editor = (LinearLayout)footer.find(R.id.ll_editor);
			ll_xiaobian_content = (LinearLayout)footer.find(R.id.ll_xiaobian_content);
			tv_body_content = (TextView)footer.find(R.id.tv_body_content);
			iv_body_image = (ImageView)footer.find(R.id.iv_body_image);
			// Editor-Question,Content
			ll_question_tip = (LinearLayout)footer.find(R.id.ll_question_tip);
			rl_top = (RelativeLayout)footer.find(R.id.rl_top);
			iv_editor = (ImageView)footer.find(R.id.iv_editor);
			iv_editor2 = (ImageView)footer.find(R.id.iv_editor2);
			tv_title = (TextView)footer.find(R.id.tv_title);
			tv_name = (TextView)footer.find(R.id.tv_name);
			// Share-Btn
			iv_xiaobian_share_btn = (RelativeLayout)footer.find(R.id.iv_xiaobian_share_btn);
			tv_xiaobian_title = (TextView)footer.find(R.id.tv_xiaobian_title);
			tv_xiaobian_bg = (TextView)footer.find(R.id.tv_xiaobian_bg);
			bottom_tip_text = (TextView)footer.find(R.id.bottom_tip_text);
			bottom_tip_2_text = (TextView)footer.find(R.id.bottom_tip_2_text);
			iv_xiaobian_dashang_content = (TextView)footer.find(R.id.bottom_tip_3_text);
			iv_xiaobian_share_btn_number = (TextView)footer.find(R.id.iv_xiaobian_share_btn_number);
			iv_xiaobian_share_btn_icon = (ImageView)footer.find(R.id.iv_xiaobian_share_btn_icon);
			// Question
			iv_question_arrow = (ImageView)footer.find(R.id.iv_question_arrow);
			// 推荐列表
			ll_lv_select_recommend = (LinearLayout)footer.find(R.id.ll_lv_select_recommend);
			lv_select_recommend = (MyListView)footer.find(R.id.lv_select_recommend);
			tv_recommend_header = (TextView)footer.find(R.id.tv_recommend_header);
			ll_recommend_below = (LinearLayout)footer.find(R.id.ll_recommend_below);
			// The adapter is given the recommendList field itself, which is created with the
			// activity, so it is never null here.
			RecomAdapter = new RecomAdapter(recommendList);
			lv_select_recommend.setAdapter(RecomAdapter);
			// 推荐尾部文本
			tv_more_recommend = (TextView)footer.find(R.id.tv_more_recommend);
			
	}
	
	// 下载相关
	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// get complete download id
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The system sends this broadcast for every finished download on the device, so only
			// the id this activity started is handled; -1 is the fallback when the extra is
			// absent.
			if (completeDownloadId == downloadId) {
				// Both refreshes run before the status check, so they happen for failed downloads
				// as well as successful ones.
				process();
				updateView();
				// Only success hides the progress row, clears the downloading flag and starts the
				// install; a failed download leaves both as they were.
				if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					// This path is rebuilt from appFiles and FILE_NAME rather than read from the
					// download record, so it must name the same file the download was written to.
					String apkFilePath = appFiles + File.separator
							+ FILE_NAME;
					Toast.makeText(context, " 下载完成", Toast.LENGTH_SHORT)
							.show();
					Log.i("AAA", "apkFilePath::" + apkFilePath);
					hide(ll_pb);
					// Cleared before install so the flag is already false when the installer takes
					// over.
					isDwonloading = false;
					install(context, apkFilePath);
				}
			}
		}
	}

	/**
	 * 展示相关
	 */

	@Override
	protected void process() {
		// 顶部全隐藏
		hide(topbar_hot_remind);
		// Top banner, push entry and popup all start hidden on every call to process().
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
			hide(menu_in_text);
		}
		
		// 如果是初始安装,弹窗选择性別
		if (ActivityUtil.isFirstStart(sp)) {
			showGender();
		}
		
		// 记录当前版本号
		sp.setValue("versionCode", ActivityUtil.getVersionCode(context));

		// 如果当前有昵称，更新昵称
		updateNick();

		// 如果是选择了收藏并分享模式
		if (sp.getValue("shareAndFav", true)) {
			// Writes back the value just read, so on first run the default of true is persisted.
			sp.setValue("shareAndFav", true);
			menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_open);
		} else {
			sp.setValue("shareAndFav", false);
			menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_off);
		}
		
		// 判断当前状态为哪一个 ,修改其他信息
		updateNightModel();		
		// The top bar and bottom bar follow the tab type stored in MyApplication, not a value
		// local to this activity.
		updateTopBarAndBottom(MyApplication.type);
		showOrHideRemind();
		
		// 初始化ExpandableListview
		List<Child_Content> child_list = new ArrayList<Child_Content>();
		Child_Content temp_child_list_item = new Child_Content();
		
		temp_child_list_item.setChild_name("夜间模式");
		temp_child_list_item.setChild_tv("");
		// A missing showmodel counts as day mode; in day mode the night-mode switch shows its off
		// icon.
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			temp_child_list_item.setChild_icon(R.drawable.menu_iv_collectionshare_off);
		} else {
			temp_child_list_item.setChild_icon(R.drawable.menu_iv_collectionshare_open);
		}
		 
		
		// update_menu defaults to true, so the hot badge shows until something stores false.
		if (sp.getValue("update_menu", true)) {
			temp_child_list_item.setChild_remind(R.drawable.hot_remind);
		} else {
			// 0 is never a valid resource id, so it marks "no badge" instead of naming a drawable.
			temp_child_list_item.setChild_remind(0);
		}
		child_list.add(temp_child_list_item);
		
		// 添加第二个数据
		Child_Content temp_child_list_item1 = new Child_Content();
		 
		temp_child_list_item1.setChild_name("清除缓存");
		temp_child_list_item1.setChild_tv("");
		temp_child_list_item1.setChild_icon(0);
		temp_child_list_item1.setChild_remind(0);

		child_list.add(temp_child_list_item1);

		// 添加第三个数据
		temp_child_list_item = new Child_Content();
		 
		temp_child_list_item.setChild_name("收藏并分享");
		temp_child_list_item.setChild_tv("");
		// Reads the same shareAndFav key that was persisted above, so this switch matches the menu
		// icon set earlier.
		if (sp.getValue("shareAndFav", true)) {
			temp_child_list_item.setChild_icon(R.drawable.menu_iv_collectionshare_open);
		} else {
			temp_child_list_item.setChild_icon(R.drawable.menu_iv_collectionshare_off);
		}
		temp_child_list_item.setChild_remind(0);
		child_list.add(temp_child_list_item);
		// 添加第四个数据
		Child_Content temp_child_list_item2 = new Child_Content();
		
		temp_child_list_item2.setChild_name("检查更新");
		// The version name gets a "v" prefix, e.g. "1.2" is shown as "v1.2".
		temp_child_list_item2.setChild_tv("v" + (ActivityUtil.getVersionName(context)));
		temp_child_list_item2.setChild_icon(0);
		temp_child_list_item2.setChild_remind(0);
		child_list.add(temp_child_list_item2);
		 
		// 添加第五个数据
		Child_Content temp_child_list_item3 = new Child_Content();
		 
		temp_child_list_item3.setChild_name("意见箱");
		temp_child_list_item3.setChild_tv("");
		temp_child_list_item3.setChild_icon(0);
		temp_child_list_item3.setChild_remind(0);
		child_list.add(temp_child_list_item3);
		parent_list = new ArrayList<Parent_Content>();
		 
		Parent_Content temp_parent_list_item = new Parent_Content();
		temp_parent_list_item.setParent_icon(R.drawable.menu_settings);
		temp_parent_list_item.setParent_name("设置");
		
		// A single "设置" group holds all five children, in the order they were added above.
		temp_parent_list_item.setChild_list(child_list);
		parent_list.add(temp_parent_list_item);
		// The adapter receives the handler and sp along with the data, so it can act on taps on
		// these items.
		lv_adapter = new ElistviewAdapter(context, parent_list,hand,sp);
		e_lv.setAdapter(lv_adapter);

		// ------------------------------- 下载相关------------------------------------

		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// Assigned before the receiver is registered below, because onReceive reads
		// downloadManagerPro and a broadcast can arrive as soon as registration returns.
		downloadManagerPro = new DownloadManagerPro(manager);
		downloadObserver = new DownloadChangeObserver();
		completeReceiver = new CompleteReceiver();

		/** register download success broadcast **/
		registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
	}
	 
	/**
	 * 判断当前夜间状态
	 */
	private void updateNightModel() {
		// A missing showmodel counts as day mode, matching the night-mode item in the menu.
		if ("day".equals(sp.getValue("showmodel","day"))) {
			 topbar_iv_menu.setImageResource(R.drawable.btn_menu_default);
		} else {
			 topbar_iv_menu.setImageResource(R.drawable.btn_menu_default_night);
		}
	}
	
}

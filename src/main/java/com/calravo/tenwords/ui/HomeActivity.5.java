package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.pulltorefresh.library.PullToRefreshBase;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.DateTimeUtils;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.AppInfo;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.ElevenInfo;
import com.calravo.tenwords.vo.ListContent;
import com.calravo.tenwords.vo.MyRequest;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity {
	private ImageView banner_iv;
	private PullToRefreshListView mPullRefreshListView;
	private boolean isPullDownReresh = false;
	private ListView mainList;
	private TextView tv_footer_result;
	private ImageView tv_nodata;
	private TextView tv_commit;
	private EditText et_entry_answer, et_entry_answer2;
	
	private RelativeLayout iv_xiaobian_share_btn;
	private ImageView iv_editor2;
	
	private Button bt_share;
	
	private ImageView iv_app;
	private LinearLayout ll_editor;
	private TextView tv_more_recommend;
	
	private LinearLayout ll_tenwords,ll_tenpics,ll_tenthings;
	private FrameLayout fl_tenwords,fl_tenpics,fl_tenthings;
	
	private ImageView topbar_iv_menu,topbar_iv_share,hotapp;
	
    //*********************侧滑部分*****************************
	private ArrayList<Content> queryContentTable;
	private ElevenInfo queryQuestionTable;
	private RelativeLayout menu_rl_favorites,menu_rl_clearcache,menu_rl_update,menu_rl_feedback,menu_rl_collectionshare,menu_rl_popularapp,menu_rl_in;
	private RelativeLayout menu_rl_tenwords,menu_rl_tenpics,menu_rl_tenthings;
    private RelativeLayout menu_rl_push_apk;
    private TextView menu_tv_push_name;
    private ImageView menu_iv_push_icon;
    private ImageView menu_rl_push_divier;
    private ProgressBar menu_push_pb;    
    //*********************侧滑部分*****************************
    private boolean local_flag;
    private RelativeLayout top_rl_banner;
    private ImageView top_iv_banner,top_banner_canel;
    
    private RelativeLayout rl_go_edit;
    private Button pop_bt_go;
    private ImageView pop_iv_canel;
    
	private ElevenInfo elevenInfo;

	private void contentShare() {
		
		// The share date is taken in GMT+8, not in the device time zone.
		Time time = new Time("GMT+8"); 
		time.setToNow();
		
		int year = time.year; 
		// Time.month counts from 0, so 1 is added to get the calendar month.
		int month = time.month + 1; 
		int day = time.monthDay;
		
		String year_ = year+""; 
		String month_ = "";
		String day_ = "";
		
		// Month and day are padded to two digits so the date is always yyyyMMdd, e.g. month 3 and
		// day 5 give "0305".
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
	        
		String shareurl = "http://api.example/android/mobile/shareAll.php?tagid="
	    		   +MyApplication.type+"&date="+date;

		Log.i("content_share_Fav", shareurl);
	    String share_thumb = "http://api.example/android/img/share/xb.png";
		imageLoader.displayImage(share_thumb, iv_editor2, imageOptions);
		Log.i("content_share_thumb", share_thumb);
		Content content = new Content();
		content.setTypeID(MyApplication.type);
		content.setId(100L);
		content.setText(text);
		content.setShareurl(shareurl);
		content.setThumbimg(share_thumb);
        bundle = new Bundle();
        bundle.putSerializable("content", content);
        bundle.putBoolean("copy_flag", false);
		goToActivity(ShareActivity.class, bundle);
	
	}
	
	
	private void updateApk() {
		
		/*更新提示框*/
		UmengUpdateAgent.update(this);
		// Automatic popup is turned off so that the listener below decides what to show for each
		// status.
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
	
	private void feedBack(){
		    agent.startFeedbackActivity();
	}
	

	/**
	 * Needs a non-null result and elevenInfo already holding the question; the answer must match
	 * getQresult() exactly, case and spacing included.
	 */
	private void handGuessResult(String result){
		show(tv_footer_result);
		tv_footer_result.setGravity(Gravity.CENTER);
		if(result.equals(elevenInfo.getQresult())){
			tv_footer_result.setTextColor(getResources().getColor(R.color.light_green));
			tv_footer_result.setText("恭喜您，答对了！分享给你的朋友吧！");
		}else{
			tv_footer_result.setTextColor(getResources().getColor(R.color.question_red));
			tv_footer_result.setText("-_-!抱歉，答案错误");
		}			
	}
	
	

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
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The refresh work is posted 50 ms later rather than run inside the callback.
					handler.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                	MobclickAgent.onEvent(context, "a_ten_pulldown_refresh");
	            			mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间："+DateTimeUtils.getPullCurrentDate());
	            			if (NetworkUtil.isAvailable(context)) {
	            				isPullDownReresh = true;
	            				int pullnum = sp.getValue("pullNumPop", 1);
	            				// This counter grows by one on each refresh with a network and is
	            				// reset to 0 by getData when the date changes.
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
	
	@Override
	protected synchronized void getData() {
		
		// A pull-down refresh always goes to the network; otherwise the local tables are used
		// unless sp reports that the index content for this type needs changing.
		if(!isPullDownReresh && !sp.needChangeIndexContent(context,MyApplication.type)){

            local_flag = true;
			getDataFromLocal(MyApplication.type);
		}else{

            local_flag = false;
			getDataFromNetWork(MyApplication.type);
		}
		/*从网络下载广告apk的Banner（侧滑）的内容*/
		getAdvMenuPushApk();
		/*日期改变时广告的取消标记设为false*/
		if(sp.dateChang()){
			sp.setValue("canel_top_banner_tenw", false);
			sp.setValue("canel_top_banner_tenp", false);
			sp.setValue("canel_top_banner_tenh", false);
			sp.setValue("pullNumPop", 0);
			sp.setValue("save_date", sp.getDateByNumber());
		}
		
		/*从网络下载广告的Banner（顶部）的内容*/
		LogUtil.i("HomeActivity", "进入广告下载");
		// Each of types 1, 2 and 3 has its own cancel flag, so closing the banner on one tab does
		// not hide it on the others; any other type fetches no top banner.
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
        if (NetworkUtil.isAvailable(context)) {
            // Request id 36 with reqid 3 is the side-menu item; the top banner below uses id 35
            // with reqid 2.
            MyRequest request = new MyRequest("http://api.example", "/android/recommend2.php", generateTopBannerParams(3));
            new BetterNetWorkTask(this).execute(this, 36, new NetRequest(request, false, AppInfo.class));
        } else {
        	// Offline, the whole push item in the menu is hidden, including its progress bar and
        	// divider, rather than left empty.
        	hide(menu_rl_push_apk).hide(menu_iv_push_icon).hide(menu_tv_push_name).hide(menu_push_pb).hide(menu_rl_push_divier);	
        }
    }
	
	
    
    
    /**
     * 从网络获取最新的广告 (顶部)
     * */
    private void getAdvertising() {
        if (NetworkUtil.isAvailable(context)) {
          	MyRequest request = new MyRequest(targetUrl, "/android/recommend2.php", generateTopBannerParams(2));
            new BetterNetWorkTask(this).execute(this, 35, new NetRequest(request, false, AppInfo.class));
        } else {
        	// Offline, the top banner and its close button are hidden together.
        	hide(top_rl_banner).hide(top_iv_banner).hide(top_banner_canel);  
        }
    }
	
    
    
    /**
     * Reads the UMENG_CHANNEL entry from the manifest meta-data; if the package cannot be found,
     * an empty channel is returned.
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
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("reqid", reqid);
		fastJson.put("tagid", MyApplication.type);
		fastJson.put("versionCode", ActivityUtil.getVersionCode(context));
		fastJson.put("channel", getChannel());
		LogUtil.i("HomeActivity", "--daff----------"+fastJson.toJSONString());
		return fastJson.toJSONString();
	}
	
	
	private synchronized void getDataFromLocal(int Type) {
		queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(Type);
		queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(Type);
		Log.i("elevenInfo", "从本地请求数据::::::queryQuestionTable"+queryQuestionTable);
		// A content list of one row or fewer counts as no cached data, and the whole page is
		// reloaded from the network, not just the missing part.
		if(queryContentTable == null || queryContentTable.size() <=1 || queryQuestionTable == null){
			getDataFromNetWork(Type);
		}else{
			hide(tv_nodata);
			handle(Type, queryContentTable);
			// Request id 11 is the question slot; the network path below uses the same id.
			handle(11, queryQuestionTable);
		}
	}
	
	private synchronized void getDataFromNetWork(int type) {
		if (NetworkUtil.isAvailable(context)) {
            show(mainList).hide(tv_nodata);
            // A pull-down refresh shows its own loading header, so the waiting dialog is shown
            // only for other loads.
            if(!isPullDownReresh){
            	showMyDialog(R.string.waiting);
            }
            
			// 请求首页列表内容
			MyRequest request = new MyRequest(targetUrl,
					"/android/index.php", generateParams(type));

			// The list request uses the type itself as its request id, and the question request
			// uses 11, so the two responses are told apart by id.
			new BetterNetWorkTask(context).execute(this, type, new NetRequest(request, false, ListContent.class));
			// 请求题目内容
			MyRequest request_2 = new MyRequest(targetUrl,
					"/android/quiz4.php", generateElevenParams(type));
			new BetterNetWorkTask(context).execute(this, 11, new NetRequest(request_2, false, ElevenInfo.class)); 
			Log.i("elevenInfo", "从网络请求数据::::::");
			dashangChange(MyApplication.type);
			
		}else {
			MobclickAgent.onEvent(context, "a_netfail");
			showNoNetWorkOrServiceError();
		}
	}
	
	//生成 json String
	private String generateParams(int type) {
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("imei", DeviceUtil.getImei(context));
		Log.i("MyApplication.xinge_token", MyApplication.xinge_token);
		fastJson.put("deviceToken", MyApplication.xinge_token);
		fastJson.put("push_flag", "xinge");
		fastJson.put("uid", sp.getValue("uid", 0L));
		LogUtil.i("HomeActivity", "11111111111: "+ sp.getValue("uid", 0L));
		fastJson.put("appTypeId", 1);
		// userflag is 1 only for a stored user_id above 0; a missing id reads as -1 and gives 0.
		fastJson.put("userflag", sp.getValue("user_id", -1) <= 0 ? 0 : 1);
		fastJson.put("versionCode", ActivityUtil.getVersionCode(context));
		fastJson.put("typeid", type);
		fastJson.put("gender", sp.getValue("gender", 0));
		fastJson.put("channel", getChannel());
		// Sends whether Wi-Fi is active, not just whether a network is present.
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
		fastJson.put("pullNum", sp.getValue("pullshowpop", 0));
		fastJson.put("channel", getChannel());
		fastJson.put("appTypeId", "1");
		return fastJson.toJSONString();
	}
	
	/**
	 * Differs from generateSplashPicParams only in reqid, 1 here and 0 there.
	 */
	private String generateDaShangParams(int type) {
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("type", 1);
		fastJson.put("tagid", type);
		fastJson.put("reqid", 1);
		return fastJson.toJSONString();
	}
	
	private String generateSplashPicParams(int type) {
		JSONObject fastJson = new JSONObject();
		fastJson.put("app_key", "android");
		fastJson.put("type", 1);
		fastJson.put("tagid", type);
		fastJson.put("reqid", 0);
		return fastJson.toJSONString();
	}
	
	
}

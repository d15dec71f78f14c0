package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.MainAdapter;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.DashangContent;
import com.calravo.tenwords.vo.IdoContent;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.RecomInfo;
import com.calravo.tenwords.vo.SplashPicContent;
import com.calravo.tenwords.web.DownloadManagerPro;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity  {

	private RelativeLayout lv_main;

	private DownloadManagerPro downloadManagerPro;
	private long downloadId;

	private RelativeLayout banner_guangdiantong;
	private LinearLayout top_ad_rl;

	private TextView iv_xiaobian_dashang_content;  //打赏人数
	private ListView mainList;
	private MainAdapter adapter;
	private RecomAdapter RecomAdapter;
	private SharedPreferences shp;
	
	private TextView menu_in_text;//转到咪哟界面所用文本
	private ImageView topbar_menu_remind;

	
	 /**
	  * Returns a whole percentage string, truncated, e.g. 1 of 3 bytes gives "33%". A zero or
	  * negative count or total gives "0%", and a count past the total is held at "100%".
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
	 

 static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
 public static CharSequence getAppSize(final long size) {

         // Zero and negative sizes both read "0M", not "0B".
         if (size <= 0 ) {
                 return "0M";
         }
         // 1048576 is 1024 * 1024. For example, 1572864 gives "1.5M", 1536 gives "1.5K" and 500
         // gives "500B". The format keeps at most two decimals and drops trailing zeros.
         if (size >= 1048576) {
                 StringBuilder sb = new StringBuilder(16);
                 sb.append(DOUBLE_DECIMAL_FORMAT.format((double) size / 1048576)).append("M");
                 return sb;
         } else if (size >= 1024) {
                 StringBuilder sb = new StringBuilder(16);
                 sb.append(DOUBLE_DECIMAL_FORMAT.format((double) size / 1024)).append("K");
                 return sb;
         } else {
                 return size + "B";
         }
 }
 
 /**
  * Request code 51 tags this response for the shared network callback. When offline and an openid
  * is stored, the label is hidden if its text is blank and shown otherwise.
  */
 private synchronized void getDataFromNetWorkIdo() {
     if (NetworkUtil.isAvailable(context)) {
             MyRequest req = new MyRequest(targetUrl, "/android/mobile/homenum.php", 
            		 generateParamsIdo());
             new BetterNetWorkTask(context).execute(this, Integer.valueOf(51),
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
  * TreeMap keeps the keys sorted (channel, uid, versionCode). A missing uid is sent as "0".
  */
 public Map<String, String> generateParamsIdo() {
     TreeMap<String, String> params = new TreeMap<String, String>();
     params.put("uid", "" + sp.getValue("uid", 0l));
     LogUtil.i("HomeActivity", "22222222: "+ sp.getValue("uid", 0l));
     params.put("versionCode", ""+ActivityUtil.getVersionCode(context));
     params.put("channel",getChannel());
     return params;
 }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are handled here only when the superclass did not consume them.
		if (!super.onKeyDown(keyCode, event)) {
			// 主页按了MENU键时
			if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// MENU presses are swallowed on the home page.
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// With the drawer closed, BACK opens it. Only a BACK press while it is open asks
				// to exit.
				if (!mMenuDrawer.isMenuVisible()) {
					// 如果左菜单是关闭状态
					mMenuDrawer.toggleMenu();
				} else {
			        new AlertDialog.Builder(this) 
			            .setTitle(R.string.exit_app) 
			            .setMessage(R.string.exit_description) 
			            .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			                public void onClick(DialogInterface dialog, int which) {
			                	// The shown count is saved under "idoNum" before the app exits.
			                	sp.setValue("idoNum", menu_in_text.getText().toString().trim());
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

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // This switches on the result code, so any child returning 999 triggers the report, whatever
      // the request code.
      switch (resultCode) {
      case 999:
    	  senFavTongJiToService("-1",null);
    	 break;
      }
    }


/***************************************类项分割线*************************************************/

    /*
     * 对共享参数变更监听的通用方法
     */
	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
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
		// Both requests use the same endpoint. Codes 62 and 63 and the two response classes tell
		// the replies apart.
		MyRequest req = new MyRequest(targetUrl, "/android/showpic.php", generateDaShangParams(div));
		new BetterNetWorkTask(context).execute(this, Integer.valueOf(62),
				new NetRequest(req, false, DashangContent.class));
		MyRequest req1 = new MyRequest(targetUrl, "/android/showpic.php", generateSplashPicParams(div));
		new BetterNetWorkTask(context).execute(this, Integer.valueOf(63),
				new NetRequest(req1, false, SplashPicContent.class));
	}

	/*****************************************内部类项分割线****************************************************/

	/**
	 * 热播Adapter
	 */
	public class RecomAdapter extends BaseAdapter {
		private List<RecomInfo> RecomList;
		public RecomAdapter(List<RecomInfo> RecomList) {
			this.RecomList = RecomList;
		}

		@Override
		public int getCount() {

			return RecomList.size();
		}

		/**
		 * Always null; callers must go through RecomList by position.
		 */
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
            final RecomInfo info = RecomList.get(position);
            ViewHolder holder;
            // Recycled rows keep their old state. Every branch below therefore sets colours, text,
            // listener and badge visibility on each bind.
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
            // The listener is set again on each bind so it captures this row's info, not the one
            // the view last showed.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {

                   @Override
                   public void onClick(View arg0) {
                           MobclickAgent.onEvent(context, "a_jingxuan_list");  //项自定义事件统计
                           bundle = new Bundle();
                           if ("day".equals(sp.getValue("showmodel", "day"))) {
                                   // The content URL gets &uid= (default -1) and &night=0 for day
                                   // mode or 1 otherwise.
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
                   		// The read flag key is wid + "already_read" + uid, e.g. wid 42 and uid 7
                   		// give "42already_read7". It must match the key checked below, where a
                   		// missing uid is 0.
                   		shp.edit().putBoolean(info.getWid() + "already_read" + sp.getValue("uid", 0l) , true).commit();
                   		((ImageView)arg0.findViewById(R.id.new_corner_flag)).setVisibility(View.GONE); 

                           goToActivity(HotDeatilWebActivity.class, bundle);
                   }
            });
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = sDateFormat.format(new Date());
			// The badge shows only for items dated today in yyyy-MM-dd form and not yet opened by
			// this uid.
			if(date.equals(info.getDatetime()) && !shp.getBoolean(info.getWid() + 
					"already_read" + sp.getValue("uid", 0l) ,false)){
				holder.new_corner_flag.setVisibility(View.VISIBLE);
			}else{
				holder.new_corner_flag.setVisibility(View.GONE); 
			}
            return convertView;
        }

	}
    class ViewHolder {
    	ImageView image;
    	TextView tv_text, tv_time, tv_sharenum;
    	ImageView iv_hot_share;
    	RelativeLayout rl_item;
    	ImageView new_corner_flag;
    }

	int i;

	/*****************************************内部类项分割线****************************************************/

	/**
	 * 下载完成广播接收器
	 */
	class CompleteReceiver extends BroadcastReceiver {
		/**
		 * 当前下载任务完成且状态为下载成功时，隐藏进度并安装apk
		 */
	  @Override
      public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1. Broadcasts for any other download id are ignored.
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (completeDownloadId == downloadId ) {
          // Progress is pushed before the status check, so the view gets a final update even when
          // the download failed.
          process();
		  updateView();
          if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
        	  final String apkFilePath = appFiles + File.separator + FILE_NAME;
        	  Toast.makeText(context, " 下载完成" , Toast.LENGTH_SHORT).show();
        	  Log.i("AAA", "apkFilePath::" +apkFilePath);
        	  hide(ll_pb);
        	  isDwonloading = false;
        	  install(context,apkFilePath);
          } 
        }
      }
    }


	/**
	  * 下载变化观察类
	  * 即观察将要下载的文件是否发生变化
	  */
	 class DownloadChangeObserver extends ContentObserver {

	  /**
	   * Callbacks are delivered through handler rather than on the thread that fired the change.
	   */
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
		// Each call builds its own executor and runs updateView once on it.
		ScheduledExecutorService sch = Executors.newScheduledThreadPool(3);
		Runnable able = new Runnable() {
			@Override
			public void run() {
				updateView();
			}
		};
		sch.execute(able);
	 }

	 private LinearLayout ll_pb;

	/**
	  * 把下载进度和状态发给handler更新view
	  */
	  private void updateView() {
		  int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		  Message msg = new Message();
		  // The handler for 119 must read the three fields in this order from getBytesAndStatus:
		  // arg1, arg2, then obj (boxed as an Integer).
		  msg.what = 119;
		  msg.arg1 = bytesAndStatus[0];
		  msg.arg2 = bytesAndStatus[1];
		  msg.obj = bytesAndStatus[2];
		  handler.sendMessage(msg);
	  }

	  public static  String FILE_NAME = "tenwords.apk";

	  /**
	   * 安装应用
	   * @param filePath
	   * 安装文件的路径
	   */
	  public static boolean install(Context context ,String filePath) {
		  Intent i = new Intent(Intent.ACTION_VIEW);
		  File file = new File(filePath);
		  // Returns false without starting anything when the path is not an existing, non-empty
		  // regular file.
		  if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
			  return false;
		  }
		  i.setDataAndType(Uri.parse("file://" + filePath),
				  "application/vnd.android.package-archive");
		  // NEW_TASK is required because the context may not be an activity, such as the
		  // receiver's context.
		  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  context.startActivity(i);
		  return true;
	  }

	  private boolean isDwonloading;

	  private View headerView;
	  
	  
	  public void ad_position_change() {
			// With no stored value the default is -3, which takes the else branch. Values of -30
			// or lower move the header from the list into the top bar.
			int ishind = sp.getValue("showAd", -3);
			if (ishind <= -30) {
				if (headerView != null
						&& mainList.getHeaderViewsCount() == 3) {
					mainList.removeHeaderView(headerView);
				}
				// The check keeps repeated calls from adding the header to the top bar twice.
				if (top_ad_rl.findViewById(R.id.banner_guangdiantong) == null) {
					top_ad_rl.setVisibility(View.VISIBLE);
					// The add runs 1000 ms later on this thread's looper, after this method has
					// returned.
					Handler handler = new Handler();  
				    handler.postDelayed(new Runnable() {  
				        @Override
				        public void run() {  
				        	top_ad_rl.addView(headerView);  
				        }  
				    }, 1000);  

	                // The list is anchored below the ad bar here and below the top bar in the
	                // other branch.
	                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) lv_main.getLayoutParams();  
	                lp1.addRule(RelativeLayout.BELOW, R.id.top_ad_rl);
	                lv_main.setLayoutParams(lp1); 
				}
			} else {
				top_ad_rl.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) lv_main.getLayoutParams();  
                lp1.addRule(RelativeLayout.BELOW,R.id.topbar);  
                lv_main.setLayoutParams(lp1); 
				top_ad_rl.removeView(headerView);
				// ListView headers need AbsListView.LayoutParams, so the params left over from the
				// top bar are replaced before the header is added back.
				headerView.setLayoutParams(new AbsListView.LayoutParams(  
						AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));  //修复广点通
				// Fewer than 3 headers is taken to mean headerView is not in the list yet, which
				// keeps it from being added twice.
				if (mainList.getHeaderViewsCount() < 3) {
					mainList.addHeaderView(headerView);
					adapter.notifyDataSetChanged();
				}
			}

	  }
  }

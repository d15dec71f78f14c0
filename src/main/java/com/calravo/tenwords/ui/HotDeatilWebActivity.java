/*
 * Shows a hot-item detail page in a WebView. The URL and the push flag come from the launching
 * Intent's extras, and the page loads in getData with a progress bar that hides once loading
 * reaches 100. Sharing builds a Content from the extras, hands it to handler as message 25, and
 * then reports the share to hotshare.php with tag 61. The menu icon and the back key share one
 * navigation rule: step back through web history, and when none is left, finish, opening
 * HomeActivity first if the backFromPush preference is set and this launch was not flagged
 * backfrompush.
 */
package com.calravo.tenwords.ui;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.tenwords.R;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.BaseVo;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.MyRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 热门详情网页
 */
public class HotDeatilWebActivity extends BasePageActivity {


	
    private ImageView topbar_iv_menu;
    private TextView topbar_iv_title;
	private ImageView topbar_iv_refresh;
	private WebView webview; 
	private ProgressBar mProgressBar;
	/**
	 * Set from the backfrompush extra; getBoolean gives false when that extra is absent.
	 */
	private Boolean backfrompush_flag;
	private Button hot_share;
	private String path;
	

	@Override
	protected int setContentView() {
		// The launching Intent must carry extras, and ContentUrl is the address that getData
		// loads.
		path = getIntent().getExtras().getString("ContentUrl");
		backfrompush_flag = getIntent().getExtras().getBoolean("backfrompush");

		return R.layout.hot_deatil_webview;
	}

	@Override
	protected void findViewById() {
		topbar_iv_menu = finder.find(R.id.topbar_iv_menu);
		topbar_iv_title = finder.find(R.id.topbar_iv_title);
		// The refresh icon is the view with id topbar_iv_share, which is why onClick handles
		// refresh under that id.
		topbar_iv_refresh = finder.find(R.id.topbar_iv_share);
		
		hot_share = finder.find(R.id.hot_detail_share);
		webview = finder.find(R.id.hot_webview);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.removeAllViews();
		webview.clearCache(true);
		// The background follows the showmodel preference: the day colour when it is unset or
		// "day", the night colour for any other value.
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			webview.setBackgroundColor(this.getResources().getColor(R.color.bg));
		}else{
			webview.setBackgroundColor(this.getResources().getColor(R.color.bg_night));
		}
		mProgressBar = (ProgressBar) this.findViewById(R.id.progressWebLoad);
		mProgressBar.setMax(100);
	}

	@Override
	protected void process() {
		show(topbar_iv_menu);
		show(topbar_iv_title);
		show(topbar_iv_refresh);
		
		if ("day".equals(sp.getValue("showmodel", "day"))) {
			topbar_iv_menu.setImageResource(R.drawable.return_icon);

			topbar_iv_refresh.setImageResource(R.drawable.refresh_icon);
		} else {
			topbar_iv_menu.setImageResource(R.drawable.return_icon_night);

			topbar_iv_refresh.setImageResource(R.drawable.refresh_icon_night);
		}
		
		topbar_iv_title.setText(this.getResources().getString(R.string.webview_hot_title));
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.hot_detail_share:
			MobclickAgent.onEvent(context, "a_jingxuandetail_share");
			Content con = new Content();
			con.setThumbimg(getIntent().getExtras().getString("Imgurl"));
			con.setShareurl(getIntent().getExtras().getString("Shareurl"));
			con.setText(getIntent().getExtras().getString("Title"));
			con.setTypeID(202);
			// Message 25 with arg1 1 goes to the inherited handler, carrying only the thumbnail,
			// share URL and title taken from the extras.
			Message msg = new Message();
			msg.what = 25;
			msg.arg1 = 1;
			msg.obj = con;
			handler.sendMessage(msg);
			// The Wid extra defaults to 0 when missing, and the reply is parsed as a plain BaseVo
			// under tag 61.
			MyRequest req = new MyRequest(targetUrl, "/android/mobile/hotshare.php",
					generateShareTongJi(getIntent().getExtras().getLong("Wid")));
			new BetterNetWorkTask(context).execute(this, 61,
					new NetRequest(req, false, BaseVo.class));
			break;

		case R.id.topbar_iv_menu:
			
			if (webview.canGoBack()) {
				  webview.goBack();
				 }else{
					 // 只有 推送进入最后一级时，才返回到主页

							 if (!backfrompush_flag&&sp.getValue("backFromPush", false)) {
								 // Example: with backFromPush true and no backfrompush extra, this
								 // opens HomeActivity and resets the preference to false, so only
								 // the first such exit does it.
								 Intent intent = new Intent(this, HomeActivity.class);
								 startActivity(intent);
								 sp.setValue("backFromPush", false);
							 }
							 finish();

					
				 }
			ActivityUtil.runActivityAnim(this, true);
			break;
		case R.id.topbar_iv_share:
			// The cache is cleared and progress set to 0 before reload, so the page is fetched
			// again and the bar fills from empty.
			webview.clearCache(true);
			show(mProgressBar);
			mProgressBar.setProgress(0);
			webview.reload();
			break;
		}
	}
	
	
	

	@Override
	protected void setListener() {
		topbar_iv_menu.setOnClickListener(this);
		topbar_iv_refresh.setOnClickListener(this);
		
		hot_share.setOnClickListener(this);
	}

	
	
	/**
	 * Returns a JSON string holding the item id, the stored uid (0 when none is stored) and the
	 * current network type.
	 */
	protected String generateShareTongJi(long wid) {

		JSONObject json = new JSONObject();
		json.put("app_key", "android");
		json.put("wid", wid);
		json.put("uid", sp.getValue("uid", 0l));
		json.put("network", NetworkUtil.getNetType(context));

		return json.toJSONString();

	}
	

	@Override
	protected void getData() {
		
		webview.setWebChromeClient(new WebChromeClient(){
			   @Override 
			   public void onProgressChanged(WebView view, int newProgress) { 
			    super.onProgressChanged(view, newProgress);
			    mProgressBar.setProgress(newProgress);
			    // At 100 the bar hides, and any lower value shows it again, so a reload brings it
			    // back.
			    if (newProgress == 100) { 
			     hide(mProgressBar); 
			    } else { 
			     show(mProgressBar); 
			    } 
			   } 
			  });
		      
			  webview.setWebViewClient(new WebViewClient() 
			  { 			  
			   @Override 
			   public void onReceivedError(WebView view, int errorCode, 
			     String description, String failingUrl) { 
			    super.onReceivedError(view, errorCode, description, failingUrl); 
			   } 
			  });
			  
		
			  webview.loadUrl(path);
	}

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back handling runs only when the superclass did not consume the key, and only on
		// ACTION_DOWN; the value returned comes from a second super.onKeyDown call.
		if (!super.onKeyDown(keyCode, event))
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				 if (webview.canGoBack()) {
					  webview.goBack();
					 }else{
						 // 只有 推送进入最后一级时，才返回到主页

								 if (!backfrompush_flag&&sp.getValue("backFromPush", false)) {
									 Intent intent = new Intent(this, HomeActivity.class);
									 startActivity(intent);
									 sp.setValue("backFromPush", false);
								 }
								 finish();

						
					 }
				ActivityUtil.runActivityAnim(this, true);

			}
		return super.onKeyDown(keyCode, event);
	}


}

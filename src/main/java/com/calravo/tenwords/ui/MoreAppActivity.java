/*
 * Fetches recommended apps from moreapp.php under tag 71 and lets the user download and install
 * one by tapping its row. The apps list is shared: handle appends the server's items and notifies
 * the adapter, while getView and the item click both index into it by position. A downloading flag
 * allows one download at a time; it is set before the request and cleared in both the success and
 * failure callbacks. The top-bar button and the back key close the screen.
 */
package com.calravo.tenwords.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.tenwords.R;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.ApkUtil;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.AppInfo;
import com.calravo.tenwords.vo.ListAppInfo;
import com.calravo.tenwords.vo.MyRequest;
import com.github.kevinsawicki.wishlist.Toaster;

/**
 * 热门应用：moreapp.php 推荐的应用（图标、名称、大小）。点一行就用 FinalHttp 把 apk 下载到
 * appFiles 再安装，和首页侧栏推荐的应用一样。
 */
public class MoreAppActivity extends BasePageActivity {

	private ListView moreapp_listView;
	private View moreapp_pb;
	private View moreapp_nodata;
	/**
	 * Backing list for the adapter; it starts empty, so the list has no rows until a successful
	 * reply arrives.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>();
	private boolean downloading;

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_moreapp;
	}

	@Override
	protected void findViewById() {
		moreapp_listView = finder.find(R.id.moreapp_listView);
		moreapp_pb = finder.find(R.id.moreapp_pb);
		moreapp_nodata = finder.find(R.id.moreapp_nodata);
	}

	@Override
	protected void process() {
		moreapp_listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a view is inflated only when there is none to reuse. Every
				// field is set again, so a reused row does not keep the previous app's icon, name
				// or size.
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.moreapp_item, null);
				}
				AppInfo app = apps.get(position);
				imageLoader.displayImage(app.getUrl(), (ImageView) convertView.findViewById(R.id.iv_app_icon),
						imageOptions);
				((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.getTitle());
				((TextView) convertView.findViewById(R.id.tv_app_size)).setText(app.getSize());
				return convertView;
			}
		});
	}

	@Override
	protected void setListener() {
		finder.find(R.id.topbar_iv_menu).setOnClickListener(this);
		moreapp_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				download(apps.get(position));
			}
		});
	}

	@Override
	protected void getData() {
		JSONObject json = new JSONObject();
		json.put("app_key", "android");
		json.put("versionCode", ActivityUtil.getVersionCode(context));
		// The channel goes with app_key and versionCode in a JSON body, not as form parameters as
		// in the other screens.
		json.put("channel", getChannel());
		MyRequest req = new MyRequest(targetUrl, "/android/moreapp.php", json.toJSONString());
		new BetterNetWorkTask(context).execute(this, 71, new NetRequest(req, false, ListAppInfo.class));
	}

	/**
	 * Reads UMENG_CHANNEL from the manifest meta-data. Any exception, including one from an absent
	 * meta-data block, yields an empty string so the request still goes out.
	 */
	private String getChannel() {
		try {
			return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void handle(int tag, Object result) {
		super.handle(tag, result);
		if (tag != 71) {
			return;
		}
		// The progress view is hidden for every reply to this tag, failures included, before the
		// result is examined.
		hide(moreapp_pb);
		ListAppInfo list = (ListAppInfo) result;
		if (list == null || list.getStatus() != 0 || list.getList() == null || list.getList().isEmpty()) {
			show(moreapp_nodata);
			return;
		}
		apps.addAll(list.getList());
		((BaseAdapter) moreapp_listView.getAdapter()).notifyDataSetChanged();
	}

	/** the checks and the download of the side menu's promoted app, then the install */
	private void download(AppInfo app) {
		// Checks run in order (storage, network, then the one-download guard), and each failure
		// only shows a toast and returns.
		if (!DeviceUtil.isAvailableSDK()) {
			Toaster.showShort(this, "当前SD卡不可用，不能下载！");
			return;
		}
		if (!NetworkUtil.isAvailable(context)) {
			Toaster.showShort(this, "当前网络不可用，无法下载");
			return;
		}
		if (downloading) {
			Toaster.showShort(this, "正在下载，请勿重复点击下载");
			return;
		}
		downloading = true;
		// File.getName keeps only the last path segment of the title, so a title such as "a/b" is
		// saved as appFiles/b.apk rather than in a subdirectory.
		final String path = appFiles + "/" + new File(app.getTitle() + ".apk").getName();
		new FinalHttp().download(app.getLoadurl().trim(), path, true, new AjaxCallBack<File>() {

			@Override
			public void onStart() {
				Toaster.showShort(MoreAppActivity.this, "正在下载...");
			}

			@Override
			public void onSuccess(File t) {
				// The flag is cleared before installing, so another row can be downloaded even if
				// the install screen is dismissed.
				downloading = false;
				Toaster.showShort(MoreAppActivity.this, "下载完成");
				ApkUtil.install(MoreAppActivity.this, new File(path));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				downloading = false;
				Toaster.showShort(MoreAppActivity.this, "下载失败，点击重新下载");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// topbar_iv_menu
		finish(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

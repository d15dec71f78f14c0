package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.MainAdapter;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.MyConstant;
import com.calravo.tenwords.util.NetworkUtil;
import com.calravo.tenwords.vo.AppInfo;
import com.calravo.tenwords.vo.ChangeHost;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.ElevenInfo;
import com.calravo.tenwords.vo.ListContent;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.User;
import com.calravo.tenwords.web.DownloadManagerPro;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.qq.e.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity {

	private MainAdapter adapter;
	private ImageView iv_editor;
	private ImageView iv_divider;
	private String xiaobian_icon_url;
	private TextView iv_xiaobian_dashang_content;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mainList;
	private View footerView;
	private boolean isPullDownReresh;
	int i;

	private ListContent listContent;
	private List<Content> contents= Collections.emptyList();
	private ElevenInfo elevenInfo;

	private AdView adView;

	private TextView menu_tv_apk_status;
	private TextView menu_in_text;
	private RelativeLayout rl_toast_view;
	private TextView tv_footer_result;
	private TextView tv_toast;

	private ImageView hotapp;
	private ImageView tv_nodata;
	private TextView pop_tv_title,pop_tv_size,pop_tv_text;
	private ImageView pop_iv_icon;
	private Button pop_bt_go;
	private RelativeLayout pop_ll_advads;

	private CompleteReceiver completeReceiver;

	private DownloadChangeObserver downloadObserver;


	private void handMainReturnResult(Object object) {

		// Math.random() is in [0, 1), so the product floors to 0, 1 or 2 and one of the three
		// editor drawables is always chosen.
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

		// Reset before the type checks so an icon URL stored for another content type does not
		// carry over.
		xiaobian_icon_url = "";

		if (MyApplication.type == 1) {
			if(!sp.getValue("dashang_1_uptext", "").equals("")){
				iv_xiaobian_dashang_content.setText(sp.getValue("dashang_1_uptext", ""));
				xiaobian_icon_url=sp.getValue("dashang_1_icon", "");
			}else{
				// The index is 0 to 4, so MyConstant.random_string2 must hold at least five
				// entries.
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


		// A remote icon replaces the random drawable only when the stored uptext for this type was
		// non-empty and set the URL.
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


			// With the adapter dropped here, the blocks below always build a new adapter and
			// reattach the footer for the new list.
			if (adapter != null)
				adapter = null;
			if (listContent != null)
				listContent = null;
			if (contents != null)
				contents.clear();

			if (object instanceof ListContent) {

				listContent = (ListContent) object;

				LogUtil.i("HomeActivity", " aa:  "+listContent.getIsShowAD());


				if (listContent.getStatus() == 0) {

					showOrHideRemind();

					// The success toast and the dialog dismissal belong to the first load; a
					// pull-down refresh shows the "already selected" toast below instead.
					if (!isPullDownReresh) {
						dismissMyDialog();
					}

					if (!isPullDownReresh) {
						showTopSuccessfulSelection();
					}

					// The load date is kept per content type under the key "save_date_" plus the
					// type number.
					sp.setValue("save_date_" + MyApplication.type, sp.getDateByNumber());
					hide(tv_nodata);

					if (isPullDownReresh) {
						isPullDownReresh = false;
						mPullRefreshListView.onRefreshComplete();
						showTopSelected();
					}


					sp.setValue("showAd", listContent.getIsShowAD());
					ad_position_change();
					showBannerAD();
					contents = listContent.getList();
					User user = listContent.getUser();

					if (contents != null) {

						MobclickAgent.onEvent(MyApplication.getInstance(),"a_ten_content_s");

						LogUtil.i("Tagfocus_main", "listContent.getTagfocus()::::"+listContent.getTagfocus());
						DatabaseUtil.getInstance(context).operateContentDB(contents,
								listContent.getTagfocus());
					}


					// The user's uid and nickname are stored only while no openid has been saved.
					if(sp.getValue("openid", null)==null){
						storeUserInfoMessage(user);
					}


					if (adapter == null) {
						if (footerView != null) {
							mainList.removeFooterView(footerView);
						}

						// Removing the footer first keeps the list from collecting one footer per
						// reload.
						mainList.addFooterView(footerView);
						adapter = new MainAdapter(contents, handler, sp,
								imageLoader);
						mainList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					LogUtil.i("HomeActivity", "返回的状态码不 为零1111111111");
				}
			} else if (object instanceof List) {
				// With nothing stored, the default 1 gives abs(1) = 1, which is below 30, so no
				// banner is shown on this path.
				if (Math.abs(sp.getValue("showAd", 1)) >= 30) {
					showBannerAD();
				}

				// This cast is unchecked: a list holding other element types only fails later,
				// when the adapter reads it.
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

			handMainListScroll();

		}else{
			LogUtil.i("HomeActivity", "AAAAAA222");
			updateTopBarAndBottom(MyApplication.type);

			if (isPullDownReresh) {
				isPullDownReresh = false;
			}
			// A null result still ends the pull-to-refresh animation so the list does not stay in
			// the refreshing state.
			mPullRefreshListView.onRefreshComplete();
			showNoNetWorkOrServiceError();
		}

	}






	@Override
	protected void checkUrl() {
		String url_temp;

		// A built-in default URL is used until a source_url has been stored.
		if(sp.getValue("source_url", null)==null) {
			url_temp = "http://www.app-host.example/android/source.html";
		} else {
			url_temp = sp.getValue("source_url", null);
		}

		MyRequest req2 = new MyRequest(url_temp, "", "");
		new BetterNetWorkTask(context).execute(this, Integer.valueOf(8),
				new NetRequest(req2, true, ChangeHost.class));
	}


	private void handMainListScroll() {

		mainList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private Animation an;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int last = mainList.getFirstVisiblePosition();

				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// The hot-app button follows the same rule in every scroll state: shown once
					// the first visible row is at position 10 or beyond.
					if (last >= 10) {
						show(hotapp);
					} else {
						hide(hotapp);
					}
					break;

				case SCROLL_STATE_TOUCH_SCROLL:
					if (last >= 10) {
						show(hotapp);
					} else {
						hide(hotapp);
					}
					break;

				case SCROLL_STATE_FLING:
					// The first fling is reported only once; the flag persists in sp across
					// launches.
					if(!sp.getValue("ispull", false)){
						MobclickAgent.onEvent(context, "a_first_scroll");
						sp.setValue("ispull", true);
						LogUtil.i("HomeActivity", "AAAAAAAAAAAAAAA1112222 advPull");
					}



					// The pop-up ad is requested only when the counter is exactly 4, and it is not
					// changed here.
					if(sp.getValue("pullNumPop", 0)==4){
						getPopAdvertising();
					}

					if (last >= 10) {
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


	private void getPopAdvertising() {
		if (NetworkUtil.isAvailable(context)) {

			MyRequest menuePushReq = new MyRequest(targetUrl, "/android/recommend2.php",generateTopBannerParams(4));
			new BetterNetWorkTask(this).execute(this, Integer.valueOf(37),new NetRequest(menuePushReq, false, AppInfo.class));
		} else {
			// When offline, every pop-up ad view is hidden so no earlier ad content stays on
			// screen.
			hide(pop_ll_advads);
			hide(pop_iv_icon);
			hide(pop_tv_title);
			hide(pop_tv_size);
			hide(pop_tv_text);
			hide(pop_bt_go);
		}
	}



	/**
	 * user must not be null here; a null user throws on the first getter.
	 */
	private void storeUserInfoMessage(User user) {
		sp.setValue("uid", user.getUid());
		sp.setValue("userName", user.getNickname());
		getDataFromNetWorkIdo();
	}

	@Override
	protected boolean needMenuDrawer() {
		return true;
	}

	@Override
	public void onBackPressed() {
		int mDrawerState = mMenuDrawer.getDrawerState();
			// 8: drawer open, 4: drawer opening
			if (mDrawerState == 8 || mDrawerState == 4) {
				mMenuDrawer.closeMenu();
				return;
			}
		super.onBackPressed();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		showOrHideRemind();
		if (sp.needChangeIndexContent(context, MyApplication.type)) {
			getData();
		}
        // Rows are redrawn even when no new data is fetched, so state changed while the activity
        // was stopped shows up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This undoes the registration in onResume; the two calls must stay paired.
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (completeReceiver != null)
			unregisterReceiver(completeReceiver);
		if (adView != null)
			adView = null;
	}

	@Override
	protected void onResume() {
		showBannerAD();
		getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
		updateView();
		updateNick();
		
		
		getDataFromNetWorkIdo();
		if(sp.getValue("openid", null)==null) {
			hide(menu_in_text);
		} else {
			// The ido counter is hidden both when it is empty and when it is "0".
			if("".equals(sp.getValue("idoNum", "")) || "0".equals(sp.getValue("idoNum", ""))) {
				hide(menu_in_text);
			 } else {
				 show(menu_in_text);
				 isShowMenuIdoNum();
			 }
		}

		
		hide(menu_tv_apk_status);

		// elevenInfo must be non-null whenever isShowResult is set.
		if (MyApplication.isShowResult) {
			show(iv_divider);
			show(tv_footer_result);
			StringBuffer sb = new StringBuffer();
			// Qtype 1 shows a single result; qtype 5 joins data lines with a blank line between
			// them, e.g. ["a","b"] gives "\na\n\nb". Any other qtype leaves the text empty.
			if (elevenInfo.getQtype() == 1) {
				sb.append(elevenInfo.getQresult());
			} else if (elevenInfo.getQtype() == 5) {
				for (int i = 0; i < elevenInfo.getData().size(); i++) {
					if (i == elevenInfo.getData().size() - 1) {
						sb.append("\n" + elevenInfo.getData().get(i));
					} else {
						sb.append("\n" + elevenInfo.getData().get(i) + "\n");
					}
				}
			}
			tv_footer_result.setText(sb.toString());
			// Both flags are cleared so the result is shown only once.
			MyApplication.isShowResult = false;
			MyApplication.specialAction=false;

		}

		super.onResume();
	}


	public void showTopSuccessfulSelection() {
		show(rl_toast_view);
		String week = "";
		// Calendar.MONTH is zero-based, so March gives 2 and is shown as "3月".
		String toDayDate = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日";

		// Types other than 1 to 3 leave the toast text empty.
		switch (MyApplication.type) {
		case 1:
			week = "成功精选" + toDayDate + "十句话";
			break;
		case 2:
			week = "成功精选" + toDayDate + "十幅图";
			break;
		case 3:
			week = "成功精选" + toDayDate + "十糗事";
			break;
		}
		tv_toast.setText(week);
		Animation nn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		nn.setDuration(1000);
		rl_toast_view.startAnimation(nn);
		// The toast slides in over 1 s; hiding it is left to handler message 120, posted 3 s
		// later.
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	public void showTopSelected() {
		show(rl_toast_view);
		String week = "";
		String toDayDate = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日";

		switch (MyApplication.type) {
		case 1:
			week = "已精选" + toDayDate + "十句话";
			break;
		case 2:
			week = "已精选" + toDayDate + "十幅图";
			break;
		case 3:
			week = "已精选" + toDayDate + "十糗事";
			break;
		}
		tv_toast.setText(week);
		Animation nn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		nn.setDuration(1000);
		rl_toast_view.startAnimation(nn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	public void showTopNoNetwork() {
		show(rl_toast_view);
		String temp = "网络不给力,检查一下吧!";

		tv_toast.setText(temp);
		Animation nn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		nn.setDuration(1000);
		rl_toast_view.startAnimation(nn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	public void showLinkNetWorkFail() {
		show(rl_toast_view);
		String temp = "连接超时,请稍后再试!";

		tv_toast.setText(temp);
		Animation nn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		nn.setDuration(1000);
		rl_toast_view.startAnimation(nn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}




}

package com.calravo.tenwords.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.FileUtil;
import com.calravo.tenwords.util.GravatarUtils;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.util.MyAsyncTask;
import com.calravo.tenwords.vo.AppInfo;
import com.calravo.tenwords.vo.ChangeHost;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.DashangContent;
import com.calravo.tenwords.vo.ElevenInfo;
import com.calravo.tenwords.vo.GetUID;
import com.calravo.tenwords.vo.IdoContent;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.QQInfo;
import com.calravo.tenwords.vo.ShareNumber;
import com.calravo.tenwords.vo.SplashPicContent;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class HomeActivity extends BasePageActivity{
	
	private  AppInfo appInfo;
	private  AppInfo leftAppInfo;

	private IdoContent idoContent;

	private TextView tv_tenwords, tv_tenpics, tv_tenthings;
	private android.widget.ImageView menu_iv_tenwords_remind, menu_iv_tenpics_remind, menu_iv_tenthings_remind;

	private TextView menu_in_text;
	private ImageView top_banner_canel;
	private ImageView top_iv_banner;
	private RelativeLayout top_rl_banner;
	private ImageView tv_nodata;
	private ImageView menu_iv_push_icon;
	private ProgressBar menu_push_pb;
	private RelativeLayout menu_rl_push_apk;
	private ImageView menu_rl_push_divier;
	private TextView menu_tv_push_name;
	private TextView iv_xiaobian_share_btn_number;
	private View footerView;
	private boolean isPullDownReresh;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mainList;
	private ArrayList<Content> queryContentTable;
	private ElevenInfo queryQuestionTable;
	private ElevenInfo elevenInfo;
	private boolean local_flag ;
	 int i;
@Override
public void handle(int tag, Object object) {
	super.handle(tag, object);
	switch (tag) {
		case 1:
		case 2:
		case 3:
			handMainReturnResult(object);
			showOrHideRemind();
			break;
		case 11:
			handElevenReturnResult(object);

			break;
			case 8: // 更换host地址
			if (object != null) {
				change_host = (ChangeHost) object;

				// An empty source or target from the server leaves the stored value and the
				// current host untouched.
				if (!"".equals(change_host.getSource())) {
					sp.setValue("source_url", change_host.getSource());// 存放source_url的值
				}

				if (!"".equals(change_host.getTarget())) {
					// The server returned the host already in use, so there is nothing to switch
					// to. Show cached data instead of requesting again.
					if (targetUrl.equals(change_host.getTarget())) {
						dismissMyDialog();
						// Drop the footer and adapter and finish any pull-down refresh before the
						// cached data is fed back in, so the list is rebuilt from empty and the
						// refresh spinner stops.
						mainList.removeFooterView(footerView);
						mainList.setAdapter(null);
						if (isPullDownReresh) {
							isPullDownReresh = false;
							mPullRefreshListView.onRefreshComplete();
						}
						queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(MyApplication.type);
						queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(MyApplication.type);
						Log.i("elevenInfo","从本地请求数据2222222:::::::queryQuestionTable"+queryQuestionTable);
						// Cached data is used only when there are at least two content rows and a
						// question entry. Re-entering handle with MyApplication.type as the tag
						// reaches the content branch only for types 1 to 3.
						if (!(queryContentTable == null || queryContentTable.size() <= 1) && queryQuestionTable != null) {
							handle(MyApplication.type, queryContentTable);
							handle(11, queryQuestionTable);
						} else {
							show(tv_nodata);
							MobclickAgent.onEvent(context, "a_servicefix");
							tv_nodata.setImageResource(R.drawable.serviceerror);
							// Grows the image from zero to full size over 1000 ms around the point
							// (1, 1) in pixels, so it expands from near its top-left corner.
							ScaleAnimation nodata_an = new ScaleAnimation(0, 1, 0, 1, 1, 1);
							nodata_an.setDuration(1000);
							tv_nodata.startAnimation(nodata_an);
						}
						showLinkNetWorkFail();
					} else {
						// A new host becomes targetUrl for this session and getData() runs again
						// against it. It is saved for later launches only when usedefault is 1;
						// otherwise the saved value is cleared.
						targetUrl = change_host.getTarget();
						int usedefault = change_host.getUsedefault();
						if (usedefault == 1) {
							sp.setValue("target_url", change_host.getTarget());
						} else {
							sp.setValue("target_url", null);
						}
						getData();
					}
				}
			}else {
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
					if (sNumber.getStatus() == 0) {
						iv_xiaobian_share_btn_number.setText("(" + sNumber.getShareok() + ")");
					}
				}
			}
			break;
			
		case 28:
			if (object != null) {
				MobclickAgent.onEvent(context, "a_login_s");
				QQInfo qqInfo = (QQInfo) object;				
					// These values must be stored before generateParamsQQUp runs below, because it
					// reads userface, gender and nickname back from sp.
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
					GetUID bv = (GetUID) object;
					// Only status 0 counts as a successful login. The uid is stored before the iDo
					// count is requested.
					if (bv.getStatus() == 0) {
						//登陆成功主动拉取小鹅接口
						sp.setValue("uid", bv.getUid());
						LogUtil.i("HomeActivity", "bv.getUid(): "+bv.getUid());
						getDataFromNetWorkIdo();
					}

				}

				break;
				
			
			case 62:
				if (object != null&&object instanceof DashangContent) {
				DashangContent dashang_content = (DashangContent)object;
				// Only tag ids 1, 2 and 3 have storage keys. Any other tag id is ignored.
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
				
				if(MyApplication.type == dashang_content.getTagid()){
				}
				}
				break;
			case 51:
				if (object != null) {

					idoContent = (IdoContent) object;
					if (idoContent.getStatus() == 0) {
						// Stored as a string so isShowMenuIdoNum can fall back to it when
						// idoContent is null.
						sp.setValue("idoNum", idoContent.getNum() + "");
						isShowMenuIdoNum();
					}
				}

				break;
	
				
				case 35://获取屏幕顶部的内容
					if (object != null) {
						appInfo = (AppInfo) object;
						// Any status other than 0 hides the whole top banner.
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
											// Once the image has loaded, the view is resized to
											// the width and height computed from the bitmap and
											// centered.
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
						// Any status other than 0 hides every part of the side-menu promotion row.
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
										// These margins are in pixels.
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
			
		case 63:// 请求闪屏图片的内容
			if (object != null && object instanceof SplashPicContent) {
				String to_delete_file = "";
				SplashPicContent splashpic_content = (SplashPicContent) object;
				sp.setValue("splash_pic_time_from", splashpic_content.getFromtime());//从什么时间开始显示
				sp.setValue("splash_pic_time_to", splashpic_content.getTotime());//到什么时间停止显示
				// When the splash URL changes, keep the old URL so its cached file can be removed.
				// An unchanged URL leaves to_delete_file empty and nothing is deleted.
				if (!sp.getValue("splash_pic_url", "").equals(splashpic_content.getImgurl())) {
					to_delete_file = sp.getValue("splash_pic_url", "");
					sp.setValue("splash_pic_url", splashpic_content.getImgurl());
				}
				// The cache file name is "logo" + Md5(url) + ".png", so each URL maps to one file.
				// Deleting the old file and downloading happen only when that file is missing.
				File file_logo = new File(cacheFiles,"logo" + GravatarUtils.Md5(splashpic_content.getImgurl()) + ".png");
				if (!file_logo.exists()) {
					if (!to_delete_file.equals("")) {
						deleteImageFile(GravatarUtils.Md5(to_delete_file));
					}

					String filename = "logo"+ GravatarUtils.Md5(splashpic_content.getImgurl()) + ".png";
					String path = cacheFiles + "/" + filename;
					String url = splashpic_content.getImgurl();
					LogUtil.i("HomeActivity", "请求的参数闪屏的地址是多少："+url);
					LogUtil.i("HomeActivity", "闪屏存储的路径是："+path);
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
 * The argument is the hash part of the file name, giving "logo<hash>.png" under cacheFiles. A
 * missing file is skipped.
 */
private void deleteImageFile(String weekNum) {
	File logo1 = new File(cacheFiles, "logo" + weekNum + ".png");
	if (logo1.exists()) {
		FileUtil.deleteFile(logo1);
	}
}

/**
 * 已登录时，根据iDo消息条数显示或隐藏侧栏的消息数目
 */
private void isShowMenuIdoNum() {
	// The count is shown only when an openid is stored.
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
			// Counts above 99 are capped for display, e.g. 150 shows "99+".
			if (idoContent.getNum() > 99) {
				menu_in_text.setText("99+");
			}
		} else {
			// An empty or "0" stored count hides the badge.
			if ("".equals(sp.getValue("idoNum", "")) || "0".equals(sp.getValue("idoNum", ""))) {
				hide(menu_in_text);
			} else {
				menu_in_text.setText(sp.getValue("idoNum", ""));
			}
		}
	}
}

	private Map<String, String> generateParamsQQUp() {
		Map<String, String> params = new HashMap<String, String>();// 封装参数
		params.put("app_key", "android");
		params.put("openid", sp.getValue("openid",null));
		params.put("userface", sp.getValue("qq_Userface", ""));
		params.put("gender", sp.getValue("qq_gender", ""));
		params.put("nickname", sp.getValue("qq_name", ""));
		
		params.put("imei", DeviceUtil.getImei(context));
		params.put("versionCode", ActivityUtil.getVersionCode(context)	+ "");
		// With no stored uid this sends "0".
		params.put("uid", sp.getValue("uid", 0L)	+ "");
        params.put("deviceToken",MyApplication.xinge_token);
        Log.i("MyApplication.xinge_token",MyApplication.xinge_token);
        params.put("push_flag", "xinge");
         params.put("appTypeId","1");
        params.put("channel", getChannel());
		return params;
	}

	/**
	 * The remind icons are hidden in every branch. Only the text labels for types 1, 2 and 3
	 * change with needChangeIndexContent.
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
		if (object != null) {
			if (elevenInfo != null) {
				elevenInfo=null;
			}
			elevenInfo = (ElevenInfo) object;
			// Only status 0 results are displayed. They are written to the database only while
			// local_flag is false.
			if (elevenInfo.getStatus() == 0) {
				Log.i("elevenInfo","elevenInfo::::::"+elevenInfo.toString());
				updateElevenContent(elevenInfo);
				if (elevenInfo!=null&&local_flag==false) {
					// 将最近一次产生的11问11答存入数据库
					LogUtil.i("Tagfocus_eleven","elevenInfo.getTagfocus()::::"+elevenInfo.getTagfocus());
					DatabaseUtil.getInstance(context).operateElevenDB(elevenInfo, elevenInfo.getTagfocus());
				}

			} 
           
		}
	}
	/**
	 * Cached content is tried first and goes through handle like a network result. Only when the
	 * cache is unusable is the list cleared and the no_data image shown. The top no-network notice
	 * is shown in both cases.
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

}

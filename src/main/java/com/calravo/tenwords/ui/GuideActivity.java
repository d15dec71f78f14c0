/*
 * Shows a two-page guide pager, but first moves favorites from the older tenwordsDB2 database into
 * the current DBHelper database and clears any stored QQ login. process runs migrateDataBase, then
 * clearQQ, then inflates the two pages, fills views and binds MyPageAdapter, whose methods read
 * the views field each time they are called. The start button on the second page sets up a
 * launcher shortcut and opens HomeActivity. handle chains a QQ profile result (tag 28) into a
 * login request, and that request's GetUID reply (tag 29) stores the uid and opens HomeActivity.
 * The back key is swallowed, so the guide can't be left that way.
 */
package com.calravo.tenwords.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.db.DBHelper;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.util.DeviceUtil;
import com.calravo.tenwords.util.LogUtil;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.GetUID;
import com.calravo.tenwords.vo.MyRequest;
import com.calravo.tenwords.vo.QQInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导页
 */
public class GuideActivity extends BasePageActivity{
	protected static final String TAG = "GuideActivity";
	private ViewPager viewpager;// 页卡内容
	private List<View> views; // Tab页面列表
	private ImageView[] imageViews; // 小圆点图片的集合
	private int index=0; // 当前页卡编号
	/** 手势识别 */
	private GestureDetector mGestureDetector;
	
	private MyPageAdapter adapter;

	

	/**
	 *  数据库转移时的数据变更
	 */
	private void migrateDataBase() {
		// Order matters: the current content and question tables are emptied first, then old
		// favorites are copied in, and last the favorite table is normalized and written again
		// through DatabaseUtil.
		DBHelper newDbHelper = new DBHelper(getApplicationContext());
		SQLiteDatabase newdb=  newDbHelper.getWritableDatabase();
		
		// 删除历史数据
		newDbHelper.delete("content", null, null);
		newDbHelper.delete("question", null, null);
		
		// 取消收藏
		tableIsExist(newdb, "cancelfav");
		
		// 读取老 数据库
		SQLiteDatabase oldDB =openOrCreateDatabase("tenwordsDB2", MODE_PRIVATE, null); 
		
		// 老数据库中存在收藏表时迁移收藏数据
		boolean hasOldFavTable = tableIsExist(oldDB, "tenwords2_favorite");
		LogUtil.i(TAG, "判断收藏表是否存在  tableIsExist： "+hasOldFavTable);
		// On a fresh install openOrCreateDatabase has just created an empty tenwordsDB2, so it has
		// no tenwords2_favorite table and the copy is skipped.
		if (hasOldFavTable) {
			qianYiFavData(newDbHelper,newdb,oldDB,"tenwords2_favorite");
			// This also closes newdb and newDbHelper when it finishes, so newdb is opened again.
			qianYiFavSortData(newDbHelper,newdb,newdb,"favorite");
			newdb = newDbHelper.getWritableDatabase();
		}
		// oldDB stays open until here because qianYiFavData reads its rows through it.
		oldDB.close();
		
		// This runs whether or not old data was copied, so favorites already in the current
		// database are also normalized.
		boolean tenwordsDB_2_2Fav = tableIsExist(newdb, "favorite") ;
		if (tenwordsDB_2_2Fav) {
			// 按 content_gif 修正 content_isgif 的值
			
			String updatefav = "update  favorite set content_isgif = 0 where content_gif=0;";
			String updatefav2 = "update  favorite set content_isgif = 1 where content_gif=1;";
			// Together the two updates set content_isgif from content_gif for rows where
			// content_gif is 0 or 1; rows with any other value keep their content_isgif.
			newdb.execSQL(updatefav);
			newdb.execSQL(updatefav2);
			
			// Each favorite row is read back and written again via operateFavorite, and this call
			// closes newdb and newDbHelper at its end.
			qianYiFavSortData(newDbHelper,newdb,newdb,"favorite");
			
		}
		
		
	}
	
	
	/**
	 * Copies each row of the old table into the current favorites via operateNsortFavorite,
	 * reading columns by position: 1 id, 2 type, 3 text, 5 share, 6 comment, 7 and 8 images, 9
	 * gif, 10 favorite flag, 12 share URL; columns 0, 4 and 11 are not read.
	 */
	private void qianYiFavData(DBHelper newDbHelper, SQLiteDatabase newdb,
			SQLiteDatabase oldDB,String tablename) {
		Cursor oldfavcursor = oldDB.query(tablename, null, null, null, null, null, null);
		if (oldfavcursor!=null) {
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop body
			// never runs.
			oldfavcursor.moveToFirst();
			while (!oldfavcursor.isAfterLast()) {
				Content content = new Content();
				// Long.valueOf and Integer.valueOf throw NumberFormatException on a null or
				// non-numeric cell, which ends the loop and propagates out of migrateDataBase and
				// process.
				content.setId(Long.valueOf(oldfavcursor.getString(1)));
				content.setTypeID(Integer.valueOf(oldfavcursor.getString(2)));
				content.setText(oldfavcursor.getString(3));
				content.setShare(Long.valueOf(oldfavcursor.getString(5)));
				content.setComment(Integer.valueOf(oldfavcursor.getString(6)));
				content.setSrcimg(oldfavcursor.getString(7));
				content.setThumbimg(oldfavcursor.getString(8));
				int gif = Integer.valueOf(oldfavcursor.getString(9));
				int isFav = Integer.valueOf(oldfavcursor.getString(10));
				content.setGif(gif);
				content.setIsFav(isFav);
				
				
				content.setShareurl(oldfavcursor.getString(12));
				
				// For example gif 1 gives isGif "1", while 0 or any other value gives "0".
				if (gif==1) {
					content.setIsGif("1");
				}else {
					content.setIsGif("0");
				}
				LogUtil.i("AAA", "读取老版本数据库中的收藏的表中的内容："+content.toString());
				DatabaseUtil.getInstance(getApplicationContext()).operateNsortFavorite(content,true);
				
				oldfavcursor.moveToNext();
			}
			if (!oldfavcursor.isClosed()) {
				oldfavcursor.close();
			}
		
		}
	
	}


	/**
	 * Reads rows in the same positional layout as qianYiFavData, except that column 4 is the share
	 * URL and column 12 is not read. Each row is written through operateFavorite with a fixed
	 * datetime, and afterwards newdb and newDbHelper are closed, so callers must reopen the
	 * database before using it again.
	 */
	private void qianYiFavSortData(DBHelper newDbHelper, SQLiteDatabase newdb,
			SQLiteDatabase oldDB,String tablename) {
		Cursor oldfavcursor = oldDB.query(tablename, null, null, null, null, null, null);
		if (oldfavcursor!=null) {
			oldfavcursor.moveToFirst();
			while (!oldfavcursor.isAfterLast()) {
				Content content = new Content();
				content.setId(Long.valueOf(oldfavcursor.getString(1)));
				content.setTypeID(Integer.valueOf(oldfavcursor.getString(2)));
				content.setText(oldfavcursor.getString(3));
				// 4=  shareUrl
				content.setShareurl(oldfavcursor.getString(4));
				
				content.setShare(Long.valueOf(oldfavcursor.getString(5)));
				content.setComment(Integer.valueOf(oldfavcursor.getString(6)));
				content.setSrcimg(oldfavcursor.getString(7));
				content.setThumbimg(oldfavcursor.getString(8));
				int gif = Integer.valueOf(oldfavcursor.getString(9));
				int isFav = Integer.valueOf(oldfavcursor.getString(10));
				content.setGif(gif);
				content.setIsFav(isFav);
				
				if (gif==1) {
					content.setIsGif("1");
				}else {
					content.setIsGif("0");
				}
				
				content.setDatetime(19700101);
				Log.i("datechange", "content.getDatetime::::::"+content.getDatetime());
				LogUtil.i("AAA", "读取老版本数据库中的收藏的表中的内容："+content.toString());
				DatabaseUtil.getInstance(getApplicationContext()).operateFavorite(content,true);
				
				oldfavcursor.moveToNext();
			}
			if (!oldfavcursor.isClosed()) {
				oldfavcursor.close();
			}
			if (newdb != null) {
				newdb.close();
			}
			
			if (newDbHelper != null) {
				newDbHelper.close();
			}
		}
	
		
	}


	/**
	 * Looks the name up in sqlite_master after trimming it, so " favorite " matches the table
	 * favorite; a null name, a missing table or any exception during the query gives false.
	 */
	private boolean tableIsExist(SQLiteDatabase newdb, String tableName) {
		
		boolean result = false;
		if (tableName == null) {
		return false;
		}
		Cursor cursor = null;
		String sql= "select count(*) as c from sqlite_master where type ='table' and name = ? ";
		try {
		cursor = newdb.rawQuery(sql, new String[] { tableName.trim() });
		if (cursor.moveToNext()) {
		int count = cursor.getInt(0);
		if (count > 0) {
		result = true;
		}
		}
		cursor.close();
		} catch (Exception e) {
		}
		return result;
		
		
	}


@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consuming the back key keeps the user on the guide until the start button or the QQ login
    // path opens HomeActivity.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	return true;
    }
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Pages are the View objects held in views, and each view is its own key, which is why
	 * isViewFromObject compares identity.
	 */
	public  class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instance is added here and removed by destroyItem, so paging back and
			// forth reuses the two inflated pages.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}


	

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	
	@Override
	protected int setContentView() {
		// The list is created early; process replaces it with a new list holding the two inflated
		// pages before the adapter is attached.
		views = new ArrayList<View>();
		return R.layout.layout_guide;
	}

	@Override
	protected void findViewById() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		ImageView iv_index1 = (ImageView) findViewById(R.id.iv_index1);
		ImageView iv_index2 =(ImageView) findViewById(R.id.iv_index2);
		// The length of the dot array (two) must match the page count, because onPageSelected
		// treats position + 1 == length as the last page.
		imageViews = new ImageView[] { iv_index1, iv_index2 ,};
	}

	@Override
	protected void process() {
		// Migration and QQ cleanup finish on the calling thread before any page is built.
		migrateDataBase();
		clearQQ();
		
		View guide_logo1 = View.inflate(getApplicationContext(), R.layout.item_logo_night, null);
		View guide_logo2 = View.inflate(getApplicationContext(), R.layout.item_logo4, null);
		Button btn_start = (Button) guide_logo2.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both branches show the same toast; if a shortcut already exists, it is deleted
				// and then added again.
				if (!ActivityUtil.ifAddShortCut(MyApplication.getInstance())) {
					Toaster.showShort(GuideActivity.this, "创建快捷图标");
					ActivityUtil.addShortCut(MyApplication.getInstance());
				}else{
					Toaster.showShort(GuideActivity.this, "创建快捷图标");
					ActivityUtil.delShortCut(MyApplication.getInstance());
					ActivityUtil.addShortCut(MyApplication.getInstance());
				}
				
				
				Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
				startActivity(intent);
				// Calling finish removes the guide from the back stack, so going back from
				// HomeActivity does not return here.
				finish();
				ActivityUtil.runActivityAnim(GuideActivity.this, false);
				MobclickAgent.onEvent(context, "a_yd_login");
			}
		});

	
		// MyPageAdapter reads the views field whenever it is called, so it sees this new list.
		views = new ArrayList<View>();
		// 添加数据集
		views.add(guide_logo1);
		views.add(guide_logo2);


		adapter = new MyPageAdapter();

		// 绑定适配器
		viewpager.setAdapter(adapter);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// 当前页面
				index = position;
				LogUtil.i(TAG, "index:"+index);

				// On the last page (position = 1 with two dots) both dots are hidden. Otherwise both
				// are shown, and only the dot at position uses tech_flag_sel.
				if (position+1 == imageViews.length) {
					imageViews[0].setVisibility(View.GONE);
					imageViews[1].setVisibility(View.GONE);
				}else {
					imageViews[0].setVisibility(View.VISIBLE);
					imageViews[1].setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < imageViews.length; i++) {
					if (position == i) {
						imageViews[i]
								.setImageResource(R.drawable.tech_flag_sel);
					} else {
						imageViews[i].setImageResource(R.drawable.tech_flag);
					}
				}

			}
		});
	}
	
	private void clearQQ() {
		// Nothing is cleared unless an openid is stored, so tencent.logout only runs for a
		// recorded QQ login.
		if (sp.getValue("openid", null)==null) {
			return ;
		}
		
		LogUtil.i(TAG, "AAAAA 清楚用户qq登录数据");
		sp.remove("token");
		sp.remove("openid");
		sp.remove("qq_name");
		sp.remove("qq_profile");
		tencent.logout(getApplicationContext());
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
	}
	
	
	@Override
	public void handle(int tag,Object object) {
		// Tag 28 carries the QQ profile and triggers the login request, and tag 29 carries that
		// request's GetUID reply; the superclass handler is always called first, and any other tag
		// is left to it.
		super.handle(tag, object);
		
		switch (tag) {
		case 28:
			if (object!=null) {
				QQInfo qqInfo = (QQInfo) object;
				LogUtil.i(TAG, "qqInfo:"+qqInfo.toString());
				sp.setValue("qq_profile", qqInfo.getFigureurl_2());
				sp.setValue("qq_name", qqInfo.getNickname());
				sp.setValue("qq_Userface", qqInfo.getFigureurl());
				sp.setValue("qq_gender", qqInfo.getGender());
				
				// 实际的登录和 同步qq头像 
				ActivityUtil.show(this, "qq信息同步成功");
				
				// generateParamsQQUp reads the profile values saved just above, so those setValue
				// calls must come before this request.
				MyRequest requestqq = new MyRequest(targetUrl, "/android/mobile/login.php", generateParamsQQUp());
				new BetterNetWorkTask(context).execute(GuideActivity.this, 29, new NetRequest(requestqq, false, GetUID.class));
				MobclickAgent.onEvent(context, "a_login_s");
			}else {
				LogUtil.i(TAG, "qqfanhuide shi kong ");
			}
			break;
			
		case 29:

			if (object != null) {
				GetUID login = (GetUID) object;
				// Only status 0 counts as success; any other status, or a null reply, leaves the
				// user on the guide with no message.
				if (login.getStatus() == 0) {


					sp.setValue("uid", login.getUid());
					LogUtil.i(TAG, "aaaaabv.getUid(): " + login.getUid());
				
					// Unlike the start button, this path leaves an existing shortcut alone.
					if (!ActivityUtil.ifAddShortCut(MyApplication.getInstance())) {
						Toaster.showShort(this, "创建快捷图标");
						ActivityUtil.addShortCut(MyApplication.getInstance());
					}
					Intent intent = new Intent(GuideActivity.this,HomeActivity.class);
					startActivity(intent);
					finish();
					ActivityUtil.runActivityAnim(this, false);	
				}
				
			}
			break;
		default:
			break;
		}
	
		
	}
		
	/**
	 * Builds the login form fields from preferences: openid is null if none is stored, missing
	 * profile fields become empty strings, and a missing uid becomes "0".
	 */
	private Map<String, String> generateParamsQQUp() {


		Map<String, String> map = new HashMap<String, String>();

		map.put("app_key", "android");
		map.put("openid", sp.getValue("openid", null));
		map.put("userface", sp.getValue("qq_Userface", ""));
		map.put("gender", sp.getValue("qq_gender", ""));
		map.put("nickname", sp.getValue("qq_name", ""));
		map.put("imei", DeviceUtil.getImei(context));
		map.put("versionCode", ActivityUtil.getVersionCode(context)+"");
		map.put("uid", sp.getValue("uid", 0l)+"");
		map.put("appTypeId", "1");
		return map;

	}

}

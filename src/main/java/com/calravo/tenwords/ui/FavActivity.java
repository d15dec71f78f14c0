/*
 * Shows the saved favourites as a list, or the empty-state view when there are none. The list is
 * rebuilt from the database with a fresh MainAdapter on every onResume and again after message 23,
 * so no adapter is kept or notified between reads. Both top-bar buttons and the back key close the
 * screen the same way.
 */
package com.calravo.tenwords.ui;

import java.util.ArrayList;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.MainAdapter;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.vo.Content;

/**
 * 我的收藏：数据库里的收藏，新的在前，行和首页一样（MainAdapter，消息由基类处理）；
 * 没有收藏时显示 layout_fav_nocontent。取消收藏（消息 23）后该行消失。
 */
public class FavActivity extends BasePageActivity {

	private ListView fav_listview;
	private View fav_ll_nocontent;
	private View topbar_iv_menu;

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_fav;
	}

	@Override
	protected void findViewById() {
		fav_listview = finder.find(R.id.fav_listview);
		fav_ll_nocontent = finder.find(R.id.fav_ll_nocontent);
		topbar_iv_menu = finder.find(R.id.topbar_iv_menu);
	}

	@Override
	protected void process() {
		((TextView) finder.find(R.id.topbar_iv_title)).setText(R.string.menu_favorites);
	}

	@Override
	protected void setListener() {
		topbar_iv_menu.setOnClickListener(this);
		finder.find(R.id.fav_btn_goscan).setOnClickListener(this);
	}

	/** the list is read in onResume, so a change made in the detail screen shows on return */
	@Override
	protected void getData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		showFavs();
	}

	/**
	 * Reads the favourites anew on each call, then switches visibility between the list and
	 * fav_ll_nocontent according to whether that result is empty. For example, zero rows hides the
	 * list and shows the empty view, and one or more rows does the reverse.
	 */
	private void showFavs() {
		ArrayList<Content> favs = DatabaseUtil.getInstance(context).queryFav();
		fav_listview.setAdapter(new MainAdapter(favs, handler, sp, imageLoader));
		if (favs.isEmpty()) {
			hide(fav_listview).show(fav_ll_nocontent);
		} else {
			show(fav_listview).hide(fav_ll_nocontent);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The base handling runs for every message and its return value is passed on unchanged, so
		// this override only adds the refresh for 23.
		boolean handled = super.handleMessage(msg);
		if (msg.what == 23) {
			showFavs();
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		// topbar_iv_menu and fav_btn_goscan: back to the home list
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

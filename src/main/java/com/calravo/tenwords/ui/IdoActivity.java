/*
 * Lists the content the signed-in user has commented on. getData first checks the stored openid.
 * Without one it shows a sign-in hint and sends nothing. With one it posts app_key, uid and
 * versionCode to idolist.php under tag 70. handle receives every finished request, ignores other
 * tags, and either fills the list with an IdoAdapter or shows text explaining why it is empty.
 * Both top-bar buttons and the back key close the screen.
 */
package com.calravo.tenwords.ui;

import java.util.HashMap;
import java.util.Map;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.tenwords.R;
import com.calravo.tenwords.adapter.IdoAdapter;
import com.calravo.tenwords.net.BetterNetWorkTask;
import com.calravo.tenwords.net.NetRequest;
import com.calravo.tenwords.util.ActivityUtil;
import com.calravo.tenwords.vo.ListContent;
import com.calravo.tenwords.vo.MyRequest;

/**
 * 与我相关：QQ 登录后，我评论过的内容（idolist.php），带着还没看过的回复数（bn），行由
 * IdoAdapter 显示，点击等消息由基类处理。没登录或没有内容时显示空白提示。
 */
public class IdoActivity extends BasePageActivity {

	private ListView fav_listview;
	private View fav_ll_nocontent;
	private TextView fav_nocontent;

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
		fav_nocontent = finder.find(R.id.fav_nocontent);
	}

	@Override
	protected void process() {
		((TextView) finder.find(R.id.topbar_iv_title)).setText(R.string.menu_in);
	}

	@Override
	protected void setListener() {
		finder.find(R.id.topbar_iv_menu).setOnClickListener(this);
		finder.find(R.id.fav_btn_goscan).setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// Only a missing openid counts as not signed in; uid is not checked here and is sent as 0
		// when absent.
		if (sp.getValue("openid", null) == null) {
			fav_nocontent.setText("QQ登录后，这里有你评论过的内容");
			show(fav_ll_nocontent);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("uid", "" + sp.getValue("uid", 0l));
		params.put("versionCode", "" + ActivityUtil.getVersionCode(context));
		MyRequest req = new MyRequest(targetUrl, "/android/mobile/idolist.php", params);
		new BetterNetWorkTask(context).execute(this, 70, new NetRequest(req, false, ListContent.class));
	}

	@Override
	public void handle(int tag, Object result) {
		super.handle(tag, result);
		if (tag != 70) {
			return;
		}
		ListContent list = (ListContent) result;
		// A null result means the request produced nothing, so the retry hint is shown. A non-zero
		// status, a null list or an empty list all show the no-content text instead. For example,
		// status 0 with two items reaches the adapter, while status 1 shows the no-content
		// message.
		if (list == null || list.getStatus() != 0 || list.getList() == null || list.getList().isEmpty()) {
			fav_nocontent.setText(list == null ? "获取数据失败，请稍后再试" : "还没有与你相关的内容");
			show(fav_ll_nocontent);
			return;
		}
		fav_listview.setAdapter(new IdoAdapter(list.getList(), handler, sp, imageLoader));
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

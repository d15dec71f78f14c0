/*
 * Opens the intent's data URL in a WebView with JavaScript enabled, titled from the webTitle
 * extra. With an Xid extra, the page is treated as an editor article: process builds a Content
 * from the extras, checks it against the stored favourites, fills the comment and share counts and
 * shows the bottom bar. The bar's buttons open comments, send message 25 to share, or toggle the
 * favourite flag and send message 23. The top-bar button and the back key step back through page
 * history before closing.
 */
package com.calravo.tenwords.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.tenwords.R;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.vo.Content;

/**
 * 网页：打开 intent 的 data，标题取 "webTitle"。小编推荐的文章（有 extras Xid、QshareUrl、Qshare、
 * Qcomment、Qtitle、Spiclink、IsFav、DateTime）还有底栏：评论（XiaobianCommentsActivity）、分享、收藏。
 */
public class MyWebViewActivity extends BasePageActivity {

	private WebView webview;
	private View xiaobian_bottom_bar;
	private ImageView collect_icon;
	/** the editor article, or null for another page */
	private Content article;

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected int setContentView() {
		return R.layout.web_activity;
	}

	@Override
	protected void findViewById() {
		webview = finder.find(R.id.webview);
		xiaobian_bottom_bar = finder.find(R.id.xiaobian_bottom_bar);
		collect_icon = finder.find(R.id.collect_icon);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links loading inside this WebView instead of
		// handing them to another app.
		webview.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void process() {
		((TextView) finder.find(R.id.topbar_iv_title)).setText(getIntent().getStringExtra("webTitle"));
		String xid = getIntent().getStringExtra("Xid");
		// Without Xid, article stays null and none of the bottom-bar setup runs.
		if (xid == null) {
			return;
		}
		article = new Content();
		try {
			// A non-numeric Xid is caught here, and the page carries on with the id left unset.
			article.setId(Long.parseLong(xid));
		} catch (NumberFormatException e) {
		}
		article.setTypeID(100);
		article.setText(getIntent().getStringExtra("Qtitle"));
		article.setShareurl(getIntent().getStringExtra("QshareUrl"));
		article.setThumbimg(getIntent().getStringExtra("Spiclink"));
		// List.contains compares with Content's equals, so the initial favourite state depends on
		// how that method matches a stored row to this one.
		article.setIsFav(DatabaseUtil.getInstance(context).queryFav().contains(article) ? 1 : 0);
		((TextView) finder.find(R.id.comment_num)).setText(getString(R.string.comments_name) + "("
				+ getIntent().getStringExtra("Qcomment") + ")");
		((TextView) finder.find(R.id.share_num)).setText(getString(R.string.share_name) + "("
				+ getIntent().getStringExtra("Qshare") + ")");
		showFav();
		show(xiaobian_bottom_bar);
	}

	/** a favourite shows not_fav and another fav, as on the list rows */
	private void showFav() {
		boolean day = "day".equals(sp.getValue("showmodel", "day"));
		collect_icon.setImageResource(article.getIsFav() == 1 ? (day ? R.drawable.not_fav : R.drawable.not_fav_night)
				: (day ? R.drawable.fav : R.drawable.fav_night));
	}

	@Override
	protected void setListener() {
		finder.find(R.id.topbar_iv_menu).setOnClickListener(this);
		finder.find(R.id.xiaobian_comment_btn).setOnClickListener(this);
		finder.find(R.id.xiaobian_share_btn).setOnClickListener(this);
		finder.find(R.id.xiaobian_collect_btn).setOnClickListener(this);
	}

	@Override
	protected void getData() {
		webview.loadUrl(getIntent().getDataString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_iv_menu:
			back();
			break;
		case R.id.xiaobian_comment_btn:
			Bundle comments = new Bundle();
			comments.putString("m_tagid", "100");
			comments.putString("m_id", getIntent().getStringExtra("Xid"));
			goToActivity(XiaobianCommentsActivity.class, comments);
			break;
		case R.id.xiaobian_share_btn:
			handler.obtainMessage(25, article).sendToTarget();
			break;
		case R.id.xiaobian_collect_btn:
			// The flag flips locally and the icon updates before message 23 carries the same
			// Content. For example, isFav 1 becomes 0, and in day mode the icon changes from
			// not_fav to fav.
			article.setIsFav(article.getIsFav() == 1 ? 0 : 1);
			showFav();
			handler.obtainMessage(23, article).sendToTarget();
			break;
		}
	}

	/** back in the page's history, else close */
	private void back() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

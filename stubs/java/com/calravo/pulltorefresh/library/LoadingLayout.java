/*
 * Stand-in for the pull-to-refresh library's loading header (the object that
 * PullToRefreshBase.getLoadingLayoutProxy() returns). Written for this app from its callers:
 * a row with a spinner, a state line and the last-updated label, built in code.
 */
package com.calravo.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

	private ProgressBar progress;
	private TextView text;
	private TextView subText;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progress);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		text = new TextView(context);
		subText = new TextView(context);
		subText.setTextSize(12);
		subText.setVisibility(View.GONE);
		texts.addView(text);
		texts.addView(subText);
		addView(texts);
	}

	/** Shown under the state line; an empty label hides it. */
	public void setLastUpdatedLabel(CharSequence label) {
		subText.setText(label);
		subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	void pulling(boolean ready) {
		progress.setVisibility(View.GONE);
		text.setText(ready ? "松开刷新" : "下拉刷新");
	}

	void refreshing() {
		progress.setVisibility(View.VISIBLE);
		text.setText("正在刷新...");
	}
}

/*
 * Stand-in for the pull-to-refresh library's base widget (PullToRefreshBase). Written for this
 * app from its callers: a vertical layout holding the refreshable view, which shows the loading
 * header (hidden until used) at its top. Pulling down while the view is at its top, or setRefreshing, shows the header
 * and calls onRefresh; onRefreshComplete hides it again.
 */
package com.calravo.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private T refreshableView;
	private LoadingLayout header;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;
	private int touchSlop;
	/** How far (px) a pull must go before letting go starts a refresh. */
	private int pullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context);
		header.setVisibility(View.GONE);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** The view that pulls; it shows getLoadingLayoutProxy() at its top. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a pull down may start. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return header;
	}

	/** PULL_FROM_START (the default) lets a pull down at the top start a refresh. */
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Shows the loading header and calls onRefresh. The argument (scroll smoothly) is not used. */
	public void setRefreshing(boolean doScroll) {
		if (!refreshing) {
			startRefresh();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = false;
		header.setVisibility(View.GONE);
	}

	private void startRefresh() {
		refreshing = true;
		header.refreshing();
		header.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || mode != Mode.PULL_FROM_START) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop && isReadyForPull()) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return false;
		}
		float pulled = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.pulling(pulled >= pullDistance);
			header.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (ev.getAction() == MotionEvent.ACTION_UP && pulled >= pullDistance) {
				startRefresh();
			} else {
				header.setVisibility(View.GONE);
			}
			return true;
		}
		return true;
	}
}

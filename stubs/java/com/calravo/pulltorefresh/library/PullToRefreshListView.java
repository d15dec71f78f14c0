/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView. Written for this app from its
 * callers: a PullToRefreshBase around a ListView that also reports when the list has been scrolled
 * down to its last item. The loading header is the list's first header view, as in the library, so
 * the list's header count includes it. The ListView takes the widget's layout attributes (divider, selector...)
 * and the id android.R.id.list.
 */
package com.calravo.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemNotified;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new InternalListView(context, attrs);
		list.setId(android.R.id.list);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(getLoadingLayoutProxy());
		list.addHeaderView(frame, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/**
	 * Called on every scroll of the list. The listener hears once each time the last item comes
	 * into view after the list has moved away from its first item (a list that fits on the screen
	 * never reports it).
	 */
	private void checkLastItem(int first, int visible, int total) {
		boolean lastVisible = total > 0 && first + visible >= total;
		if (!lastVisible) {
			lastItemNotified = false;
		} else if (first > 0 && !lastItemNotified) {
			lastItemNotified = true;
			if (onLastItemVisibleListener != null) {
				onLastItemVisibleListener.onLastItemVisible();
			}
		}
	}

	/** Keeps its own scroll listener and passes every call on to the one the app sets. */
	private class InternalListView extends ListView implements AbsListView.OnScrollListener {

		private AbsListView.OnScrollListener appListener;

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			super.setOnScrollListener(this);
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener l) {
			appListener = l;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (appListener != null) {
				appListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int first, int visible, int total) {
			checkLastItem(first, visible, total);
			if (appListener != null) {
				appListener.onScroll(view, first, visible, total);
			}
		}
	}
}

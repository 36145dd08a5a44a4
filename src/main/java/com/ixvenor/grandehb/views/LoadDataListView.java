/*
 * Asks one listener for more rows whenever the list's last row is on screen.
 */
package com.ixvenor.grandehb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more data when its last row comes into view.
 */
public class LoadDataListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadDataListener {
		void onLoadData();
	}

	private OnLoadDataListener onLoadDataListener;

	public LoadDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own scroll listener, so calling setOnScrollListener elsewhere would stop
		// the load requests.
		setOnScrollListener(this);
	}

	public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
		this.onLoadDataListener = onLoadDataListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 7, visible 3 and total 10 fires. An empty list never fires, and
		// onScroll can run again while the end stays visible, so the listener may be called
		// repeatedly.
		if (onLoadDataListener != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			onLoadDataListener.onLoadData();
		}
	}
}

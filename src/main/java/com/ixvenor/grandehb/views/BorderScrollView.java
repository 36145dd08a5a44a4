/*
 * Tells one listener each time the scroll position reaches the bottom of the ScrollView's content.
 */
package com.ixvenor.grandehb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled to its bottom.
 */
public class BorderScrollView extends ScrollView {

	public interface OnBorderListener {
		void onBottom();
	}

	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// This holds once the view's bottom edge meets the child's height; for example, a child of
		// 2000 and a view of 800 fire at t 1200. It fires on every scroll change at or past that
		// point, so the listener may be called more than once.
		if (onBorderListener != null && getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			onBorderListener.onBottom();
		}
	}
}

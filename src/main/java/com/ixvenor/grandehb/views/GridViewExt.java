/*
 * Replaces the height GridView measured with the padding plus the height of every row. Each row is
 * as tall as its tallest adapter view, measured here at the column width.
 */
package com.ixvenor.grandehb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView as tall as all its rows, each row as tall as its tallest cell.
 */
public class GridViewExt extends GridView {

	public GridViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int cellWidth = MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY);
		int height = getListPaddingTop() + getListPaddingBottom();
		// Rows start at multiples of the column count. With 5 items and 2 columns they start at 0,
		// 2 and 4, and the last row holds one cell.
		for (int row = 0; row < count; row += getNumColumns()) {
			int rowHeight = 0;
			for (int i = row; i < Math.min(row + getNumColumns(), count); i++) {
				// A null convertView makes the adapter build a fresh view on every measure pass.
				View cell = adapter.getView(i, null, this);
				cell.measure(cellWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, cell.getMeasuredHeight());
			}
			// Spacing goes only between rows, so with no items the height is just the padding.
			height += rowHeight + (row > 0 ? getVerticalSpacing() : 0);
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}
}

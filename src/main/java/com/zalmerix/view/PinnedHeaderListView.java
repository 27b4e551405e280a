/*
 * Extends ListView with one extra view that is measured and laid out alongside the list but never
 * added as a child. It is drawn after the rows, so it covers the top of the list.
 */
package com.zalmerix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that draws the header view given to setPinnedHeaderView over its top edge. The
 * list's scroll listener keeps the header's content current.
 */
public class PinnedHeaderListView extends ListView {
	private View mHeaderView;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// requestLayout makes the new header get measured and placed before the next draw.
		requestLayout();
	}

	public View getPinnedHeaderView() {
		return mHeaderView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, so it can take up to the list's
			// full size.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// The header is pinned to the top-left corner at whatever size measuring gave it.
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The header is not drawn over an empty list. Drawing it after super places it above the
		// rows.
		if (mHeaderView != null && getChildCount() > 0) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}

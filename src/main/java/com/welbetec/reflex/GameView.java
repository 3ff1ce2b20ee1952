/*
 * Builds a 3×3 grid of square TextView cells as three horizontal rows inside a vertical
 * LinearLayout and exposes them through getItems. Each cell is a quarter of ScreenInfo.mWidth
 * wide, so the grid spans three quarters of the screen width. onMeasure falls back to that width
 * and three cell heights when the parent gives no exact size.
 */
package com.welbetec.reflex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameView extends LinearLayout {
	/**
	 * Filled row by row: the cell at row j, column i goes to index j * 3 + i.
	 */
	private TextView[] mItems = new TextView[9];
	private static final int MAX_COUNT = 4;

	public GameView(Context context) {
		super(context);
		init(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextView[] getItems() {
		return mItems;
	}

	private void init(Context context) {
		// For example, a width of 480 gives 120-pixel cells; if mWidth is still 0, every cell gets
		// size 0.
		int itemSize = ScreenInfo.mWidth / (MAX_COUNT);
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize,
				itemSize);

		// MAX_COUNT - 1 gives three rows and three columns, which fills all nine slots of mItems.
		for (int j = 0; j < MAX_COUNT - 1; j++) {
			LinearLayout ll = new LinearLayout(context);
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			for (int i = 0; i < MAX_COUNT - 1; i++) {
				mItems[j * 3 + i] = new TextView(context);
				mItems[j * 3 + i].setLayoutParams(lp);
				mItems[j * 3 + i].measure(
						View.MeasureSpec.makeMeasureSpec(itemSize,
								View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(itemSize,
								View.MeasureSpec.EXACTLY));
				// Cells start hidden, and GameActivity shows only the five it labels each round.
				mItems[j * 3 + i].setVisibility(View.INVISIBLE);
				mItems[j * 3 + i].setTextColor(Color.RED);
				mItems[j * 3 + i].setGravity(Gravity.CENTER);
				mItems[j * 3 + i].setTextSize(TypedValue.COMPLEX_UNIT_PT, 12);
				mItems[j * 3 + i].setTypeface(Typeface.createFromAsset(
						context.getAssets(), "Clockopia.ttf"));
				ll.addView(mItems[j * 3 + i]);
			}
			addView(ll);
		}
		setGravity(Gravity.CENTER);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int itemSize = ScreenInfo.mWidth / (MAX_COUNT);

		if (widthSpecMode != MeasureSpec.EXACTLY) {
			widthSpecSize = ScreenInfo.mWidth;
		}
		if (heightSpecMode != MeasureSpec.EXACTLY) {
			// Three cell heights, for example 360 for a width of 480.
			heightSpecSize = itemSize * 3;
		}
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

}

package com.baidu.mobads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Baidu ad SDK's banner, which no reachable registry serves: a plain, empty view
 * that the screens add to their ad layout. No ads are fetched or shown.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}
}

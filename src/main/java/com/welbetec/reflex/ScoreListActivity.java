/*
 * Lists saved scores. The list is fetched once from UserInfoManager in onCreate and is not
 * reloaded, so it shows what was stored when the screen opened. ScoreAdapter reads the outer
 * mUserList for both its count and its rows, and gives the first three positions medal icons.
 */
package com.welbetec.reflex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ScoreListActivity extends Activity {

	private UserInfoManager mUserInfo;
	private ArrayList<User> mUserList;

	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.score_list);

		mUserInfo = UserInfoManager
				.getUserInfoManager(getApplicationContext());
		mUserList = mUserInfo.getAllUser();
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(new ScoreAdapter(getApplicationContext()));
		
	    // 在当前的activity增添加入百度广告.
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
	    AdView adView = new AdView(this);
	    adLayout.addView(adView);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class ScoreAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ScoreAdapter(Context context) {
			super();
			if (null == context) {
				Log.e("zhongquan", "ScoreAdapter(): context is null!");
			}
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position doubles as its ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// Reuses the recycled row when the ListView supplies one; otherwise it inflates a new
			// row without a parent.
			if (null == convertView) {
				v = mInflater.inflate(R.layout.list_item, null);
			} else {
				v = convertView;
			}

			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			// Visibility is set on every bind because a recycled row may come from a position past
			// 2, where the icon was hidden. Medals follow list position, that is, the order
			// getAllUser returns.
			icon.setVisibility(View.VISIBLE);
			if (0 == position) {
				icon.setImageResource(R.drawable.gold_medal);
			} else if (1 == position) {
				icon.setImageResource(R.drawable.silver_medal);
			} else if (2 == position) {
				icon.setImageResource(R.drawable.bronze_medal);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(mUserList.get(position).name);

			TextView score = (TextView) v.findViewById(R.id.score);
			// Shown as stored: points per second from the training game, ms from the reflex test.
			score.setText(String.valueOf(mUserList.get(position).score));

			return v;
		}

	}

	/**
	 * One saved score: player name and score.
	 */
	public static class User {
		String name;
		int score;
	}
}

/*
 * Shows the start menu. A logo fades in and then gives way to buttons that start the game, toggle
 * sound, open the score list and show help. The sound setting lives in SharedPreferences; it is
 * read once at creation into isSoundOn, and the start button passes that value to GameActivity as
 * an intent extra. Creation also records the display size in ScreenInfo for later screens, adds an
 * AdView banner, and asks UmengUpdateAgent to check for updates.
 */
package com.welbetec.reflex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class ReflexTrainingActivity extends Activity {

	private LayoutInflater mInflater;

	private boolean isSoundOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu);

		// 增加友盟sdk的自动更新.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.forceUpdate(this);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Must run before any screen that sizes its cells from ScreenInfo.
		getScreenInfo();

		final LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
		final ImageView logo = (ImageView) findViewById(R.id.logo);

		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// When the fade ends, the logo is removed from the layout and the menu is shown in its
		// place.
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				logo.setVisibility(View.GONE);
				menu.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}

		});
		logo.setAnimation(fadeIn);
		logo.startAnimation(fadeIn);

		isSoundOn = isSoundOn();

		Button start = (Button) findViewById(R.id.start);
		// Reads the field when clicked, so a toggle made before starting is passed on.
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ReflexTrainingActivity.this, GameActivity.class);
				intent.putExtra(ScreenInfo.IS_SOUND_ON, isSoundOn);
				startActivity(intent);
			}

		});

		final Button sound = (Button) findViewById(R.id.sound);
		// The label names the state a press would switch to, so it reads "off" while sound is on.
		if (isSoundOn) {
			sound.setText(R.string.sound_off);
		} else {
			sound.setText(R.string.sound_on);
		}
		sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips the field and saves it, so the next launch starts with the same choice.
				isSoundOn = !isSoundOn;
				if (isSoundOn) {
					setSoundState(true);
					sound.setText(R.string.sound_off);
				} else {
					setSoundState(false);
					sound.setText(R.string.sound_on);
				}
			}

		});

		Button score = (Button) findViewById(R.id.score);
		score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ReflexTrainingActivity.this,
						ScoreListActivity.class);
				startActivity(intent);
			}

		});

		Button help = (Button) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Inflates the help layout without a parent each time the dialog opens.
				new AlertDialog.Builder(ReflexTrainingActivity.this)
						.setTitle(R.string.menu_help)
						.setView(mInflater.inflate(R.layout.help, null))
						.setNegativeButton(R.string.close, null).create()
						.show();
			}
		});

		/**
		 * 
		 * 以下代码是使用百度广告所需要添加的代码
		 */
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		AdView adView = new AdView(this);
		adLayout.addView(adView);

		/**
		 * 
		 * 以下代码用于umeng 自动更新
		 * 
		 */
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.forceUpdate(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the channel before the analytics session resumes.
		AnalyticsConfig.setChannel(Utils.CHANNEL);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Defaults to on when nothing has been saved yet.
	 */
	private boolean isSoundOn() {
		SharedPreferences settings = getSharedPreferences(
				ScreenInfo.PREFS_NAME, MODE_PRIVATE);
		return settings.getBoolean(ScreenInfo.IS_SOUND_ON, true);
	}

	/**
	 * commit writes synchronously, and its result is ignored.
	 */
	private void setSoundState(boolean isSoundOn) {
		SharedPreferences settings = getSharedPreferences(
				ScreenInfo.PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(ScreenInfo.IS_SOUND_ON, isSoundOn);
		editor.commit();
	}

	/**
	 * Stores the default display's size in pixels in static fields, which keep it for the rest of
	 * the process.
	 */
	private void getScreenInfo() {
		Display display = getWindowManager().getDefaultDisplay();
		ScreenInfo.mWidth = display.getWidth();
		ScreenInfo.mHeight = display.getHeight();
		Log.e("zhongquan", "screen w=" + ScreenInfo.mWidth + ", h="
				+ ScreenInfo.mHeight);
	}
}

/*
 * Runs a ten-round reflex game on the 3×3 grid supplied by GameView: each round shows five
 * distinct numbers on random cells, and the player taps them in ascending order. While the game is
 * idle, a touch on the empty screen starts it. The click listener checks taps against the sorted
 * mNumber array and moves through rounds via roundWin, roundFail and nextRound. A Timer posts a
 * message every 10 ms to mHandler, which adds elapsed time only while mIsStart is true. Managed
 * dialogs end a game, and their buttons either reset the state or finish the activity.
 */
package com.welbetec.reflex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity {
	/**
	 * Replaced in onCreate by GameView's nine cells, which are indexed row by row; this initial
	 * array is not used after that.
	 */
	private TextView[] mNum = new TextView[9];
	private int mRound = 1;
	/**
	 * Gains 200 per correct tap and feeds the final result, mScore * 1000 / mTimeUsed.
	 */
	private int mScore = 0;
	private TextView mRoundView, mTimeView;
	private Animation mZoomIn;
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped cell is hidden and made unclickable so it cannot be counted twice;
			// mCurPressIndex then becomes the rank of this tap, 0 for the first.
			v.setClickable(false);
			v.setVisibility(View.INVISIBLE);
			mCurPressIndex++;
			// Index 4 is the fifth tap of the round: in round 10 it ends the game with the win
			// dialog, and in earlier rounds it moves on to the next round.
			if (mCurPressIndex >= 4 && mRound <= 10) {
				if (mRound == 10) {
					mIsStart = false;
					sound.stop(streamID);
					showDialog(DIALOG_WIN);
				} else {
					roundWin();
				}
			} else {
				// start() sorted mNumber ascending, so the k-th tap must show the k-th smallest
				// number; a match adds 200 to the score.
				if (Integer.valueOf(((TextView) v).getText().toString()) != mNumber[mCurPressIndex]) {
					roundFail();
				} else {
					mScore += 200;
				}
			}

		}
	};
	private Random mRandom = new Random();

	/**
	 * Per-round picks: mViewIndex holds five distinct cell indices from 0 to 8 and mNumber five
	 * distinct values from 0 to 99; -1 marks an empty slot.
	 */
	private int[] mViewIndex = new int[] { -1, -1, -1, -1, -1 };
	private int[] mNumber = new int[] { -1, -1, -1, -1, -1 };

	/**
	 * The handler counts time only while this is true, and a screen touch starts a game only while
	 * it is false.
	 */
	private boolean mIsStart = false;
	/**
	 * Index of the last correct tap in the round, or -1 before the first tap.
	 */
	private int mCurPressIndex = -1;

	private static final int DIALOG_LOSE = 1;
	private static final int DIALOG_WIN = 2;
	private static final int DIALOG_INPUT_NAME = 3;
	private static final int DIALOG_TIME_OUT = 4;

	private boolean isSoundOn = true;

	private static final int SOUND_COUNT_DOWN = 0;
	private static final int SOUND_APPLAUSE = 1;
	private static final int SOUND_AWW = 2;

	private static final int UPDATE_TIMER = 3;

	private SoundPlayer sound;
	/**
	 * Stream id returned by the last count-down play, kept so that later stop calls end that
	 * sound.
	 */
	private int streamID;
	private UserInfoManager mUserInfo;

	/**
	 * Created on the UI thread, so messages posted from the Timer thread are handled there and may
	 * update views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIMER:
				if (mIsStart) {
					// Each tick adds 10 ms of game time; above 99000 ms the game stops and shows
					// the time-out dialog.
					mTimeUsed = mTimeUsed + 10;
					mTime = formatTime(mTimeUsed);
					mTimeView.setText(mTime);
					if (mTimeUsed > 99000) {
						mIsStart = false;
						sound.stop(streamID);
						showDialog(DIALOG_TIME_OUT);
					}
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}

	};

	private Timer mTimer = new Timer();
	/**
	 * Only posts a message and leaves every state change to mHandler on the UI thread.
	 */
	private TimerTask mTask = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = UPDATE_TIMER;
			mHandler.sendMessage(message);
		}
	};

	private String mTime;
	private int mTimeUsed;

	/**
	 * Splits milliseconds into two second digits and three millisecond digits; for example, 12345
	 * gives 1, 2, 3, 4 and 5, so "12.345S".
	 */
	private String formatTime(int time) {
		int s10 = time / 10000;
		int s1 = time % 10000 / 1000;
		int ms1 = time % 1000 / 100;
		int ms01 = time % 1000 % 100 / 10;
		int ms001 = time % 1000 % 100 % 10;
		return String.valueOf(s10) + s1 + "." + ms1 + ms01 + ms001 + "S";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);
		setTitle(R.string.start);
		mZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		GameView game = (GameView) findViewById(R.id.game_view);
		// Listeners go on GameView's own cells, which are the views start() labels.
		mNum = game.getItems();
		for (int i = 0; i < 9; i++) {
			mNum[i].setOnClickListener(mListener);
		}
		mRoundView = (TextView) findViewById(R.id.round);
		mRoundView.setTypeface(Typeface.createFromAsset(getAssets(),
				"Clockopia.ttf"));
		mRoundView.setText(mRound + "/10");

		mTimeView = (TextView) findViewById(R.id.time);
		mTimeView.setText("00:000S");
		mTimeView.setTypeface(Typeface.createFromAsset(getAssets(),
				"Clockopia.ttf"));

		// The first tick comes after one second and then every 10 ms for the life of the activity,
		// until onDestroy or a finish button cancels it.
		mTimer.schedule(mTask, 1000, 10);
		mUserInfo = UserInfoManager.getUserInfoManager(getApplicationContext());
		sound = new SoundPlayer(getApplicationContext());
		sound.loadSfx(R.raw.count_down, SOUND_COUNT_DOWN);
		sound.loadSfx(R.raw.applause, SOUND_APPLAUSE);
		sound.loadSfx(R.raw.aww, SOUND_AWW);
		// Sound defaults to on when the starting intent carries no flag.
		isSoundOn = getIntent().getBooleanExtra(ScreenInfo.IS_SOUND_ON, true);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        AdView adView = new AdView(this);
        adLayout.addView(adView);
	}

	@Override
	public void onResume() {
		super.onResume();
		/** sdk stability statistic */
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		/** sdk stability statistic */
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsStart = false;
		// Cancelling stops the Timer thread from posting further ticks after the activity is
		// destroyed.
		mTimer.cancel();
		sound.stop(streamID);
	}

	private void roundWin() {
		if (isSoundOn) {
			sound.play(SOUND_APPLAUSE, 0);
		}
		nextRound();
	}

	private void roundFail() {
		if (isSoundOn) {
			sound.play(SOUND_AWW, 0);
		}
		// A wrong tap in the last round ends the game; earlier ones move on to the next round.
		if (mRound == 10) {
			mIsStart = false;
			sound.stop(streamID);
			showDialog(DIALOG_LOSE);
		} else {
			nextRound();
		}
	}

	/**
	 * Clears the per-round state but keeps mScore and mTimeUsed, so score and time carry across
	 * rounds, then draws a fresh layout.
	 */
	private void nextRound() {
		mRound++;
		mRoundView.setText(mRound + "/10");
		mCurPressIndex = -1;
		for (int i = 0; i < 9; i++) {
			mNum[i].setClickable(true);
			mNum[i].setVisibility(View.INVISIBLE);
		}
		for (int j = 0; j < 5; j++) {
			mViewIndex[j] = -1;
			mNumber[j] = -1;
		}
		makeRandomView();
		makeRandomNum();
		start();
		if (isSoundOn) {
			sound.stop(streamID);
			streamID = sound.play(SOUND_COUNT_DOWN, -1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches consumed by a visible cell do not reach here. reset() clears mIsStart, which is
		// why it is set to true afterwards.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!mIsStart) {
				reset();
				mIsStart = true;
				makeRandomView();
				makeRandomNum();
				start();
				if (isSoundOn) {
					sound.stop(streamID);
					streamID = sound.play(SOUND_COUNT_DOWN, -1);
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_WIN:

			// Runs before each showing, unlike onCreateDialog, so the score is recomputed for
			// every win. For example, mScore 8000 over 20000 ms gives 400, which falls in the fast
			// band (250 to 499).
			int result = mScore * 1000 / mTimeUsed;
			int tip;
			if (result >= 500) {
				tip = R.string.very_fast;
			} else if (result >= 250 && result < 500) {
				tip = R.string.fast;
			} else if (result >= 200 && result < 250) {
				tip = R.string.common;
			} else if (result >= 125 && result < 200) {
				tip = R.string.slow;
			} else if (result >= 100 && result < 125) {
				tip = R.string.drink;
			} else {
				tip = R.string.sleep;
			}
			dialog.setTitle(getResources().getString(R.string.your_score) + result
					+ "\n" + getResources().getString(tip));
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case DIALOG_LOSE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.lose)
					.setPositiveButton(R.string.try_again,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// reset() leaves mIsStart false, so the next screen touch
									// starts a new game.
									reset();
								}
							})
					.setNegativeButton(R.string.give_up,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Stops the ticks before leaving, as onDestroy also does.
									mTimer.cancel();
									finish();
								}
							}).create();
			break;
		case DIALOG_WIN:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.win)
					.setPositiveButton(R.string.once_more,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									reset();
								}
							})
					.setNegativeButton(R.string.tired,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mTimer.cancel();
									finish();
								}
							})
					.setNeutralButton(R.string.save,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Opens the name dialog, which saves the result and then
									// resets.
									showDialog(DIALOG_INPUT_NAME);
								}
							}).create();
			break;
		case DIALOG_INPUT_NAME:
			final EditText name = new EditText(this);
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.input_name)
					.setView(name)
					.setPositiveButton(R.string.save,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// An empty entry falls back to the default name resource; the
									// saved value is the same result that the win title shows.
									String n = name.getText().toString();
									if (n == null) {
										n = getResources().getString(
												R.string.default_name);
									} else if (n.equals("")) {
										n = getResources().getString(
												R.string.default_name);
									}
									mUserInfo.addScore(n, mScore * 1000
											/ mTimeUsed);
									reset();
								}
							}).create();
			break;
		case DIALOG_TIME_OUT:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.time_out)
					.setPositiveButton(R.string.try_again,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									reset();
								}
							})
					.setNegativeButton(R.string.give_up,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mTimer.cancel();
									finish();
								}
							}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Labels the five chosen cells, colouring each by its slot, then sorts mNumber. Sorting after
	 * labelling keeps colour independent of rank; sorting first would always put the smallest
	 * number on pink.
	 */
	private void start() {
		for (int i = 0; i < 5; i++) {
			// Needs makeRandomView and makeRandomNum first, because a -1 left in mViewIndex would
			// index outside mNum.
			mNum[mViewIndex[i]].setVisibility(View.VISIBLE);
			mNum[mViewIndex[i]].setBackgroundResource(getIconId(i));
			mNum[mViewIndex[i]].setText(String.valueOf(mNumber[i]));
		}
		bubbleSort(mNumber);
	}

	/**
	 * Maps slots 0 to 4 to a bubble colour; any other index falls back to pink.
	 */
	private int getIconId(int index) {
		int id;
		switch (index) {

		case 0:
			id = R.drawable.pink;
			break;

		case 1:
			id = R.drawable.blue;
			break;

		case 2:
			id = R.drawable.green;
			break;

		case 3:
			id = R.drawable.orange;
			break;

		case 4:
			id = R.drawable.yellow;
			break;

		default:
			id = R.drawable.pink;
			break;
		}

		return id;
	}

	/**
	 * Returns to the idle state of round 1, with every cell hidden and clickable and both slot
	 * arrays back to -1; the next screen touch starts the game.
	 */
	private void reset() {
		mIsStart = false;
		mRound = 1;
		mScore = 0;
		mCurPressIndex = -1;
		mTimeUsed = 0;
		mTimeView.setText("00:000S");
		mRoundView.setText(mRound + "/10");
		for (int i = 0; i < 9; i++) {
			mNum[i].setClickable(true);
			mNum[i].setVisibility(View.INVISIBLE);
		}
		for (int j = 0; j < 5; j++) {
			mViewIndex[j] = -1;
			mNumber[j] = -1;
		}
	}

	private void makeRandomView() {
		for (int i = 0; i < 5; i++) {
			mViewIndex[i] = getRandomView(i);
		}
	}

	/**
	 * Draws a value from 0 to 8 and retries by recursion until it differs from mViewIndex[0..i-1];
	 * with at most four of the nine cells taken, a free one always exists.
	 */
	private int getRandomView(int i) {
		int ret = mRandom.nextInt(9);
		boolean have = false;
		for (int ii = 0; ii < i; ii++) {
			if (ret == mViewIndex[ii]) {
				have = true;
			}
		}
		if (have) {
			ret = getRandomView(i);
		}
		return ret;
	}

	private void makeRandomNum() {
		for (int i = 0; i < 5; i++) {
			mNumber[i] = getRandomNum(i);
		}
	}

	/**
	 * Uses the same retry scheme over 0 to 99, so the five numbers of a round are distinct and
	 * their ascending order has no ties.
	 */
	private int getRandomNum(int i) {
		int ret = mRandom.nextInt(100);
		boolean have = false;
		for (int ii = 0; ii < i; ii++) {
			if (ret == mNumber[ii]) {
				have = true;
			}
		}
		if (have) {
			ret = getRandomNum(i);
		}
		return ret;
	}

	/**
	 * Sorts ascending in place; flag stays 0 after a pass with no swap, which ends the loop early,
	 * so an already sorted array takes one pass.
	 */
	private void bubbleSort(int[] a) {
		int flag = 1;
		int n = a.length;
		for (int i = 1; i < n && flag == 1; i++) {
			flag = 0;
			for (int j = 0; j < n - i; j++) {
				if (a[j] > a[j + 1]) {
					flag = 1;
					int temp = a[j];
					a[j] = a[j + 1];
					a[j + 1] = temp;
				}
			}
		}
	}

}

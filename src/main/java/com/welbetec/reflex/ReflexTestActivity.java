/*
 * Runs a timed reaction test on a grid of 25 cells. A touch on the screen while no round runs
 * clears the state, puts five different numbers from 0 to 99 into five different random cells,
 * sorts the numbers ascending and starts a looping sound. The player must then press the cells
 * from smallest to largest. A Timer thread posts a tick every 10 ms to a Handler on the UI thread,
 * which adds to the elapsed time only while a round runs. A wrong press or the fifth press ends
 * the round with a dialog whose buttons reset, quit, or save the time through UserInfoManager.
 */
package com.welbetec.reflex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ReflexTestActivity extends Activity {

    /**
     * Grid cells in the order num1 to num25; the indices 0 to 24 are what mViewIndex stores.
     */
    private TextView[] mNum = new TextView[25];

    /**
     * mCurPressIndex starts at -1, so the first press becomes 0 and is compared with the smallest
     * sorted number. Each pressed cell turns black and stops taking clicks, so it cannot count
     * twice. Example: the numbers 42, 7, 88, 15, 60 sort to 7, 15, 42, 60, 88. Pressing 15 first
     * gives index 0, and since 15 != 7 the lose dialog opens.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        public void onClick(View v) {
            v.setBackgroundResource(R.drawable.button_black);
            v.setClickable(false);
            mCurPressIndex++;
            // The fifth press reaches index 4 and wins without a comparison. After four matching
            // presses, the only visible cell still taking clicks holds the largest number.
            // Clearing mIsStart freezes the time, and the next screen touch can start a new round.
            if (mCurPressIndex >= 4) {
                mIsStart = false;
                sound.stop(streamID);
                ReflexTestActivity.this.showDialog(DIALOG_WIN);
            } else {
                // The cell text was set from mNumber before the sort, so parsing it back gives the
                // value shown.
                int num = Integer.valueOf(((TextView)v).getText().toString());
                if (num != mNumber[mCurPressIndex]) {
                    mIsStart = false;
                    sound.stop(streamID);
                    ReflexTestActivity.this.showDialog(DIALOG_LOSE);
                }
            }
        }
    };

    private static final int DIALOG_LOSE = 1;
    private static final int DIALOG_WIN = 2;
    private static final int DIALOG_INPUT_NAME = 3;

    private Random mRandom = new Random();
    /**
     * Holds the cell index for each of the five numbers, or -1 when no round is set up. Once
     * start() sorts mNumber, slot i here no longer pairs with slot i there.
     */
    private int[] mViewIndex = {-1, -1, -1, -1, -1};
    /**
     * Holds the five numbers in random order while they are placed, then in ascending order, which
     * is the order presses are checked against.
     */
    private int[] mNumber = {-1, -1, -1, -1, -1};
    private boolean mIsStart = false;
    /**
     * Index in the sorted order of the last accepted press; it is -1 before the first press.
     */
    private int mCurPressIndex = -1;

    private String mTime;
    /**
     * Elapsed milliseconds, counted as 10 per timer tick rather than read from a clock.
     */
    private int mTimeUsed;
    private TextView mTimeView;
    private static final int UPDATE_TIMER = 3;

    private UserInfoManager mUserInfo;

    private SoundPlayer sound;
    private int streamID;
    private boolean isSoundOn = true;

    /**
     * Built on the UI thread when the activity is created, so its messages run there and may
     * update mTimeView. Example: 250 ticks give 2500, which is shown as "2.5 S".
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg){
            switch(msg.what) {
            case UPDATE_TIMER:
                if(mIsStart) {
                    mTimeUsed += 10;
                    mTime = String.valueOf((float)mTimeUsed/1000) + " S";
                    mTimeView.setText(mTime);
                }
                break;
            default:
                super.handleMessage(msg);
            }
        }
    };

    private Timer mTimer = new Timer();

    /**
     * Runs on the Timer's own thread, so it only posts a message and never touches views itself.
     */
    private TimerTask mTask = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = UPDATE_TIMER;
            mHandler.sendMessage(message);  
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        setTitle(R.string.start);

        mNum[0] = (TextView)findViewById(R.id.num1);
        mNum[1] = (TextView)findViewById(R.id.num2);
        mNum[2] = (TextView)findViewById(R.id.num3);
        mNum[3] = (TextView)findViewById(R.id.num4);
        mNum[4] = (TextView)findViewById(R.id.num5);

        mNum[5] = (TextView)findViewById(R.id.num6);
        mNum[6] = (TextView)findViewById(R.id.num7);
        mNum[7] = (TextView)findViewById(R.id.num8);
        mNum[8] = (TextView)findViewById(R.id.num9);
        mNum[9] = (TextView)findViewById(R.id.num10);

        mNum[10] = (TextView)findViewById(R.id.num11);
        mNum[11] = (TextView)findViewById(R.id.num12);
        mNum[12] = (TextView)findViewById(R.id.num13);
        mNum[13] = (TextView)findViewById(R.id.num14);
        mNum[14] = (TextView)findViewById(R.id.num15);

        mNum[15] = (TextView)findViewById(R.id.num16);
        mNum[16] = (TextView)findViewById(R.id.num17);
        mNum[17] = (TextView)findViewById(R.id.num18);
        mNum[18] = (TextView)findViewById(R.id.num19);
        mNum[19] = (TextView)findViewById(R.id.num20);

        mNum[20] = (TextView)findViewById(R.id.num21);
        mNum[21] = (TextView)findViewById(R.id.num22);
        mNum[22] = (TextView)findViewById(R.id.num23);
        mNum[23] = (TextView)findViewById(R.id.num24);
        mNum[24] = (TextView)findViewById(R.id.num25);

        // Each cell is a sixth of the screen width as recorded in ScreenInfo by the menu screen. A
        // width of 480 gives 80 px square cells, and a width that was never recorded gives 0.
        int size = ScreenInfo.mWidth / 6;
        Log.e("zhongquan", "size = " + size);
        for (int i=0; i<25; i++) {
            mNum[i].setWidth(size);
            mNum[i].setHeight(size);
            mNum[i].setOnClickListener(mListener);
        }

        mTimeView = (TextView)findViewById(R.id.time);

        // The first tick comes after 1 s, then one every 10 ms for the life of the activity. A
        // cancelled Timer cannot be scheduled again, so it is cancelled only when leaving.
        mTimer.schedule(mTask, 1000, 10);
        mUserInfo = UserInfoManager.getUserInfoManager(getApplicationContext());
        sound = new SoundPlayer(getApplicationContext());
        // Registers the count-down sound under ID 0, the same ID passed to play.
        sound.loadSfx(R.raw.count_down, 0);
        // Sound is on unless the launching intent carries false.
        isSoundOn = getIntent().getBooleanExtra(ScreenInfo.IS_SOUND_ON, true);
        
        // 在当前的activity添加百度广告.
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
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tick thread. streamID is still 0 if no sound was ever played.
        mTimer.cancel();
        sound.stop(streamID);
    }

    /**
     * Receives only the touches that no clickable cell takes. The order of calls matters: reset
     * clears the arrays, makeRandomView and makeRandomNum fill them, and start shows the numbers
     * and then sorts them. The sound loops (-1) until a press ends the round or the activity is
     * destroyed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(!mIsStart) {
                reset();
                mIsStart = true;
                makeRandomView();
                makeRandomNum();
                start();
                if (isSoundOn) {
                    streamID = sound.play(0, -1);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs every time a dialog is shown, while onCreateDialog builds it only once, so the win
     * title is rewritten with the latest time. Bands: up to 2000 ms very_fast, up to 3000 fast, up
     * to 4000 common, up to 5000 slow, up to 7000 drink, above that sleep. For example, 3500 ms
     * gives common.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        int msg = R.string.sleep;
        switch (id) {
        case DIALOG_WIN:
            if (mTimeUsed <= 2000) {
                msg = R.string.very_fast;
            } else if ((mTimeUsed <= 3000) && (mTimeUsed > 2000)) {
                msg = R.string.fast;
            } else if ((mTimeUsed <= 4000) && (mTimeUsed > 3000)) {
                msg = R.string.common;
            } else if ((mTimeUsed <= 5000) && (mTimeUsed > 4000)) {
                msg = R.string.slow;
            } else if ((mTimeUsed <= 7000) && (mTimeUsed > 5000)) {
                msg = R.string.drink;
            } else if (mTimeUsed > 7000) {
                msg = R.string.sleep;
            }
            dialog.setTitle(msg);
            break;
        default:
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case DIALOG_WIN:
            dialog = new AlertDialog.Builder(ReflexTestActivity.this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.win)
                .setPositiveButton(R.string.once_more, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        reset();
                    }
                })
                .setNegativeButton(R.string.tired, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mTimer.cancel();
                        finish();
                    }
                })
                .setNeutralButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // mTimeUsed still holds the round's time here, because reset waits until
                        // the name is saved.
                        showDialog(DIALOG_INPUT_NAME);
                    }
                })
                .create();
            break;
        case DIALOG_LOSE:
            dialog = new AlertDialog.Builder(ReflexTestActivity.this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.lose)
                .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        reset();
                    }
                })
                .setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mTimer.cancel();
                        finish();
                    }
                })
                .create();
            break;
        case DIALOG_INPUT_NAME:
            // The dialog is reused, so this field keeps the last typed name when the dialog is
            // shown again.
            final EditText name = new EditText(this);
            dialog = new AlertDialog.Builder(ReflexTestActivity.this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.input_name)
                .setView(name)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String n = name.getText().toString();
                        // An empty entry is stored under the default name.
                        if (n == null) {
                            n = getResources().getString(R.string.default_name);
                        } else {
                            if (n.equals("")) {
                                n = getResources().getString(R.string.default_name);
                            }
                        }
                        mUserInfo.addScore(n, mTimeUsed);
                        reset();
                    }
                })
                .create();
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * Labels the five cells first and sorts mNumber only afterwards. This way the labels keep the
     * random placement while the array holds the press order.
     */
    private void start() {
        for(int i=0; i<5; i++) {
            mNum[mViewIndex[i]].setVisibility(View.VISIBLE);
            mNum[mViewIndex[i]].setBackgroundResource(R.drawable.button_blue);
            mNum[mViewIndex[i]].setText(String.valueOf(mNumber[i]));
        }
        bubbleSort(mNumber);
    }

    /**
     * Makes every cell clickable and hidden again and clears the round. Backgrounds are restored
     * by start(), and the sound is stopped by the press handler, not here.
     */
    private void reset() {
        mIsStart = false;
        mCurPressIndex = -1;
        mTimeUsed = 0;
        for (int i=0; i<25; i++) {
            mNum[i].setClickable(true);
            mNum[i].setVisibility(View.INVISIBLE);
        }
        for (int j=0; j<5; j++) {
            mViewIndex[j] = -1;
            mNumber[j] = -1;
        }
    }

    /**
     * Fills slots in order, so each draw only has to avoid the slots already filled.
     */
    private void makeRandomView() {
        for (int i=0; i<5; i++) {
            mViewIndex[i] = getRandomView(i);
        }
    }

    /**
     * Picks a grid index from 0 to 24 that none of the first i cells use, drawing again by
     * recursion on a clash.
     */
    private int getRandomView(int i) {
        int ret = mRandom.nextInt(25);
        boolean have = false;

        for(int ii=0; ii<i; ii++) {
            if (ret == mViewIndex[ii]) {
                have = true;
            }
        }
        if (have) {
            ret = getRandomView(i);
        }

        return ret;
    }

    /**
     * Draws five values from 0 to 99, each different from those before it, so no two cells show
     * the same number.
     */
    private void makeRandomNum() {
        for(int i=0; i<5; i++) {
            mNumber[i] = getRandomNum(i);
        }
    }

    private int getRandomNum(int i) {
        int ret = mRandom.nextInt(100);
        boolean have = false;

        for(int ii=0; ii<i; ii++) {
            if (ret == mNumber[ii]) {
                have = true;
            }
        }
        if (have) {
            ret = getRandomNum(i);
        }

        return ret;
    }

    //Use the Bubble Sort algorithm to sort: 冒泡排序 
    private void bubbleSort(int[] a) { 
        int temp; 
        // flag records whether the last pass swapped anything; a pass with no swap ends the sort
        // early.
        int flag = 1;
        int n = a.length;
        for (int i = 1; i < n && flag == 1; i++) { 
            flag = 0;
            // After pass i the i largest values sit at the end, so each pass checks one fewer
            // pair. Example: 42, 7, 88, 15, 60 becomes 7, 42, 15, 60, 88 after pass 1 and 7, 15,
            // 42, 60, 88 after pass 2. Pass 3 makes no swap and ends the sort.
            for (int j = 0; j < n - i; j++) { 
                if (a[j] > a[j + 1]) { 
                    flag = 1;
                    temp = a[j]; 
                    a[j] = a[j + 1]; 
                    a[j + 1] = temp; 
                } 
            } 
        }
    }
}

/*
 * Turns a button into a one-minute countdown. A tap disables it and runs any click listener set
 * from outside. A Timer then posts a message every second to a Handler, which writes the seconds
 * left plus a unit. Once the time is used up, the Handler restores the idle text and re-enables
 * the button. With countdown turned off, a tap only runs the outside listener and leaves the
 * button usable.
 */
package com.lanvatra.wtp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * 描述：倒计时按钮
 */

public class TimeButton extends AppCompatButton implements View.OnClickListener {

    /**
     * 剩余毫秒数
     */
    private long millisRemaining;
    /**
     * 60,000 ms, copied into millisRemaining each time a countdown starts.
     */
    private long durationMillis = 1 * 60 * 1000L;
    //文字后部分
    private String unitText = "秒";
    private String idleText = "获 取";

    /**
     * 时间间隔
     */
    private final static long intervalMillis = 1000L;

    private TimerTask timerTask;
    private Timer timer;


    HashMap<String, Long> infoMap = new HashMap<>();
    private boolean countdownEnabled = true;
    private OnClickListener userClickListener;

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setText(millisRemaining / 1000 + unitText);
            millisRemaining -= intervalMillis;
            if (millisRemaining < 0) {
                setEnabled(true);
                setText(idleText);
                setTextColor(Color.WHITE);
                setEnabled(true);
                stopTimer();
            }
        }

    };

    /**
     * Cancels and clears both task and timer so the next start creates fresh ones, because a
     * cancelled Timer cannot be scheduled again.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Only prepares the timer and task; onClick schedules the task afterward.
     */
    private void startTimer() {
        millisRemaining = durationMillis;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.e(TimeButton.class.getSimpleName(), "" + millisRemaining / 1000);
                handler.sendEmptyMessage(1);
            }
        };
    }

    public boolean isCountdownEnabled() {
        return countdownEnabled;
    }

    @Override
    public void onClick(View v) {

        setTextColor(Color.GRAY);
        setEnabled(false);
        if(userClickListener!= null){
            userClickListener.onClick(v);
        }

        if (isCountdownEnabled()) {
            startTimer();
            setText(millisRemaining / 1000 + unitText);
            setEnabled(false);
            // Delay 0 makes the first tick fire at once, then one tick per second.
            timer.schedule(timerTask, 0, intervalMillis);
        } else {
            setTextColor(Color.WHITE);
            setEnabled(true);
        }
    }


    public void setCountdownEnabled(boolean countdownEnabled) {
        this.countdownEnabled = countdownEnabled;
    }

    /**
     * The constructor registers the button itself here; any other listener is kept aside and
     * called from onClick, so outside listeners never replace the countdown handling.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (listener instanceof TimeButton) {
            super.setOnClickListener(listener);
        } else {
            userClickListener = listener;
        }
    }
}

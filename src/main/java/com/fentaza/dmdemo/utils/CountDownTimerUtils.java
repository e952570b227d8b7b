package com.fentaza.dmdemo.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.fentaza.dmdemo.R;

/**
 * Count-down on a "get verify code" link: while it runs the link shows the seconds left and
 * cannot be clicked; at the end it offers to send again and is clickable.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final Context context;
    private final TextView textView;

    public CountDownTimerUtils(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText(context.getString(R.string.fd_countdown_format, (int) ((millisUntilFinished + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        textView.setText(context.getString(R.string.fd_countdown_resend));
        textView.setClickable(true);
    }
}

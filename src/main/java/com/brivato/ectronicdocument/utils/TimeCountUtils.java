/*
 * Countdown for the get-code button: it starts on construction, keeps the view unclickable while
 * running, and restores its label and clickability at the end.
 */
package com.brivato.ectronicdocument.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.brivato.ectronicdocument.R;

/**
 * 获取验证码的60秒倒计时，创建即开始；倒计时中按钮不可点击
 */
public class TimeCountUtils extends CountDownTimer {
    private TextView textView;

    public TimeCountUtils(TextView textView) {
        // 60000 ms in total with a 1000 ms tick. Each tick shows whole seconds left, so 42500 ms
        // displays 42.
        super(60000, 1000);
        this.textView = textView;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        // The label returns to the get-code string, and the button accepts a new request.
        textView.setText(R.string.getverificationnumber);
        textView.setClickable(true);
    }
}

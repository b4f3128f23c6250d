/*
 * Settings screen. It lists the Qrcode of every row passed in the "LogionVericationBean" extra and
 * offers back plus a route to PhoneNumberVerificationActivity for changing the bound number.
 */
package com.brivato.ectronicdocument.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivato.ectronicdocument.R;
import com.brivato.ectronicdocument.activity.bindphone.PhoneNumberVerificationActivity;
import com.brivato.ectronicdocument.bean.LogionVericationBean;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.List;

/**
 * 设置：显示绑定的二维码，进入更换绑定手机号码
 */
public class SetttingActivity extends AutoLayoutActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.txt_bindphone).setOnClickListener(this);
        //显示电子班牌列表传入的绑定信息
        StringBuilder qrcodes = new StringBuilder("绑定的二维码：");
        // The extra must be present, because a missing one gives null and the loop would throw.
        // Each code goes on its own line after the heading, so rows QR001 and QR002 end the text
        // with "QR001\nQR002".
        for (LogionVericationBean.RowsBean rowsBean : (List<LogionVericationBean.RowsBean>) getIntent().getSerializableExtra("LogionVericationBean")) {
            qrcodes.append("\n").append(rowsBean.getQrcode());
        }
        ((TextView) findViewById(R.id.txt_qrcode)).setText(qrcodes);
    }

    @Override
    public void onClick(View view) {
        // Only two views share this listener, so any id other than back is the bind-phone button.
        if (view.getId() == R.id.rl_back) {
            finish();
        } else {
            startActivity(new Intent(this, PhoneNumberVerificationActivity.class));
        }
    }
}

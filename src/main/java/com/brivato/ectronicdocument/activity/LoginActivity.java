/*
 * Phone-number and SMS-code login screen. A launcher start with saved rows forwards straight to
 * ElectroniclistActivity. Otherwise the form is shown, and one click handler serves both the
 * send-code and login buttons. Each button posts a form through GetDataHttps on a worker thread,
 * and the replies arrive on the main thread in the two Handler fields. A sent code starts the
 * 60-second countdown on the send button, and a successful login starts the list screen with the
 * account's rows as an extra. The area code is fixed at 86 in this class.
 */
package com.brivato.ectronicdocument.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivato.ectronicdocument.R;
import com.brivato.ectronicdocument.bean.LogionVericationBean;
import com.brivato.ectronicdocument.bean.SendMSMBean;
import com.brivato.ectronicdocument.config.RequeURLs;
import com.brivato.ectronicdocument.config.RequestCodeInfo;
import com.brivato.ectronicdocument.http.GetDataHttps;
import com.brivato.ectronicdocument.utils.SpUtil;
import com.brivato.ectronicdocument.utils.TimeCountUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 手机号码验证码登录
 */
public class LoginActivity extends AutoLayoutActivity implements View.OnClickListener {
    private EditText etPhonenum, etVerificationcode;
    private TextView txtTimecount;
    //区号
    private String stAreaNumber = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从桌面启动且本地有绑定信息时直接进入电子班牌列表，由列表读取本地缓存
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && SpUtil.getList(this, "rowsBeanList").size() > 0) {
            startActivity(new Intent(this, ElectroniclistActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        etPhonenum = findViewById(R.id.et_phonenum);
        etVerificationcode = findViewById(R.id.et_verificationcode);
        txtTimecount = findViewById(R.id.txt_timecount);
        ((TextView) findViewById(R.id.txt_areanum)).setText("+" + stAreaNumber);
        txtTimecount.setOnClickListener(this);
        findViewById(R.id.txt_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The mobile value is the area code, "@", then the typed digits, so 86 and 13800000000
        // give "86@13800000000". Both requests use this same format.
        String mobile = stAreaNumber + "@" + etPhonenum.getText();
        String code = etVerificationcode.getText().toString();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Lan", RequestCodeInfo.Lan);
        // The empty-number check comes first, so it applies to both buttons. Only after it does
        // the view id choose between send-code and login, and the empty-code check applies to
        // login alone.
        if (etPhonenum.length() == 0) {
            Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (view.getId() == R.id.txt_timecount) {
            hashMap.put("method", "SendSMS");
            // Data is a one-element JSON array built by concatenation, with Type 1 and From
            // Android sent as fixed values. The reply is parsed into SendMSMBean.
            hashMap.put("Data", "[{\"Mobile\":\"" + mobile + "\",\"NewMobile\":\"\",\"Email\":\"\",\"Type\":\"1\",\"From\":\"Android\"}]");
            GetDataHttps.settingDatas(this, hashMap, getMSMHandle, RequeURLs.InterfaceAddressURL, SendMSMBean.class);
        } else if ("".equals(code)) {
            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else {
            hashMap.put("method", "Login_Mobile");
            hashMap.put("Data", "[{\"Mobile\":\"" + mobile + "\",\"MobileCode\":\"" + code + "\"}]");
            GetDataHttps.getDatas(this, hashMap, loginHandle, RequeURLs.InterfaceAddressURL, LogionVericationBean.class);
        }
    }

    /**
     * Runs on the main thread once GetDataHttps posts its result, and a what of 0 shows nothing.
     * For each bean in the list, success starts a new countdown on the send button, and the
     * server's message is toasted either way.
     */
    private Handler getMSMHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                for (SendMSMBean msmBean : (List<SendMSMBean>) msg.obj) {
                    if (msmBean.isSuccess()) {
                        new TimeCountUtils(txtTimecount);
                    }
                    Toast.makeText(LoginActivity.this, msmBean.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * 登录成功后把绑定的二维码列表传给电子班牌列表
     */
    private Handler loginHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each successful bean starts the list screen, so several beans in the array would
                // start it several times. This activity is not finished, so back from the list
                // returns here.
                for (LogionVericationBean loginBean : (List<LogionVericationBean>) msg.obj) {
                    if (loginBean.isSuccess()) {
                        Intent intent = new Intent(LoginActivity.this, ElectroniclistActivity.class);
                        // SetttingActivity later reads the same "LogionVericationBean" key. The
                        // cast relies on the parsed rows list being Serializable, and RowsBean
                        // itself implements Serializable.
                        intent.putExtra("LogionVericationBean", (Serializable) loginBean.getRows());
                        startActivity(intent);
                    } else {
                        Toast.makeText(LoginActivity.this, loginBean.getErrorMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };
}

/*
 * Lets a user move an account from an old phone number to a new one. For each number the user can
 * pick a country code through SCRActivity and ask the server for an SMS code, then submit both
 * numbers and both codes in one request. The area-code fields, the tagTimeCount marker and the
 * values read from the inputs are shared between the click handler and the two Handlers that
 * receive the server replies. Every number is sent as area code, an @ sign, then the digits,
 * inside a Data string that is built by hand.
 */
package com.brivato.ectronicdocument.activity.bindphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivato.ectronicdocument.R;
import com.brivato.ectronicdocument.activity.LoginActivity;
import com.brivato.ectronicdocument.activity.SCRActivity;
import com.brivato.ectronicdocument.bean.BindPhoneNumbean;
import com.brivato.ectronicdocument.bean.SendMSMBean;
import com.brivato.ectronicdocument.config.RequeURLs;
import com.brivato.ectronicdocument.config.RequestCodeInfo;
import com.brivato.ectronicdocument.http.GetDataHttps;
import com.brivato.ectronicdocument.utils.ShowPicaso;
import com.brivato.ectronicdocument.utils.TimeCountUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 绑定新的手机号码
 */
public class PhoneNumberVerificationActivity extends AutoLayoutActivity implements View.OnClickListener {
    private LinearLayout ll_root_bindphone;
    private RelativeLayout llAdvertiseBoard;
    private EditText etOldphonenum, etNewphonenum, etOldverificationcode, etNewverificationcode;
    private ImageView imgShowLogo, imgNationalflagOld, imgNationalflagNew;
    private RelativeLayout llChoicecountryOld, llChoicecountryNew;
    private TextView txtAreanumOld, txtAreanumNew, txtTimecountOld, txtTimecountNew, txtBindnewphone;
    /**
     * Both area codes start as "86" to match the default flag drawn in initView. They are replaced
     * only by a confirmed SCRActivity result and are joined with the typed digits: "86" and
     * "5551234" give "86@5551234".
     */
    private String stNewAreaNumber = "86";
    private String stOldAreaNumber = "86";

    private RelativeLayout rl_back;

    private String txt_area_old = "", txt_imgURL_old = "", txt_mobile_old = "";
    private String txt_mobile_new = "", txt_area_new = "", txt_imgURL_new = "";
    private List<SendMSMBean> listMSM;
    private List<BindPhoneNumbean> bindPhoneNumbeans;

    /**
     * These are refreshed from the four inputs at the start of every click, so the request and the
     * checks always use the current text rather than values from an earlier tap.
     */
    private String putOldPhoneNumber = "", putNewPhoneNumber = "", putOldVerificationNumber = "", putNewVerificationNumber = "";
    private String showLogoURL = "";
    TimeCountUtils timeCountUtils;
    /**
     * Set to "0" before an old-number SMS request and to "1" before a new-number one. getMSMHandle
     * reads it to choose which button gets the TimeCountUtils. Any value other than "0", including
     * the initial empty string, picks the new-number button.
     */
    private String tagTimeCount = "";//标签倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_verification);
        // initView must run first because initData draws into imgShowLogo, which is null until
        // findViewById has run.
        initView();
        initData();
    }

    private void initData() {
        // With no extras the logo view is left as laid out and showLogoURL stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showLogoURL = bundle.getString("imageURL");
            //显示图片
            ShowPicaso.showImage(this, showLogoURL, imgShowLogo);
        }
    }

    private void initView() {
        ll_root_bindphone = findViewById(R.id.ll_root_bindphone);
        llAdvertiseBoard = findViewById(R.id.llAdvertiseBoard);
        imgShowLogo = findViewById(R.id.img_show_logo);
        etOldphonenum = findViewById(R.id.et_oldphonenum);
        llChoicecountryOld = findViewById(R.id.ll_choicecountry_old);
        imgNationalflagOld = findViewById(R.id.img_nationalflag_old);
        txtAreanumOld = findViewById(R.id.txt_areanum_old);
        etOldverificationcode = findViewById(R.id.et_oldverificationcode);
        txtTimecountOld = findViewById(R.id.txt_timecount_old);
        etNewphonenum = findViewById(R.id.et_newphonenum);
        llChoicecountryNew = findViewById(R.id.ll_choicecountry_new);
        imgNationalflagNew = findViewById(R.id.img_nationalflag_new);
        txtAreanumNew = findViewById(R.id.txt_areanum_new);
        etNewverificationcode = findViewById(R.id.et_newverificationcode);
        txtTimecountNew = findViewById(R.id.txt_timecount_new);
        txtBindnewphone = findViewById(R.id.txt_bindnewphone);
        rl_back = findViewById(R.id.rl_back);


        // Both flags start on the same fixed image so they agree with the default "86" area codes
        // until a country is picked.
        ShowPicaso.showImageFlag(this, "https://www.board.example/ElBoard/flag/" + "China" + ".png", imgNationalflagOld);
        ShowPicaso.showImageFlag(this, "https://www.board.example/ElBoard/flag/" + "China" + ".png", imgNationalflagNew);
        txtAreanumOld.setText("+" + stOldAreaNumber);
        txtAreanumNew.setText("+" + stNewAreaNumber);
        initLintner();
    }

    @Override
    public void onClick(View view) {
        putOldPhoneNumber = etOldphonenum.getText().toString();
        putOldVerificationNumber = etOldverificationcode.getText().toString();
        putNewPhoneNumber = etNewphonenum.getText().toString();
        putNewVerificationNumber = etNewverificationcode.getText().toString();
        // Codes 5 and 6 separate the two SCRActivity launches, so onActivityResult knows which
        // area code and flag to replace.
        switch (view.getId()) {
            case R.id.ll_choicecountry_new:
                startActivityForResult(new Intent(this, SCRActivity.class), 5);
                break;
            case R.id.ll_choicecountry_old:
                startActivityForResult(new Intent(this, SCRActivity.class), 6);
                break;
            case R.id.txt_timecount_old:
                if ("".equals(putOldPhoneNumber)) {
                    Toast.makeText(PhoneNumberVerificationActivity.this, "请输入旧手机号码，请输入", Toast.LENGTH_LONG).show();
                    return;
                }
                // The button is disabled and shows the waiting text before the request goes out,
                // so a second tap cannot send a second SMS while the reply is pending.
                txtTimecountOld.setClickable(false);
                txtTimecountOld.setText(getString(R.string.getinline));
                tagTimeCount = "0";
                // For the old number the NewMobile field is sent as an empty string.
                sendSMS(stOldAreaNumber + "@" + putOldPhoneNumber, "");
                break;
            case R.id.txt_timecount_new:
                if ("".equals(putNewPhoneNumber)) {
                    Toast.makeText(PhoneNumberVerificationActivity.this, "请输入新手机号码，请输入", Toast.LENGTH_LONG).show();
                    return;
                }
                txtTimecountNew.setClickable(false);
                txtTimecountNew.setText(getString(R.string.getinline));
                tagTimeCount = "1";
                // This request carries the old number as well as the new one. If the old field is
                // blank, the Mobile value is just the area code and the @ sign, for example "86@".
                sendSMS(stOldAreaNumber + "@" + putOldPhoneNumber, stNewAreaNumber + "@" + putNewPhoneNumber);
                break;
            case R.id.txt_bindnewphone:
                // The map is built on every tap, but it is only sent when all four inputs are
                // non-empty.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("method", "BindMobile_OldMobile");
                hashMap.put("Lan", RequestCodeInfo.Lan);
                hashMap.put("Data", "[{\"Mobile\":\"" + stOldAreaNumber + "@" + putOldPhoneNumber + "\",\"MobileCode\":\"" + putOldVerificationNumber + "\",\"NewMobile\":\"" + stNewAreaNumber + "@" + putNewPhoneNumber + "\",\"NewMobileCode\":\"" + putNewVerificationNumber + "\"}]");
                if (putNewPhoneNumber.length() > 0 && putNewVerificationNumber.length() > 0 && putOldPhoneNumber.length() > 0 && putOldVerificationNumber.length() > 0) {
                    GetDataHttps.getDatas(this, hashMap, bindPhoneNumberHandle, RequeURLs.InterfaceAddressURL, BindPhoneNumbean.class);
                } else {
                    // Only the first blank field is reported, checked in this order: old number,
                    // old code, new number, new code. For example, with only the new code missing,
                    // just the last toast is shown.
                    if ("".equals(putOldPhoneNumber)) {
                        Toast.makeText(PhoneNumberVerificationActivity.this, "请输入旧手机号码", Toast.LENGTH_LONG).show();
                    } else if ("".equals(putOldVerificationNumber)) {
                        Toast.makeText(PhoneNumberVerificationActivity.this, "请输入旧手机验证码", Toast.LENGTH_LONG).show();
                    } else if ("".equals(putNewPhoneNumber)) {
                        Toast.makeText(PhoneNumberVerificationActivity.this, "请输入新手机号码", Toast.LENGTH_LONG).show();
                    } else if ("".equals(putNewVerificationNumber)) {
                        Toast.makeText(PhoneNumberVerificationActivity.this, "请输入新手机验证码", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.rl_back:
                finish();
                break;

        }
    }

    private void initLintner() {
        llChoicecountryOld.setOnClickListener(this);
        llChoicecountryNew.setOnClickListener(this);
        txtTimecountOld.setOnClickListener(this);
        txtTimecountNew.setOnClickListener(this);
        txtBindnewphone.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the area code and flag unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    stNewAreaNumber = data.getExtras().getString("mobile");
                    txt_imgURL_new = data.getExtras().getString("imgURL");
                    txtAreanumNew.setText("+" + stNewAreaNumber);
                    // The area code text is always updated, but the flag is redrawn only when the
                    // picker returned a non-empty image URL. With an empty URL the previous flag
                    // stays.
                    if (txt_imgURL_new.length() > 0) {
                        ShowPicaso.showImageFlag(PhoneNumberVerificationActivity.this, txt_imgURL_new, imgNationalflagNew);
                    }
                    break;
                case 6:
                    stOldAreaNumber = data.getExtras().getString("mobile");
                    txt_imgURL_old = data.getExtras().getString("imgURL");
                    txtAreanumOld.setText("+" + stOldAreaNumber);
                    if (txt_imgURL_old.length() > 0) {
                        ShowPicaso.showImageFlag(PhoneNumberVerificationActivity.this, txt_imgURL_old, imgNationalflagOld);
                    }
                    break;
            }
        }
    }

    /**
     * 发送短信
     *
     * @param oldmobile 旧手机号码
     * @param newmobile 新手机号码
     */
    private void sendSMS(String oldmobile, String newmobile) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "SendSMS");
        hashMap.put("Lan", RequestCodeInfo.Lan);
        // Type is fixed at "1", From at "Android" and Email at empty. Inputs are concatenated into
        // the JSON text without escaping, so a quote character typed into a field becomes part of
        // the JSON syntax.
        hashMap.put("Data", "[{\"Mobile\":\"" + oldmobile + "\",\"NewMobile\":\"" + newmobile + "\",\"Email\":\"\",\"Type\":\"1\",\"From\":\"Android\"}]");
        GetDataHttps.settingDatas(PhoneNumberVerificationActivity.this, hashMap, getMSMHandle, RequeURLs.InterfaceAddressURL, SendMSMBean.class);

    }

    /**
     * Only messages with what equal to 1 are handled. Any other value falls through and leaves the
     * button disabled with its waiting text.
     */
    private Handler getMSMHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listMSM = (List<SendMSMBean>) msg.obj;
                    // A null or empty list shows nothing and does not re-enable the button that
                    // was disabled in onClick.
                    if (listMSM != null && listMSM.size() > 0) {
                        for (SendMSMBean msmBean : listMSM) {
                            if (msmBean.isSuccess()) {
                                // On success, only the button chosen by tagTimeCount gets a
                                // TimeCountUtils and is made clickable again. The other button is
                                // not touched.
                                if ("0".equals(tagTimeCount)) {
                                    timeCountUtils = new TimeCountUtils(txtTimecountOld);
                                    txtTimecountOld.setClickable(true);
                                } else {
                                    timeCountUtils = new TimeCountUtils(txtTimecountNew);
                                    txtTimecountNew.setClickable(true);
                                }
                                Toast.makeText(PhoneNumberVerificationActivity.this, msmBean.getErrorMsg(), Toast.LENGTH_LONG).show();
                            } else {
                                // On failure both buttons are reset to the original label and made
                                // clickable, whichever one was tapped.
                                txtTimecountOld.setClickable(true);
                                txtTimecountNew.setClickable(true);
                                txtTimecountOld.setText(R.string.getverificationnumber);
                                txtTimecountNew.setText(R.string.getverificationnumber);
                                Toast.makeText(PhoneNumberVerificationActivity.this, msmBean.getErrorMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Receives the reply to the bind request sent from the bind button. As with the SMS handler,
     * only what equal to 1 is handled, and a null or empty list gives the user no message.
     */
    private Handler bindPhoneNumberHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    bindPhoneNumbeans = (List<BindPhoneNumbean>) msg.obj;
                    if (bindPhoneNumbeans != null && bindPhoneNumbeans.size() > 0) {
                        for (BindPhoneNumbean bindPhoneNumbean : bindPhoneNumbeans) {
                            if (bindPhoneNumbean.isSuccess()) {
                                Toast.makeText(PhoneNumberVerificationActivity.this, bindPhoneNumbean.getErrorMsg(), Toast.LENGTH_LONG).show();
                                // On success the login screen is started. This activity is not
                                // finished here, so it stays on the back stack.
                                startActivity(new Intent(PhoneNumberVerificationActivity.this, LoginActivity.class));
                            } else {
                                Toast.makeText(PhoneNumberVerificationActivity.this, bindPhoneNumbean.getErrorMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        }
    };
}

/*
 * Tests of the change-phone-number screen against the local BoardServer: picking area codes
 * through SCRActivity, requesting codes for the old and new numbers, binding with both codes, and
 * closing.
 */
package com.brivato.ectronicdocument.activity.bindphone;

import static com.brivato.ectronicdocument.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.*;

import com.brivato.ectronicdocument.R;
import com.brivato.ectronicdocument.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberVerificationActivityTest {
    private PhoneNumberVerificationActivity activity;

    @Before
    public void setUp() throws Exception {
        startServer();
        // Each test gets a fresh activity built without an intent, after the shared server is
        // running.
        activity = Robolectric.buildActivity(PhoneNumberVerificationActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void pickedCountryChangesAreaCodeAndCancelKeepsIt() {
        click(R.id.ll_choicecountry_new);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the requested intent, and tapping item 1 should return area
        // code 1.
        SCRActivity picker = Robolectric.buildActivity(SCRActivity.class, request.intent).setup().get();
        ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        // The picker's result code and intent are handed back to the screen by hand with
        // receiveResult.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+1", text(R.id.txt_areanum_new));
        click(R.id.ll_choicecountry_old);
        // A cancelled pick with null data leaves the old number's area code at +86.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("+86", text(R.id.txt_areanum_old));
    }

    @Test
    public void askingCodeChecksNumberAndResetsButtonsOnFailure() throws Exception {
        click(R.id.txt_timecount_old);
        // With no old number typed, no request is sent; the check only toasts.
        assertEquals("请输入旧手机号码，请输入", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_oldphonenum, "13400000000");
        click(R.id.txt_timecount_old);
        // This number has no bound account. After the failure toast the button shows its get-code
        // label again, so no countdown is left running.
        waitForToast("该手机号码没有绑定账户");
        assertEquals("获取验证码", text(R.id.txt_timecount_old));
    }

    @Test
    public void bindsNewNumberWithBothCodes() throws Exception {
        type(activity, R.id.et_oldphonenum, "13900000000");
        click(R.id.txt_timecount_old);
        waitForToast("验证码已发送");
        // A successful send starts the countdown, whose text ends with the seconds unit.
        assertTrue(text(R.id.txt_timecount_old).endsWith("秒"));
        type(activity, R.id.et_newphonenum, "13500000000");
        // Clearing the toasts makes the next wait see the new number's toast rather than the
        // earlier one with the same text.
        ShadowToast.reset();
        click(R.id.txt_timecount_new);
        waitForToast("验证码已发送");
        type(activity, R.id.et_oldverificationcode, server.code("86@13900000000"));
        click(R.id.txt_bindnewphone);
        // With only the old code entered, binding is refused at once with a toast, so this check
        // needs no wait.
        assertEquals("请输入新手机验证码", ShadowToast.getTextOfLatestToast());
        // A leading "0" makes the new code wrong, and the server replies with its code error.
        type(activity, R.id.et_newverificationcode, "0" + server.code("86@13500000000"));
        click(R.id.txt_bindnewphone);
        waitForToast("验证码错误");

        type(activity, R.id.et_newverificationcode, server.code("86@13500000000"));
        click(R.id.txt_bindnewphone);
        waitForToast("绑定成功");
        // A successful bind sends the user to LoginActivity, and the new number can then log in
        // and reach the list.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ElectroniclistActivity.class.getName(), login("13500000000").getComponent().getClassName());
    }

    @Test
    public void backClosesScreen() {
        // The back row finishes the screen.
        click(R.id.rl_back);
        assertTrue(activity.isFinishing());
    }
}

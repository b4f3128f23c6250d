/*
 * Tests of the board list screen, reached through a real login against the local BoardServer. They
 * cover the first page, pull-to-refresh and load-more drags, opening a board's PDF, settings, and
 * a launcher start with saved rows.
 */
package com.brivato.ectronicdocument.activity;

import static com.brivato.ectronicdocument.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.brivato.ectronicdocument.R;
import com.brivato.ectronicdocument.activity.bindphone.PhoneNumberVerificationActivity;
import com.brivato.ectronicdocument.activity.setting.SetttingActivity;
import com.brivato.ectronicdocument.bean.LogionVericationBean.RowsBean;
import com.brivato.ectronicdocument.utils.SpUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElectroniclistActivityTest {
    private ElectroniclistActivity activity;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /**
     * Builds the list activity from the given intent and keeps its ListView for the waits below.
     */
    private void show(Intent intent) {
        activity = Robolectric.buildActivity(ElectroniclistActivity.class, intent).setup().get();
        listView = (ListView) activity.findViewById(R.id.listView_ectronicdocument);
    }

    /** 登录后打开列表（账户绑定 QR001、QR002），等第一页显示 */
    private void open() throws InterruptedException {
        // 20 is the row count the tests expect for a full first page.
        show(login("13800000000"));
        waitFor(() -> listView.getCount() == 20);
    }

    /**
     * Sends down at fromY, then a move and an up at toY, all at one x. Dragging down from the top
     * asks for a refresh, and dragging up at the last row asks for the next page.
     */
    private void drag(int fromY, int toY) {
        View layout = activity.findViewById(R.id.pl_laout_ectronicdocument);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void loginOpensListWithBoundQrcodes() throws Exception {
        // With no number typed, the login button only toasts, and no activity is started.
        LoginActivity empty = launch();
        empty.findViewById(R.id.txt_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
        Intent list = login("13800000000");
        assertEquals(ElectroniclistActivity.class.getName(), list.getComponent().getClassName());
        // The rows arrive in the server's order, so the second one is QR002.
        assertEquals("QR002", ((List<RowsBean>) list.getSerializableExtra("LogionVericationBean")).get(1).getQrcode());
    }

    @Test
    public void listsFirstPageOfLastQrcodeAndSavesRows() throws Exception {
        open();
        assertEquals("1年级1班", ((TextView) listView.getAdapter().getView(0, null, listView)).getText());
        // Two rows are saved under "rowsBeanList", the key LoginActivity checks on a launcher
        // start.
        assertEquals(2, SpUtil.getList(activity, "rowsBeanList").size());
    }

    @Test
    public void failedPageIsToasted() throws Exception {
        // This number's account makes the page request fail, and the server's message is toasted.
        show(login("13600000000"));
        waitForToast("没有这个二维码");
    }

    @Test
    public void pullDownRebuildsFirstPage() throws Exception {
        open();
        // A refresh is detected by a new adapter object, since the row count is 20 both before and
        // after.
        ListAdapter first = listView.getAdapter();
        drag(50, 350);
        waitFor(() -> listView.getAdapter() != first && listView.getCount() == 20);
    }

    @Test
    public void pullUpAppendsNextPage() throws Exception {
        open();
        // Selecting the last row and idling the looper scrolls the list to its end, so the upward
        // drag counts as load-more. 21 rows means one row was appended.
        listView.setSelection(19);
        idleMainLooper();
        drag(350, 50);
        waitFor(() -> listView.getCount() == 21);
    }

    @Test
    public void tapOnBoardShowsItsDocument() throws Exception {
        open();
        // Position 1 is the second board, whose id reaches ShowPDFActivity as boardID. Its
        // one-page PDF should give one child view, and the unknown id B404 should give the
        // download-failure toast.
        listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("B002", intent.getStringExtra("boardID"));
        ViewGroup pages = (ViewGroup) Robolectric.buildActivity(ShowPDFActivity.class, intent).setup().get().findViewById(R.id.ll_pdf_pages);
        waitFor(() -> pages.getChildCount() == 1);
        Robolectric.buildActivity(ShowPDFActivity.class, intent.putExtra("boardID", "B404")).setup();
        waitForToast("电子班牌下载失败");
    }

    @Test
    public void settingsShowsQrcodesAndOpensBindingThenBackClosesList() throws Exception {
        open();
        activity.findViewById(R.id.img_myElist_el).performClick();
        // Settings is built from the intent the list started, and its text must end with both
        // bound codes.
        Activity setting = Robolectric.buildActivity(SetttingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) setting.findViewById(R.id.txt_qrcode)).getText().toString().endsWith("QR001\nQR002"));
        setting.findViewById(R.id.txt_bindphone).performClick();
        assertEquals(PhoneNumberVerificationActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // After a login, back on the list closes it directly.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchWithSavedRowsOpensListThatAsksBeforeLeaving() throws Exception {
        // open() saves rows, so a second launcher start forwards to the list without extras.
        // There, back shows a confirm dialog whose positive button goes home and kills the
        // process.
        open();
        LoginActivity login = launch();
        assertTrue(login.isFinishing());
        show(shadowOf(login).getNextStartedActivity());
        assertNull(activity.getIntent().getExtras());
        waitFor(() -> listView.getCount() == 20);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

/*
 * Robolectric helpers plus one test that launches LoginActivity as a launcher start and prints the
 * text views it shows. Unless board.url is already set, it starts a local BoardServer and points
 * board.url at it. The other test classes use launch, login, type and the waitFor helpers to drive
 * the app against that server.
 */
package com.brivato.ectronicdocument;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import com.brivato.ectronicdocument.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import board.BoardServer;

/**
 * 启动示例：像桌面一样启动 LoginActivity，打印它显示的页面
 * mvn -q test -Dtest=AppStart [-Dboard.url=http://127.0.0.1:8080]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Static so every test in the same JVM shares one server.
     */
    public static BoardServer server;

    @Test
    public void start() throws Exception {
        // A board.url given on the command line selects an outside server, so none is started.
        if (System.getProperty("board.url") == null) {
            startServer();
        }
        Activity activity = launch();
        System.out.println("Server: " + System.getProperty("board.url") + "\nScreen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only visible text views are printed, and an empty one prints its hint in parentheses.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** 须在 RequeURLs 读取 board.url 之前 */
    public static void startServer() throws Exception {
        // The server is created once, and board.url then carries its url() for RequeURLs to read.
        if (server == null) {
            server = new BoardServer(0, "stubs/test/board/boards.txt");
            System.setProperty("board.url", server.url());
        }
    }

    public static LoginActivity launch() {
        // The MAIN action with the launcher category takes LoginActivity's launcher path, so with
        // saved rows it forwards at once and finishes.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** 主线程处理消息直到条件成立，最多 5 秒 */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms make the 5-second limit. Idling the main looper delivers the
        // messages the worker threads posted to the activities' Handlers.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** 从桌面启动，收验证码登录，返回登录后打开的页面 */
    public static Intent login(String number) throws InterruptedException {
        LoginActivity login = launch();
        type(login, R.id.et_phonenum, number);
        login.findViewById(R.id.txt_timecount).performClick();
        // Waits for the sent-code toast before typing the code. server.code is asked for "86@"
        // plus the number, the same mobile format LoginActivity sends.
        waitForToast("验证码已发送");
        type(login, R.id.et_verificationcode, server.code("86@" + number));
        login.findViewById(R.id.txt_login).performClick();
        // peek leaves the started intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}

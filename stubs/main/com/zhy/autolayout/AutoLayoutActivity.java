package com.zhy.autolayout;

import android.app.Activity;

/**
 * Stand-in for AutoLayout's AutoLayoutActivity, which no registry reached here serves:
 * a plain Activity that the screens extend, with no screen-size scaling.
 */
public class AutoLayoutActivity extends Activity {
}

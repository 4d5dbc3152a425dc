/*
 * A screen adding nothing to BaseActivity; the splash opens it.
 */
package com.jalnetor.slowmotion.activity;

import unnamed.BaseActivity;

public class MainActivity extends BaseActivity {
}

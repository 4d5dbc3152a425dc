/*
 * Empty BaseActivity screen that slow-motion screens open with VideoPath.
 */
package com.jalnetor.slowmotion.activity;

import unnamed.BaseActivity;

public class SelectActivity extends BaseActivity {
}

/*
 * An activity with no members, inheriting only BaseActivity's helpers.
 */
package com.jalnetor.slowmotion.activity;

import unnamed.BaseActivity;

public class FastSpeedActivity extends BaseActivity {
}

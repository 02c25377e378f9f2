/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.jaldevo.lib.container.activity;

import android.app.Activity;

public class DJIActivity extends Activity {
}

/*
 * An Activity subclass that adds nothing to the framework class.
 */
package com.syvovan.train;

import android.app.Activity;

public class ApplicationActivity extends Activity {
}

package com.dorvenia.planefinder;

import android.app.Activity;

/**
 * The launcher screen that both alert notifications open, with the plane's "adshex_link" extra.
 * The map screen itself is not part of these sources, so this is the plain activity.
 */
public class PlaneMapActivity extends Activity {
}

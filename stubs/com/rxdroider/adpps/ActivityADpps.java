/*
 * Stand-in for the ADpps ad SDK's base screen, which can't be had here: a plain Activity that
 * loads no banner.
 */
package com.rxdroider.adpps;

import android.app.Activity;

public class ActivityADpps extends Activity {

    /**
     * No ad is loaded: the view with this id stays a plain banner area.
     */
    public void setBanner(int id) {
    }
}

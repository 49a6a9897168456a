/*
 * Stand-in for the ADpps ad SDK, which can't be had here: it shows no ads and uses no network.
 * Only the navigation helper that the screens call is kept.
 */
package com.rxdroider.adpps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ADpps {

    /**
     * Starts the target screen (with the extras when given) with no transition and finishes the
     * current one.
     */
    public static void onBackActivity(Activity activity, Class<?> target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}

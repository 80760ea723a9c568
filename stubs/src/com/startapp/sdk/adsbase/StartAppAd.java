// Stand-in for the StartApp ads SDK, which no registry here serves: there is no ad network, so no
// ad is shown.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.util.Log;

public class StartAppAd {
    public static void onBackPressed(Activity activity) {
        Log.d("StartAppAd", "no ad on back from " + activity.getLocalClassName());
    }
}

// Part of the StartApp ads SDK stand-in (see com.startapp.sdk.ads.banner.Banner).
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View adView);

    void onFailedToReceiveAd(View adView);

    void onImpression(View adView);

    void onClick(View adView);
}

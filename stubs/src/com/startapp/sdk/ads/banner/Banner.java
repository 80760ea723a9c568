// Stand-in for the StartApp ads SDK's banner: there is no ad network here, so every load reports
// that no ad was received.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {
    private BannerListener bannerListener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reports after the current call returns, so a listener set just after this call hears it. */
    public void loadAd() {
        post(() -> {
            if (bannerListener != null) {
                bannerListener.onFailedToReceiveAd(this);
            }
        });
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}

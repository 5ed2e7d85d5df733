// Stand-in for the Facebook Audience Network banner, which is not served here. No ad service
// is reachable: the banner never fills and shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Empty here, while the real banner requests an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}

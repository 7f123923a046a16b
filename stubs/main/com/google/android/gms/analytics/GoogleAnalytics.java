// Stand-in for Google Analytics (only an AndroidX build is served, which does not fit support
// library 25.3.1): makes the Tracker stand-in.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}

// Stand-in for Fabric (crash reporting service, not served by any registry): starts no kit and
// reports nothing; it only lets the app's code run.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "stand-in: " + kits.length + " kit(s) not started");
    }
}

// Stand-in for the Crashlytics kit (crash reporting service, not served): a kit handed to the
// Fabric stand-in, which starts nothing.
package com.crashlytics.android;

public class Crashlytics {
}

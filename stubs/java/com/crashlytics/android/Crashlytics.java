// Stand-in for Crashlytics (not the real SDK): the crash-reporting kit, which reports nothing here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

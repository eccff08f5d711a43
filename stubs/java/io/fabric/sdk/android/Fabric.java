// Stand-in for Fabric (not the real SDK): with(...) accepts the kits and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Unlike Fabric, no kit is initialized here.
     */
    public static void with(Context context, Kit... kits) {
    }
}

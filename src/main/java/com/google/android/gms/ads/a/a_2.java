/*
 * Supplies seven fixed integer constants through a nested holder class, with no methods or state.
 */
package com.google.android.gms.ads.a;

public final class a_2 {

    public static final class a_3 {
        /**
         * Values increase by one from here; as compile-time constants they are copied into
         * callers, so changes need recompiling them.
         */
        public static final int s1 = 2131558438;
        public static final int s2 = 2131558439;
        public static final int s3 = 2131558440;
        public static final int s4 = 2131558441;
        public static final int s5 = 2131558442;
        public static final int s6 = 2131558443;
        public static final int s7 = 2131558444;
    }
}

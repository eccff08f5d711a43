/*
 * Holds integer resource identifiers as constants. The nested class a_3 lists dimension ids, and
 * class b pairs int arrays of attribute ids with index constants that give each attribute's
 * position in its array. Nothing here runs any logic; other code reads these values, so each
 * number must stay unchanged for lookups to keep resolving.
 */
package android.support.v7.e;

public final class a_2 {

    /**
     * Dimension ids for button insets and padding, fast-scroll sizes, drag and swipe limits and
     * notification layout; each constant is one distinct id.
     */
    public static final class a_3 {
        public static final int compat_button_inset_horizontal_material = 2131099725;
        public static final int compat_button_inset_vertical_material = 2131099726;
        public static final int compat_button_padding_horizontal_material = 2131099727;
        public static final int compat_button_padding_vertical_material = 2131099728;
        public static final int compat_control_corner_material = 2131099729;
        public static final int fastscroll_default_thickness = 2131099732;
        public static final int fastscroll_margin = 2131099733;
        public static final int fastscroll_minimum_range = 2131099734;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099742;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099743;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099744;
        public static final int notification_action_icon_size = 2131099745;
        public static final int notification_action_text_size = 2131099746;
        public static final int notification_big_circle_margin = 2131099747;
        public static final int notification_content_margin_start = 2131099748;
        public static final int notification_large_icon_height = 2131099749;
        public static final int notification_large_icon_width = 2131099750;
        public static final int notification_main_column_padding_top = 2131099751;
        public static final int notification_media_narrow_margin = 2131099752;
        public static final int notification_right_icon_size = 2131099753;
        public static final int notification_right_side_padding_top = 2131099754;
        public static final int notification_small_icon_background_padding = 2131099755;
        public static final int notification_small_icon_size_as_large = 2131099756;
        public static final int notification_subtext_size = 2131099757;
        public static final int notification_top_pad = 2131099758;
        public static final int notification_top_pad_large_text = 2131099759;
    }



    /**
     * Each int[] below is followed by constants named ArrayName_attribute whose values are
     * positions in that array, so each index must stay below the array's length and match the
     * order of its entries.
     */
    public static final class b {
        /**
         * Six attribute ids; the six FontFamily_* indices that follow cover positions 0 through 5,
         * one per entry.
         */
        public static final int[] FontFamily = new int[]{
                2130903172, 2130903173, 2130903174, 2130903175, 2130903176,
                2130903177
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Three entries, read through FontFamilyFont_font (0), FontFamilyFont_fontStyle (1) and
         * FontFamilyFont_fontWeight (2).
         */
        public static final int[] FontFamilyFont = new int[]{
                2130903170, 2130903178, 2130903179
        };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         * Eleven entries, matched by the eleven RecyclerView_* indices 0 through 10.
         */
        public static final int[] RecyclerView = new int[]{
                16842948, 16842993, 2130903165, 2130903166, 2130903167,
                2130903168, 2130903169, 2130903196, 2130903237, 2130903249,
                2130903255
        };
        /**
         * The index constants are not listed in array order: descendantFocusability is index 1
         * while orientation, declared next, is index 0, so go by each value, not its place in the
         * list.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        /**
         * Indices 7 to 10 map layoutManager, reverseLayout, spanCount and stackFromEnd to the last
         * four array entries, so reordering the array would shift all of them.
         */
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}

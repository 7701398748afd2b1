/*
 * Groups the native ad card resource ids into nested classes named after their resource types, so
 * callers read ResourceIds.layout or ResourceIds.id rather than R itself.
 */
package com.ralveren.adsdk;

/**
 * Aliases to the generated R values of the native ad cards, grouped by resource type. Each field takes its R
 * value when the class loads.
 */
public final class ResourceIds {
    /**
     * The native ad card layouts, one per card style.
     */
    public static final class layout {
        public static final int native_card_small = R.layout.native_card_small;
        public static final int native_card_medium = R.layout.native_card_medium;
        public static final int native_card_large = R.layout.native_card_large;
    }

    /**
     * The views every native ad card holds.
     */
    public static final class id {
        /**
         * Ids of views inside the card layouts; findViewById returns null for any of them that a
         * given layout lacks.
         */
        public static final int native_action_btn = R.id.native_action_btn;
        public static final int native_ad_choices_container = R.id.native_ad_choices_container;
        public static final int native_detail = R.id.native_detail;
        public static final int native_icon = R.id.native_icon;
        public static final int native_image_cover = R.id.native_image_cover;
        public static final int native_media_cover = R.id.native_media_cover;
        public static final int native_social = R.id.native_social;
        public static final int native_sub_title = R.id.native_sub_title;
        public static final int native_title = R.id.native_title;
    }
}

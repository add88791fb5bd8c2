package androidx.cardview;

/**
 * <p>Contains the resource IDs used by this library.</p>
 */
public final class R {
    private R() {
    }

    /**
     * <p>The attr inner class contains the {@code <attr>} resources.</p>
     */
    public static final class attr {

        private attr() {
        }
        /**
         * Default CardView style.
         */
        public static final int cardViewStyle = 2130968794;

        /**
         * Background color for CardView.
         */
        public static final int cardBackgroundColor = 2130968787;

        /**
         * Corner radius for CardView.
         */
        public static final int cardCornerRadius = 2130968788;

        /**
         * Elevation for CardView.
         */
        public static final int cardElevation = 2130968789;

        /**
         * Maximum Elevation for CardView.
         */
        public static final int cardMaxElevation = 2130968791;

        /**
         * Add padding to CardView on v20 and before to prevent intersections between
         * the Card content and rounded corners.
         */
        public static final int cardPreventCornerOverlap = 2130968792;

        /**
         * Add padding in API v21+ as well to have the same measurements with previous versions.
         */
        public static final int cardUseCompatPadding = 2130968793;

        /**
         * Inner padding between the edges of the Card and children of the
         * CardView.
         */
        public static final int contentPadding = 2130968969;

        /**
         * Inner padding between the bottom edge of the Card and children of the
         * CardView.
         */
        public static final int contentPaddingBottom = 2130968970;

        /**
         * Inner padding between the left edge of the Card and children of the
         * CardView.
         */
        public static final int contentPaddingLeft = 2130968972;

        /**
         * Inner padding between the right edge of the Card and children of the
         * CardView.
         */
        public static final int contentPaddingRight = 2130968973;

        /**
         * Inner padding between the top edge of the Card and children of the
         * CardView.
         */
        public static final int contentPaddingTop = 2130968975;
    }

    /**
     * <p>The color inner class contains the {@code <color>} resources.</p>
     */
    public static final class color {

        private color() {
        }
        public static final int cardview_dark_background = 2131099739;

        public static final int cardview_light_background = 2131099740;

        /**
         * Custom shadow color for v20 and before.
         */
        public static final int cardview_shadow_end_color = 2131099741;

        /**
         * Custom shadow color for v20 and before.
         */
        public static final int cardview_shadow_start_color = 2131099742;
    }

    /**
     * <p>The dimen inner class contains the {@code <dimen>} resources.</p>
     */
    public static final class dimen {

        private dimen() {
        }
        /**
         * Shadow padding to protect the shadow before and after the actual card.
         */
        public static final int cardview_compat_inset_shadow = 2131165321;

        /**
         * Default CardView elevation.
         */
        public static final int cardview_default_elevation = 2131165322;

        /**
         * Default corner radius for CardView.
         */
        public static final int cardview_default_radius = 2131165323;
    }

    /**
     * <p>The style inner class contains the {@code <style>} resources.</p>
     */
    public static final class style {

        private style() {
        }
        /**
         * Base CardView style.
         */
        public static final int Base_CardView = 2132017216;

        /**
         * The default CardView style.
         */
        public static final int CardView = 2132017492;

        public static final int CardView_Dark = 2132017493;

        public static final int CardView_Light = 2132017494;
    }

    /**
     * <p>The styleable inner class contains the {@code <declare-styleable>} resources.</p>
     */
    public static final class styleable {

        private styleable() {
        }
        /**
         * Attributes that can be used with a CardView.
         */
        public static final int[] CardView = {
            16843071,
            16843072,
            2130968787,
            2130968788,
            2130968789,
            2130968791,
            2130968792,
            2130968793,
            2130968969,
            2130968970,
            2130968972,
            2130968973,
            2130968975
        };
        public static final int CardView_android_minHeight = 1;

        public static final int CardView_android_minWidth = 0;

        /**
         * Background color for CardView.
         */
        public static final int CardView_cardBackgroundColor = 2;

        /**
         * Corner radius for CardView.
         */
        public static final int CardView_cardCornerRadius = 3;

        /**
         * Elevation for CardView.
         */
        public static final int CardView_cardElevation = 4;

        /**
         * Maximum Elevation for CardView.
         */
        public static final int CardView_cardMaxElevation = 5;

        /**
         * Add padding to CardView on v20 and before to prevent intersections between
         * the Card content and rounded corners.
         */
        public static final int CardView_cardPreventCornerOverlap = 6;

        /**
         * Add padding in API v21+ as well to have the same measurements with previous versions.
         */
        public static final int CardView_cardUseCompatPadding = 7;

        /**
         * Inner padding between the edges of the Card and children of the
         * CardView.
         */
        public static final int CardView_contentPadding = 8;

        /**
         * Inner padding between the bottom edge of the Card and children of the
         * CardView.
         */
        public static final int CardView_contentPaddingBottom = 9;

        /**
         * Inner padding between the left edge of the Card and children of the
         * CardView.
         */
        public static final int CardView_contentPaddingLeft = 10;

        /**
         * Inner padding between the right edge of the Card and children of the
         * CardView.
         */
        public static final int CardView_contentPaddingRight = 11;

        /**
         * Inner padding between the top edge of the Card and children of the
         * CardView.
         */
        public static final int CardView_contentPaddingTop = 12;
    }
}

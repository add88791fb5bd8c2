package androidx.recyclerview;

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
         * The default style to apply to RecyclerViews. Can be overridden to provide
         * custom RecyclerView styles in the current theme.
         */
        public static final int recyclerViewStyle = 2130969637;

        /**
         * Controls whether fast scroll (quick scroll) is enabled.
         */
        public static final int fastScrollEnabled = 2130969124;

        /**
         * Drawable for the fast scroller.
         */
        public static final int fastScrollHorizontalThumbDrawable = 2130969125;

        /**
         * Drawable for the fast scroller.
         */
        public static final int fastScrollHorizontalTrackDrawable = 2130969126;

        /**
         * Drawable for the fast scroller.
         */
        public static final int fastScrollVerticalThumbDrawable = 2130969127;

        /**
         * Drawable for the fast scroller.
         */
        public static final int fastScrollVerticalTrackDrawable = 2130969128;

        /**
         * Class name of the layout manager to be used with the RecyclerView.
         */
        public static final int layoutManager = 2130969292;

        /**
         * Used by default LayoutManagers. Set to true to layout views from end of the
         * layout.
         */
        public static final int reverseLayout = 2130969644;

        /**
         * Used by GridLayoutManager.
         */
        public static final int spanCount = 2130969714;

        /**
         * Used by LinearLayoutManager.
         */
        public static final int stackFromEnd = 2130969725;
    }

    /**
     * <p>The dimen inner class contains the {@code <dimen>} resources.</p>
     */
    public static final class dimen {

        private dimen() {
        }
        public static final int fastscroll_default_thickness = 2131165401;

        public static final int fastscroll_margin = 2131165402;

        public static final int fastscroll_minimum_range = 2131165403;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165416;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165417;

        public static final int item_touch_helper_swipe_escape_velocity = 2131165418;
    }

    /**
     * <p>The id inner class contains the {@code <id>} resources.</p>
     */
    public static final class id {

        private id() {
        }
        public static final int item_touch_helper_previous_elevation = 2131362247;
    }

    /**
     * <p>The styleable inner class contains the {@code <declare-styleable>} resources.</p>
     */
    public static final class styleable {

        private styleable() {
        }
        public static final int[] RecyclerView = {
            16842948,
            16842987,
            16842993,
            2130969124,
            2130969125,
            2130969126,
            2130969127,
            2130969128,
            2130969292,
            2130969644,
            2130969714,
            2130969725
        };
        public static final int RecyclerView_android_clipToPadding = 1;

        public static final int RecyclerView_android_descendantFocusability = 2;

        public static final int RecyclerView_android_orientation = 0;

        /**
         * Controls whether fast scroll (quick scroll) is enabled.
         */
        public static final int RecyclerView_fastScrollEnabled = 3;

        /**
         * Drawable for the fast scroller.
         */
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

        /**
         * Drawable for the fast scroller.
         */
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

        /**
         * Drawable for the fast scroller.
         */
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

        /**
         * Drawable for the fast scroller.
         */
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

        /**
         * Class name of the layout manager to be used with the RecyclerView.
         */
        public static final int RecyclerView_layoutManager = 8;

        /**
         * Used by default LayoutManagers. Set to true to layout views from end of the
         * layout.
         */
        public static final int RecyclerView_reverseLayout = 9;

        /**
         * Used by GridLayoutManager.
         */
        public static final int RecyclerView_spanCount = 10;

        /**
         * Used by LinearLayoutManager.
         */
        public static final int RecyclerView_stackFromEnd = 11;
    }
}

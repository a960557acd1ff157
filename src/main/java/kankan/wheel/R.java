package kankan.wheel;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int isAllVisible=0x7f030098;
        public static final int isCyclic=0x7f030099;
        public static final int itemOffsetPercent=0x7f03009b;
        public static final int abstractWheelViewStyle=0x7f030000;
        /** Flag indicating that dimming items transition is used. */
        public static final int itemsDimmedAlpha=0x7f03009d;
        /** Padding between items. */
        public static final int itemsPadding=0x7f03009e;
        /** Selection divider drawable. */
        public static final int selectionDivider=0x7f03010a;
        /** Divider alpha for active item. */
        public static final int selectionDividerActiveAlpha=0x7f03010b;
        /** Divider alpha for inactive item. */
        public static final int selectionDividerDimmedAlpha=0x7f03010c;
        /** Divider height. */
        public static final int selectionDividerHeight=0x7f03010d;
        /** Divider width. */
        public static final int selectionDividerWidth=0x7f03010e;
        /** Number of displayed items. */
        public static final int visibleItems=0x7f03014f;
    }
    public static final class drawable {
        private drawable() {}

        /** WheelView default background */
        public static final int wheel_bg=0x7f07014e;
        public static final int wheel_val=0x7f07014f;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] AbstractWheelView = { 0x7f030098, 0x7f030099, 0x7f03009b, 0x7f03009d, 0x7f03009e, 0x7f03010a, 0x7f03010b, 0x7f03010c, 0x7f03014f };
        public static final int AbstractWheelView_isAllVisible = 0;
        public static final int AbstractWheelView_isCyclic = 1;
        public static final int AbstractWheelView_itemOffsetPercent = 2;
        public static final int AbstractWheelView_itemsDimmedAlpha = 3;
        public static final int AbstractWheelView_itemsPadding = 4;
        public static final int AbstractWheelView_selectionDivider = 5;
        public static final int AbstractWheelView_selectionDividerActiveAlpha = 6;
        public static final int AbstractWheelView_selectionDividerDimmedAlpha = 7;
        public static final int AbstractWheelView_visibleItems = 8;
        public static final int[] WheelHorizontalView = { 0x7f03010e };
        /** Divider width. */
        public static final int WheelHorizontalView_selectionDividerWidth = 0;
        public static final int[] WheelVerticalView = { 0x7f03010d };
        /** Divider height. */
        public static final int WheelVerticalView_selectionDividerHeight = 0;
    }
}

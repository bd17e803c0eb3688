package eightbitlab.com.blurview;

public final class R {
    public static final class attr {
        public static final int blurOverlayColor = 0x7f040041;
    }
    public static final class styleable {
        public static final int[] BlurView = {
                0x7f040041
        };
        public static final int BlurView_blurOverlayColor = 0;
    }
}

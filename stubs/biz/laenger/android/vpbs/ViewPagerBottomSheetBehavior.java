package biz.laenger.android.vpbs;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior (ViewPagerBottomSheet
 * library, not served): the served BottomSheetBehavior does the work; its state, STATE_*
 * constants, BottomSheetCallback and setBottomSheetCallback are inherited. A layout names it with
 * app:layout_behavior="biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior".
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * With no override, the scrolling child is found as BottomSheetBehavior finds it; the
     * library's behavior takes it from the ViewPager's current page instead.
     */
    public ViewPagerBottomSheetBehavior() {
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of a direct child of a CoordinatorLayout; throws like the served from(View)
     * when the view has none of this kind.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }
}

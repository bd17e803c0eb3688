package biz.laenger.android.vpbs;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;

/**
 * Stand-in for biz.laenger.android.vpbs.BottomSheetUtils (ViewPagerBottomSheet library, not
 * served). setupViewPager lays the bottom sheet that holds the pager out again whenever another
 * page is shown, so that the served BottomSheetBehavior looks up its scrolling child again among
 * the pages that are there now (it takes the first nested-scrolling view it finds in the sheet).
 */
public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    public static void setupViewPager(ViewPager viewPager) {
        final View bottomSheet = findBottomSheet(viewPager);
        if (bottomSheet == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only asks for a new layout; the library's listener instead has the behavior look
                // up its scrolling child again in the newly shown page.
                bottomSheet.requestLayout();
            }
        });
    }

    /**
     * The view itself or the nearest parent whose behavior is a ViewPagerBottomSheetBehavior.
     */
    private static View findBottomSheet(View view) {
        while (view != null) {
            if (view.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                return view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}

package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout (DuoNavigationDrawer
 * library, not served): the served DrawerLayout holding the content (first child) and a
 * DuoMenuView, which it makes its drawer at the start side. openDrawer() opens the menu,
 * closeDrawer() closes it; setDrawerListener is DrawerLayout's own.
 */
public class DuoDrawerLayout extends DrawerLayout {

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((LayoutParams) getMenuView().getLayoutParams()).gravity = Gravity.START;
    }

    /**
     * The DuoMenuView among the children, or null when there is none.
     */
    public View getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DuoMenuView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Opens the menu at once; the drawer listener hears the slide and the opening.
     */
    public void openDrawer() {
        // Opens without animation, unlike the library, whose openDrawer slides the content aside
        // as the menu opens.
        openDrawer(getMenuView(), false);
    }

    /**
     * Closes the menu at once; the drawer listener hears the slide and the closing.
     */
    public void closeDrawer() {
        closeDrawer(getMenuView(), false);
    }
}

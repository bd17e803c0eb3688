package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for nl.psdcompany.duonavigationdrawer.views.DuoMenuView (DuoNavigationDrawer library,
 * not served): the menu of a DuoDrawerLayout, a list showing one row for each item of the adapter
 * given with setAdapter (ListView's own).
 */
public class DuoMenuView extends ListView {

    public DuoMenuView(Context context) {
        super(context);
    }

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

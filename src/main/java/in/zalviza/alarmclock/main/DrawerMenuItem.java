/*
 * Plain value holder for one drawer row; both values are set once in the constructor and then only
 * read through the getters.
 */
package in.zalviza.alarmclock.main;

/**
 * One row of the drawer menu: its title, which is also what a tap reports, and its icon.
 */
public class DrawerMenuItem {
    private String title;
    private int iconRes;

    public DrawerMenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}

/*
 * Callback that receives the title of the drawer row a user tapped.
 */
package in.zalviza.alarmclock.main;

public interface NavigationListener {

    void onItemSelected(String title);
}

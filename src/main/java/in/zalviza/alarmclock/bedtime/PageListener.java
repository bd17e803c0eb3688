/*
 * Receives the index of the newly selected pager page from TabsController.
 */
package in.zalviza.alarmclock.bedtime;

public interface PageListener {
    void onPageSelected(int position);
}

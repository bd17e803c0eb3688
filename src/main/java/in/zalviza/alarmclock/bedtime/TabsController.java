/*
 * Builds the bottom-sheet pager: four child fragments in a fixed order (active alarms, timer,
 * stopwatch, stats), TabLayout tabs with custom views, and a page listener that forwards
 * selections. setup is called once after construction, and its three steps depend on their order.
 * BedtimeFragment's navigate and onPageSelected rely on the page indices 0 to 3.
 */
package in.zalviza.alarmclock.bedtime;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.zalviza.alarmclock.R;
import in.zalviza.alarmclock.alarms.ActiveAlarmsFragment;
import in.zalviza.alarmclock.napalarm.TimerFragment;
import in.zalviza.alarmclock.stopwatch.StopwatchFragment;
import in.zalviza.alarmclock.tasks.StatsFragment;

public class TabsController {
    TabLayout tabLayout;
    ViewPager viewPager;
    FragmentActivity activity;
    Fragment fragment;
    PageListener listener;

    /**
     * The fragment's child fragment manager owns the pages, so they are nested under it. The
     * activity is used only as the context for inflating tab views.
     */
    public TabsController(TabLayout tabLayout, ViewPager viewPager, FragmentActivity activity, Fragment fragment, PageListener listener) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void setup() {
        // addTabs has to come last: it reads tabs 0 to 3, which exist only after the TabLayout is
        // linked and the pager has its adapter.
        tabLayout.setupWithViewPager(viewPager);
        setupAdapter(viewPager);
        addTabs();
    }

    public Activity getActivity() {
        return activity;
    }

    private void setupAdapter(ViewPager viewPager) {
        // Using the child fragment manager keeps the page fragments tied to the host fragment's
        // lifecycle.
        TabPagerAdapter adapter = new TabPagerAdapter(fragment.getChildFragmentManager());

        ActiveAlarmsFragment alarmsFragment = new ActiveAlarmsFragment();
        // These titles are the tabs' default text. addTabs then gives each tab a custom view with
        // its own label.
        adapter.addFragment(alarmsFragment, "More Alarms");

        TimerFragment timerFragment = new TimerFragment();
        adapter.addFragment(timerFragment, "Timer");

        StopwatchFragment stopwatchFragment = new StopwatchFragment();
        adapter.addFragment(stopwatchFragment, "CountDown");

        StatsFragment statsFragment = new StatsFragment();
        adapter.addFragment(statsFragment, "Stats");

        viewPager.setAdapter(adapter);
        setupPageListener(viewPager, tabLayout);
    }

    private void setupPageListener(ViewPager viewPager, TabLayout tabLayout) {
        // This sets the pager's single listener slot, which is separate from listeners added with
        // addOnPageChangeListener, such as the TabLayout's.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A null listener is allowed; selections are then not reported.
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    private void addTabs() {
        // Each tab gets its own inflated view. With a null parent, the layout params of the root
        // in tab_item_layout are not applied.
        LinearLayout tabAlarms = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.tab_item_layout, null);
        TextView tvAlarms = (TextView) tabAlarms.findViewById(R.id.tvTabTitle);
        tvAlarms.setText("Alarms");
        // getTabAt assumes the four pages added in setupAdapter. A fifth tab would need a matching
        // page.
        tabLayout.getTabAt(0).setCustomView(tabAlarms);
        LinearLayout tabTimer = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.tab_item_layout, null);
        TextView tvTimer = (TextView) tabTimer.findViewById(R.id.tvTabTitle);
        tvTimer.setText("Timer");
        tabLayout.getTabAt(1).setCustomView(tabTimer);
        LinearLayout tabCountDown = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.tab_item_layout, null);
        TextView tvCountDown = (TextView) tabCountDown.findViewById(R.id.tvTabTitle);
        tvCountDown.setText("CountDown");
        tabLayout.getTabAt(2).setCustomView(tabCountDown);
        LinearLayout tabStats = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.tab_item_layout, null);
        TextView tvStats = (TextView) tabStats.findViewById(R.id.tvTabTitle);
        tvStats.setText("Statistics");
        tabLayout.getTabAt(3).setCustomView(tabStats);
    }
}

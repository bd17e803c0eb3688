/*
 * Has no fields; its only constructor takes no arguments and has an empty body.
 */
package in.zalviza.alarmclock.napalarm.model;

public class NapPlaceholderB{

    public NapPlaceholderB() {

    }
}

/*
 * Four snooze choices with display labels, plus a mapping from a minute count to a choice, in
 * which -1 stands for off.
 */
package in.zalviza.alarmclock.settings;

public enum SnoozeDuration {
    OFF {
        @Override public String getLabel(){
            return "Off";
        }
    },
    FIVE_MIN {
        @Override public String getLabel(){
            return "5 min";
        }
    },
    FIFTEEN_MIN {
        @Override public String getLabel(){
            return "15 min";
        }
    },
    THIRTY_MIN {
        @Override public String getLabel(){
            return "30 min";
        }
    };

    public String getLabel(){
        return "Off";
    }

    /**
     * The values follow the order of the constants, so index i pairs with ordinal i. A new array
     * is returned on each call.
     */
    public static int[] getMinuteOptions(){
        return new int[]{-1, 5, 15, 30};
    }

    public static SnoozeDuration fromMinutes(int minutes){
        switch (minutes){
            // default shares the -1 branch, so any count that is not listed, such as 10 or 0, maps
            // to OFF.
            default:
            case -1:
                return OFF;
            case 5:
                return FIVE_MIN;
            case 15:
                return FIFTEEN_MIN;
            case 30:
                return THIRTY_MIN;
        }
    }
}

// Stand-in for the pickerview library's DateUtil: calendar-day arithmetic.
package org.jaaksi.pickerview.util;

import java.util.Calendar;

public class DateUtil {

    /**
     * @return time1 所在日期减 time2 所在日期的天数，如明天返回 1
     */
    public static int getDayOffset(long time1, long time2) {
        return (int) Math.round((dayStart(time1) - dayStart(time2)) / (24 * 60 * 60 * 1000.0));
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

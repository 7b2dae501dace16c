/*
 * Turns epoch milliseconds into a local day number by adding the zone offset before dividing by
 * 86,400,000.
 */
package com.elveza.flashclear.utils;

import java.util.TimeZone;

/**
 * 按本地时间计算的天数(自 1970-01-01 起)，两个天数相减即相差的天数
 */
public class TimeUtil {

    public static int getTimeByDay() {
        return changeTimeToDay(System.currentTimeMillis());
    }

    public static int changeTimeToDay(long time) {
        // The offset is looked up for the given instant itself, so daylight-saving changes are
        // reflected.
        return (int) ((time + TimeZone.getDefault().getOffset(time)) / (24 * 60 * 60 * 1000L));
    }
}

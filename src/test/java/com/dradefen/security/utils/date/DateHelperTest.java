/*
 * Pins down the behaviour of DateHelper: relative-time text, the unit codes used by addDate, week
 * names, and day/hour/minute differences. As the asserts show, addDate codes 1 to 6 mean seconds,
 * minutes, hours, days, months and years, while 7 leaves the date unchanged. The relative-time
 * cases depend on the current clock, so one test skips itself near midnight or the start of the
 * year.
 */
package com.dradefen.security.utils.date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateHelperTest {

    private static Date date(String text) {
        return DateHelper.parseStringToDate(text, DateHelper.Y_M_DHHMMSS);
    }

    /**
     * Formats now minus num units of code cal. The text has the "yyyy-MM-dd HH:mm:ss" shape that
     * the substrings below rely on.
     */
    private static String before(int cal, int num) {
        return DateHelper.format(DateHelper.addDate(new Date(), cal, -num));
    }

    @Test
    void timeUtileTellsHowLongAgo() {
        Calendar now = Calendar.getInstance();
        // 同一天、昨天、同一年的规则需要当前时间离年初和零点都有余量
        assumeTrue(now.get(Calendar.HOUR_OF_DAY) >= 3 && now.get(Calendar.DAY_OF_YEAR) > 3);
        // 30 seconds ago gives "刚刚". 150 minutes ago gives "2小时前", so 2.5 hours is floored to 2.
        assertEquals("刚刚", DateHelper.timeUtile(before(1, 30)));
        assertEquals("2小时前", DateHelper.timeUtile(before(2, 150)));
        String yesterday = before(4, 1);
        // One day back gives "昨天 " followed by HH:mm, which is characters 11 to 16 of the text.
        assertEquals("昨天 " + yesterday.substring(11, 16), DateHelper.timeUtile(yesterday));
        String earlier = before(4, 2);
        // Two days back in the same year gives "MM-dd HH:mm", which is characters 5 to 16.
        assertEquals(earlier.substring(5, 16), DateHelper.timeUtile(earlier));
    }

    @Test
    void timeUtileKeepsOtherYearsFutureAndBadText() {
        // A time in another year keeps the full date and drops the seconds.
        assertEquals("2020-03-04 05:06", DateHelper.timeUtile("2020-03-04 05:06:07"));
        String future = DateHelper.format(DateHelper.addDate(new Date(), 2, 5));
        // A time five minutes ahead is shown like another year's, with the seconds dropped.
        assertEquals(future.substring(0, 16), DateHelper.timeUtile(future));
        // Text that cannot be parsed, including the empty string, comes back unchanged.
        assertEquals("abc", DateHelper.timeUtile("abc"));
        assertEquals("", DateHelper.timeUtile(""));
    }

    @Test
    void addDateUsesUnitCodes() {
        Date start = date("2024-01-31 10:00:00");
        assertEquals("2024-01-31 10:00:30", DateHelper.format(DateHelper.addDate(start, 1, 30)));
        assertEquals("2024-01-31 09:15:00", DateHelper.format(DateHelper.addDate(start, 2, -45)));
        // Adding 14 hours to 10:00 on Jan 31 rolls over to Feb 1 at 00:00.
        assertEquals("2024-02-01 00:00:00", DateHelper.format(DateHelper.addDate(start, 3, 14)));
        assertEquals("2024-02-03 10:00:00", DateHelper.format(DateHelper.addDate(start, 4, 3)));
        // Adding one month to Jan 31 in a leap year lands on Feb 29.
        assertEquals("2024-02-29 10:00:00", DateHelper.format(DateHelper.addDate(start, 5, 1)));
        assertEquals("2025-01-31 10:00:00", DateHelper.format(DateHelper.addDate(start, 6, 1)));
        assertEquals(start, DateHelper.addDate(start, 7, 1));
        // The long overload takes and returns epoch milliseconds.
        assertEquals(date("2024-02-01 10:00:00").getTime(), DateHelper.addDate(start.getTime(), 4, 1));
    }

    @Test
    void weekNamesAndDistanceText() {
        // 2024-03-03 is a Sunday, and a null date gives "".
        assertEquals("周日", DateHelper.getDayToWeek(date("2024-03-03 12:00:00")));
        assertEquals("周一", DateHelper.getDayToWeek(date("2024-03-04 12:00:00")));
        assertEquals("周六", DateHelper.getDayToWeek(date("2024-03-09 12:00:00")));
        assertEquals("", DateHelper.getDayToWeek(null));
        // The later date comes first. 1 day, 1 hour, 1 minute and 59 seconds reads "1天1小时1分钟", so
        // seconds are dropped; 59 seconds alone gives all zeros.
        assertEquals("1天1小时1分钟", DateHelper.getDatePoor(date("2024-03-05 13:01:59"), date("2024-03-04 12:00:00")));
        assertEquals("0天0小时0分钟", DateHelper.getDatePoor(date("2024-03-04 12:00:59"), date("2024-03-04 12:00:00")));
    }
}

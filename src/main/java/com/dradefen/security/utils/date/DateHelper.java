/*
 * Static date helpers built on Calendar and SimpleDateFormat, with one method using java.time.
 * They cover formatting and parsing with the pattern constants, shifting dates by a unit,
 * differences in days, minutes or seconds, previous-week and previous-month boundaries, and a
 * relative "time ago" label. timeUtile builds that label by chaining parseFormatToDate, sameYear,
 * sameDay, calculateDifferenceMinute and isYesterday. Every method creates its own formatter or
 * Calendar per call, so calls share no mutable state. Calendar.getInstance uses the default time
 * zone and locale.
 */
package com.dradefen.security.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日期辅助工具类
 */
public class DateHelper {

    private static final Logger log = LoggerFactory.getLogger(DateHelper.class);
    /**
     * These patterns are reused by the format methods, parseLongToDate and timeUtile.
     */
    public static final String Y_M_D = "yyyy-MM-dd";
    public static final String Y_M_DHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String YMD = "yyyyMMdd";

    /**
     * 获取周期内的对应的格式日期
     *
     * @param date
     * @param pattern
     * @return
     */
    public static Date getDateFormat(Date date, String pattern) {
        try {
            // Formatting and then parsing with the same pattern drops every field the pattern
            // lacks. For example, pattern Y_M_D gives midnight of the same day.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            String dateString = formatter.format(date);
            return formatter.parse(dateString);
        } catch (ParseException e) {
            log.error(e.getLocalizedMessage());
            // The checked ParseException is wrapped in an unchecked exception, so callers need no
            // throws clause.
            throw new RuntimeException("获取指定的日期格式错误", e);
        }
    }


    /**
     * 根据格式获取时间字符串
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String getStringPattern(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // A null date makes the formatter throw NullPointerException.
        return formatter.format(date);
    }

    /**
     * 获取当前时间前指定天数的时间 - dayNumber 天
     *
     * @param date 当前日期
     * @param dayNumber 日期天数
     * @return
     */
    public static Date getBeforeDay(Date date, int dayNumber) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar carries month and year boundaries, so three days before the second of a month
        // lands in the previous month. A negative dayNumber moves forward instead.
        cal.add(Calendar.DATE, -dayNumber);
        return cal.getTime();
    }

    /**
     * 获取当前时间后指定天数的时间 + dayNumber 天
     *
     * @param date
     * @param dayNumber
     * @return
     */
    public static Date getAfterDay(Date date, int dayNumber) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Mirrors getBeforeDay with the sign flipped.
        cal.add(Calendar.DATE, dayNumber);
        return cal.getTime();
    }

    /**
     * 将字符串根据格式转换成日期
     *
     * @param formatString
     * @param pattern
     * @return
     */
    public static Date parseStringToDate(String formatString, String pattern) {
        try {
            // parse reads from the start of the text and ignores trailing characters beyond the
            // pattern. Text it cannot parse becomes a RuntimeException.
            return new SimpleDateFormat(pattern).parse(formatString);
        } catch (ParseException e) {
            log.error(e.getLocalizedMessage());
            throw new RuntimeException("日期为空或格式不正确", e);
        }
    }

    /**
     * 将时间转换成指定格式的时间
     * @param date
     * @return
     */
    public static String formatToyyyyMMdd(Date date) {
        return new SimpleDateFormat(YMD).format(date);
    }

    /**
     * Gives the same output as format(Date).
     */
    public static String formatToyyyyMMddHHmmss(Date date) {
        return new SimpleDateFormat(Y_M_DHHMMSS).format(date);
    }

    /**
     * 判断创建时间是否过期（过期返回true 未过期返回false）
     * @param playingTime
     * @return
     */
    public static boolean isExprie(Date playingTime) {
        // A null time counts as not expired. Because after is strict, a time equal to now counts
        // as expired.
        if (playingTime != null) {
            if (playingTime.after(new Date())) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static String getYear(Date time){
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        return String.valueOf(cal.get(Calendar.YEAR));
    }

    public static String getMonth(Date time){
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, with no zero padding, e.g. "3".
        return String.valueOf(cal.get(Calendar.MONTH) + 1);
    }

    public static String getDay(Date time){
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        // The day has no zero padding, e.g. "7".
        return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

    }

    public static String getChineDay(Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        StringBuilder str = new StringBuilder();
        // Year, month plus 1, and day are joined with the Chinese unit characters, without
        // padding.
        str.append(cal.get(Calendar.YEAR)).append("年").append(cal.get(Calendar.MONTH) + 1).append("月")
                .append(cal.get(Calendar.DAY_OF_MONTH)).append("日");
        return str.toString();
    }

    /**
     * 获取两个日期之间的天数差
     */
    public static int subDay(Date minuend, Date subtrahend) {
        long diff = (minuend.getTime() - subtrahend.getTime());
        // Integer division truncates toward zero, so 47 hours gives 1 and minus 47 hours gives -1.
        return (int) (diff / 1000 / 60 / 60 / 24);
    }

    /**
     * format
     * @param date
     * @return
     */
    public static String format(Date date){
        return new SimpleDateFormat(Y_M_DHHMMSS).format(date);
    }

    /**
     * format
     * @param date
     * @param format
     * @return
     */
    public static String format(Date date, String format){
        return new SimpleDateFormat(format).format(date);
    }

    public static String formatShort(Date date){
        return new SimpleDateFormat(Y_M_D).format(date);
    }
    /**
     * 根据时间返回对应的星期值
     *
     * @param playingTime
     * @return
     */
    public static String getDayToWeek(Date playingTime) {
        if (playingTime != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(playingTime);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A null input gives an empty
            // string.
            int day = cal.get(Calendar.DAY_OF_WEEK);
            switch (day) {
                case 1:
                    return "周日";
                case 2:
                    return "周一";
                case 3:
                    return "周二";
                case 4:
                    return "周三";
                case 5:
                    return "周四";
                case 6:
                    return "周五";
                case 7:
                    return "周六";
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * 获取当前时间前指定小时的时间	- d 小时
     *
     * @param date 当前日份
     * @param d 小时数
     * @return
     */
    public static Date getBeforeHoursTime(Date date, int d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // For add, HOUR and HOUR_OF_DAY both shift by whole hours.
        cal.add(Calendar.HOUR, -d);
        return cal.getTime();
    }

    /**
     * 计算相差分钟数
     * @param endTime
     * @param beginTime
     * @return
     */
    public static Long calculateDifferenceMinute(Date endTime, Date beginTime) {
        // 相差毫秒数
        long millSeconds = (endTime.getTime() - beginTime.getTime());
        // Truncates toward zero, so 119,999 ms gives 1. The result is negative when endTime is
        // before beginTime.
        return millSeconds / 1000 / 60;
    }

    /**
     * 计算相差秒数
     * @param endTime
     * @param beginTime
     * @return
     */
    public static Long calculateDifferenceSecond(Date endTime, Date beginTime) {
        // 相差毫秒数
        long millSeconds = (endTime.getTime() - beginTime.getTime());
        // Truncates the same way as calculateDifferenceMinute, so 1,999 ms gives 1.
        return millSeconds / 1000;
    }

    /**
     * 将字符串按指定格式解析为日期，解析失败返回null
     * @param dateStr
     * @param dateFormat
     * @return
     */
    public static Date parseFormatToDate(String dateStr, String dateFormat) {
        SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            // A parse failure is only logged, and null is returned instead of an exception.
            date = simpleDate.parse(dateStr);
        } catch (ParseException e) {
            log.error(e.getLocalizedMessage());
        }
        return date;
    }

    /**
     * 对传入的日期进行叠加
     *
     * @param date 被叠加日期
     * @param cal 1 秒 2 分 3 小时　4 日 5 月 6 年
     * @param num 叠加次数
     * @return
     */
    public static Date addDate(Date date, Integer cal, Integer num) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);
        // The codes 1 to 6 map to second, minute, hour, day, month and year. Any other code
        // returns the date unchanged. A null cal throws NullPointerException on unboxing.
        if (cal == 1) {
            rightNow.add(Calendar.SECOND, num);
        } else if (cal == 2) {
            rightNow.add(Calendar.MINUTE, num);
        } else if (cal == 3) {
            rightNow.add(Calendar.HOUR, num);
        }  else if (cal == 4) {
            rightNow.add(Calendar.DATE, num);
        } else if (cal == 5) {
            rightNow.add(Calendar.MONTH, num);
        } else if (cal == 6) {
            rightNow.add(Calendar.YEAR, num);
        }
        return rightNow.getTime();
    }

    /**
     * 时间戳叠加
     * @param date
     * @param cal
     * @param num
     * @return
     */
    public static long addDate(Long date, Integer cal, Integer num) {
        // Uses the same codes as the Date overload but takes and returns epoch milliseconds.
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(new Date(date));
        if (cal == 1) {
            rightNow.add(Calendar.SECOND, num);
        } else if (cal == 2) {
            rightNow.add(Calendar.MINUTE, num);
        } else if (cal == 3) {
            rightNow.add(Calendar.HOUR, num);
        }  else if (cal == 4) {
            rightNow.add(Calendar.DATE, num);
        } else if (cal == 5) {
            rightNow.add(Calendar.MONTH, num);
        } else if (cal == 6) {
            rightNow.add(Calendar.YEAR, num);
        }
        return rightNow.getTime().getTime();
    }

    /**
     * 将毫秒数转换为精确到秒的日期
     * @param time
     * @return
     * @throws ParseException
     */
    public static Date parseLongToDate(Long time) throws ParseException {
        SimpleDateFormat simpleDate = new SimpleDateFormat(Y_M_DHHMMSS);
        // DateFormat.format accepts a Long as epoch milliseconds. The round trip drops the
        // milliseconds, so a value ending in 123 ms comes back ending in 000.
        String dateStr = simpleDate.format(time);
        return simpleDate.parse(dateStr);
    }

    /**
     * 获取当前时间(jdk1.8新特性)
     * @return
     */
    public static String getCurrentDateTime(){
        // Uses the system default zone.
        LocalDateTime localDateTime = LocalDateTime.now();
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(Y_M_DHHMMSS);
        return dateTimeFormatter.format(localDateTime);
    }

    /**
     * 是否到同一天
     * @param date1
     * @param date2
     * @return
     */
    public static boolean sameDay(Date date1, Date date2) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date1);
        // Only the day-of-year numbers are compared.
        int d1 = instance.get(Calendar.DAY_OF_YEAR);
        instance.setTime(date2);
        int d2 = instance.get(Calendar.DAY_OF_YEAR);
        return d1 == d2;
    }

    /**
     * 是否是昨天
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isYesterday(Date date1, Date date2) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date1);
        int d1 = instance.get(Calendar.DAY_OF_YEAR);
        instance.setTime(date2);
        int d2 = instance.get(Calendar.DAY_OF_YEAR);
        // This is true when the day-of-year numbers differ by exactly one in either direction, so
        // argument order does not matter.
        return (d1 - d2 == 1) || (d2 - d1 == 1);
    }

    /**
     * 是否到同一年
     * @param date1
     * @param date2
     * @return
     */
    public static boolean sameYear(Date date1, Date date2) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date1);
        int year1 = instance.get(Calendar.YEAR);
        instance.setTime(date2);
        int year2 = instance.get(Calendar.YEAR);
        return year1 == year2;
    }

    /**
     * 获取上周一
     * @return
     */
    public static Date getPreviousMonday(){
        Calendar cal = Calendar.getInstance();
        // With Monday as the first day, the week that DAY_OF_WEEK resolves against runs from
        // Monday to Sunday.
        cal.setFirstDayOfWeek(Calendar.MONDAY);//它从星期一开始并且是一个星期开始的第一天
        // Stepping back seven days first puts the calendar in the previous week before the weekday
        // is chosen. The later sets zero the time to midnight.
        cal.add(Calendar.DATE, -7);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 获取上周天
     * @return
     */
    public static Date getPreviousSunday(){
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);//它从星期一开始并且是一个星期开始的第一天
        cal.add(Calendar.DATE, -7);
        // Because Monday starts the week, Sunday is its last day, so this gives the Sunday just
        // before the current week's Monday, at midnight.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 获取上个月第一天
     * @return
     */
    public static Date getPreviousMonthFirst(){
        Calendar calendar = Calendar.getInstance();
        // 上个月
        calendar.add(Calendar.MONTH, -1);
        //上个月第一天
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
        // Only the day changes; the time of day stays the current time.
        return calendar.getTime();
    }

    /**
     * 获取上个月最后一天
     * @return
     */
    public static Date getPreviousMonthEnd(){
        Calendar calendar = Calendar.getInstance();
        // Subtracting a month clamps the day to the shorter month's length before the maximum is
        // set. The time of day stays the current time.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        return calendar.getTime();
    }

    /**
     * 计算距离多久时间
     * @param endDate
     * @param nowDate
     * @return
     */
    public static String getDatePoor(Date endDate, Date nowDate) {
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        // When endDate is earlier, every part comes out negative.
        long diff = endDate.getTime() - nowDate.getTime();
        // 计算差多少天
        long day = diff / nd;
        // 计算差多少小时
        long hour = diff % nd / nh;
        // 计算差多少分钟
        long min = diff % nd % nh / nm;
        // For example, 90,061,000 ms gives 1 day, then 3,661,000 ms left gives 1 hour, then 61,000
        // ms gives 1 minute. The seconds are dropped.
        return  day + "天" + hour + "小时" + min + "分钟";
    }

    /**
     * 根据消息发送事件获取消息发送距现在时间
     * @param inTime
     * @return
     */
    public static String timeUtile(String inTime) {
        try {
            // Null or blank input is returned unchanged.
            if (StringUtils.isNotBlank(inTime)) {
                Date date = parseFormatToDate(inTime, Y_M_DHHMMSS);
                // The first 16 characters of the yyyy-MM-dd HH:mm:ss text keep everything up to
                // the minutes.
                inTime = inTime.substring(0, 16);
                Date curTime = new Date();
                // Only past times in the current year are relabeled. Future times and times from
                // earlier years return the text cut to minutes.
                if (date.before(curTime) && sameYear(date, curTime)) { // 小于当前日期
                    if (sameDay(date, curTime)) { //相同天
                        Long minute = calculateDifferenceMinute(curTime, date);
                        // Under 60 minutes gives "刚刚"; longer gaps give whole hours, so 150
                        // minutes becomes "2小时前".
                        if (minute >= 0 && minute < 60) {
                            inTime = "刚刚";
                        } else if (minute >= 60) {
                            inTime = (minute / 60) + "小时前";
                        }
                    } else {
                        if (isYesterday(date, curTime)) { // 是否是昨天
                            // substring(11) keeps HH:mm.
                            inTime = "昨天 " + inTime.substring(11);
                        } else {
                            // substring(5) keeps MM-dd HH:mm.
                            inTime = inTime.substring(5);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the method returns inTime as it stood at that point.
            e.printStackTrace();
        }
        return inTime;
    }

    /**
     * 根据格式获取时间字符串
     *
     * @param time 需要格式化的时间
     * @param pattern
     * @return
     */
    public static String getFormatStringPattern(String time, String pattern) {
        String dateFormat = "";
        try {
            if (StringUtils.isNotBlank(time)) {
                // Parsing and reformatting with the same pattern normalizes the text and drops
                // trailing characters beyond the pattern. Blank or unparsable input gives an empty
                // string.
                Date date = new SimpleDateFormat(pattern).parse(time);
                dateFormat = new SimpleDateFormat(pattern).format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat;
    }

    /**
     * 获取今天的结束时间（即次日00:00:00）
     * @return
     */
    public static Date getTodayEnd(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // A lenient Calendar rolls hour 24 over to 00:00 of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 获取10位时间戳 - 当前时间
     * @return
     */
    public static String getTime(){
        // Integer division drops the milliseconds and leaves whole epoch seconds.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}

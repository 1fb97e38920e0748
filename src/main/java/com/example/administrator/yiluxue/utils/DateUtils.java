/*
 * Formats the current time and parses date text into millisecond timestamps, each call making its
 * own SimpleDateFormat with the given pattern and Locale.CHINA.
 */
package com.example.administrator.yiluxue.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和时间戳
 */
public class DateUtils {

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** 日期文字转成毫秒时间戳文字 */
    public static String toTimestamp(String date, String pattern) {
        try {
            // Parsing uses the device's default time zone, and text that does not match the
            // pattern returns "0".
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            return "0";
        }
    }
}

/*
 * Converts a Unix time in seconds into year, month, day, hour and minute strings in the device
 * time zone.
 */
package top.inquiry.util;

import org.xutils.common.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class Date_U {

    private Date_U() {
    }

    /**
     * Unix 时间戳（秒）转成 {年, 月, 日, 时, 分}，如 {"2017", "07", "14", "10", "40"}，按本机时区。
     * 不是数字时返回 5 个空串，列表不会因此崩溃。
     */
    public static String[] timestamp(String time) {
        try {
            // String.valueOf turns null into the text null, which fails to parse, so null input
            // also returns the five empty strings.
            long seconds = Long.parseLong(String.valueOf(time).trim());
            SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd HH mm", Locale.CHINA);
            // Seconds times 1000 gives the millis Date needs, and the four spaces in the pattern
            // make the split yield exactly five fields.
            return format.format(new Date(seconds * 1000L)).split(" ");
        } catch (NumberFormatException e) {
            LogUtil.e("Date_U bad timestamp: " + time);
            return new String[]{"", "", "", "", ""};
        }
    }
}

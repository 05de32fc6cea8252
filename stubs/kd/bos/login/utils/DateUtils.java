// Stand-in for the host's date formatting.
package kd.bos.login.utils;

import java.util.Date;

import stubs.Values;

public class DateUtils {

    public static String formatDate(Date date) {
        return Values.formatDate(date);
    }
}

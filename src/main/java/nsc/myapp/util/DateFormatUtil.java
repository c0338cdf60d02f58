/*
 * Turns epoch milliseconds into a dd/MM/yyyy string in the default time zone, and returns "xx" if
 * formatting throws.
 */
package nsc.myapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    public static String getDate(long milli) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date(milli);
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "xx";
        }
    }
}

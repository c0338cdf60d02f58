/*
 * Formats a number grouped by thousands with no fraction digits, so in an English locale 1234567.6
 * becomes 1,234,568.
 */
package nsc.myapp.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class PriceFormatter {
    public static String format(Object value){
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###", symbols);
        return decimalFormat.format(value);
    }
}

/*
 * Formats an integer price with default-locale grouping, e.g. 1234567 as 1,234,567.
 */
package nsc.myapp.ui;

public class PriceDisplayUtil {
	
	public static String display(int price){
		return String.format("%,d", price);
	}

}

/*
 * Supplies a fixed company name used when no member mapping exists.
 */
package nsc.myapp.sys;

public class SystemStatic {

	public static String getCompanyName(){
		return "SampleCompany";
	}
	
}

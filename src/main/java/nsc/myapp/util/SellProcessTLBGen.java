/*
 * Declares a public class with no fields or methods.
 */
package nsc.myapp.util;

public class SellProcessTLBGen {
}

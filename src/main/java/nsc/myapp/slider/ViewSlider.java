/*
 * Declares an empty class with no fields, constructors or methods.
 */
package nsc.myapp.slider;

public class ViewSlider {
}

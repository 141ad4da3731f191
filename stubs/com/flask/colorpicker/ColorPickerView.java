// Stand-in for the colour picker library (not served here): only the wheel types are named.
package com.flask.colorpicker;

/**
 * Not a View here, unlike the library's wheel view.
 */
public class ColorPickerView {
    public enum WHEEL_TYPE {FLOWER, CIRCLE}
}

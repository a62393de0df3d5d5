// Stand-in for the colour picker's view (not served by Maven Central): only its wheel types, which
// the stand-in dialog takes and does not draw.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}

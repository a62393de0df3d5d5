// Stand-in for PinLockView's indicator (not served by Maven Central): a row of dots, one filled
// for each digit entered.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IndicatorDots extends TextView {
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in draws one kind of dots whatever the type. */
    public void setIndicatorType(int indicatorType) {
    }

    /**
     * The dots are text here; the library's IndicatorDots lays out dot views in a LinearLayout.
     */
    void updateDots(int filled, int length) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < length; i++) {
            dots.append(i < filled ? '\u25CF' : '\u25CB');
        }
        setText(dots);
    }
}

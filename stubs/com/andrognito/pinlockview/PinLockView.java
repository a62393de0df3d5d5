// Stand-in for PinLockView (not served by Maven Central): a pad of the digits 0 to 9 and a delete
// key. Each key fills the attached dots and calls onPinChange; at the set length it calls
// onComplete and starts afresh.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's PinLockView extends RecyclerView, not LinearLayout.
 */
public class PinLockView extends LinearLayout implements View.OnClickListener {
    private static final String DELETE = "\u232B";
    private final List<Button> keys = new ArrayList<>();
    private String pin = "";
    private int pinLength = 4;
    private IndicatorDots indicatorDots;
    private PinLockListener listener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            Button key = new Button(context);
            key.setText(labels[i]);
            key.setEnabled(!labels[i].isEmpty());
            key.setOnClickListener(this);
            keys.add(key);
            row.addView(key);
        }
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        if (key.equals(DELETE)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else {
            pin += key;
        }
        showPin();
        if (listener == null) {
            return;
        }
        if (pin.isEmpty()) {
            listener.onEmpty();
        }
        listener.onPinChange(pin.length(), pin);
        // Here the pin is cleared once it reaches full length; the library's PinLockView keeps the
        // pin until resetPinLockView is called.
        if (pin.length() == pinLength) {
            String complete = pin;
            pin = "";
            showPin();
            listener.onComplete(complete);
        }
    }

    private void showPin() {
        if (indicatorDots != null) {
            indicatorDots.updateDots(pin.length(), pinLength);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        showPin();
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        showPin();
    }

    public void setTextColor(int color) {
        for (Button key : keys) {
            key.setTextColor(color);
        }
    }
}

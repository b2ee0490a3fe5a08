package com.vallalin.calculator.app;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vallalin.calculator.R;
import com.vallalin.calculator.view.CalculatorViewPager;

/**
 * Passes the pad keys and the keyboard keys on the display to the calculator: a key enters its
 * label, a function name with its "(" (e.g. "sin" enters "sin("); del and = have their own actions.
 */
public class KeyHandler implements View.OnClickListener, View.OnKeyListener {

    public Button delButton;
    public Button scienceDelButton;
    private CalculatorController controller;

    /** The pager's keys are joined to this handler by its PanelAdapter. */
    public void attachPager(Activity activity, CalculatorController controller, CalculatorViewPager pager) {
        this.controller = controller;
    }

    public void attachPagers(Activity activity, CalculatorController controller,
                             CalculatorViewPager smallPager, CalculatorViewPager largePager) {
        this.controller = controller;
        attachKeys(smallPager);
        attachKeys(largePager);
    }

    /** Makes this handler the click listener of every button in the view. */
    void attachKeys(View view) {
        if (view instanceof Button) {
            view.setOnClickListener(this);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachKeys(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == delButton || view == scienceDelButton) {
            controller.delete();
        } else if (view.getId() == R.id.equal) {
            controller.equal();
        } else {
            String label = ((Button) view).getText().toString();
            // Labels of two or more characters are function names.
            controller.insert(label.length() >= 2 ? label + "(" : label);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            controller.delete();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_EQUALS) {
            controller.equal();
        } else if (event.isPrintingKey()) {
            controller.insert(String.valueOf((char) event.getUnicodeChar()));
        } else {
            return false;
        }
        return true;
    }
}

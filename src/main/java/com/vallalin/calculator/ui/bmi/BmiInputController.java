/*
 * Turns taps on calculator-style buttons into edits of whichever BMI input field last gained
 * focus, and consumes certain hardware key events. setup must run first: it stores the seven
 * fields and attaches focus listeners that record the latest focused field in focusedEt. It also
 * makes the height field the default target and loads label strings from resources. onClick then
 * deletes the last character, clears the field (with a circular reveal over the calculator display
 * on API 21 and up), or appends the button's text. onKey only decides which key events are
 * reported as handled.
 */
package com.vallalin.calculator.ui.bmi;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellenor.adslibrary.AdLog;
import com.vallalin.calculator.R;
import com.vallalin.calculator.view.CalculatorDisplay;

import io.codetail.animation.ViewAnimationUtils;

public class BmiInputController implements View.OnClickListener, View.OnKeyListener {

    Context context;
    private EditText heightEt;
    private EditText weightEt;
    /**
     * The field every onClick edit goes to. It starts as heightEt and changes only when another
     * field gains focus, so it keeps pointing at the last focused field after that field loses
     * focus.
     */
    private EditText focusedEt;
    private EditText heightFtEt;
    private EditText weightStEt;
    private EditText heightLbEt;
    private EditText weightAltEt;
    private EditText weightOnlyLbEt;

    private String logTag;
    private String xString;
    private String yString;
    /**
     * dxString and dyString are compared against button labels in onClick, so those two labels are
     * appended without a trailing "(".
     */
    private String dxString;
    private String dyString;
    private String errorString;
    private String modString;

    /**
     * Must be called before onClick, which dereferences focusedEt and compares labels against
     * dxString and dyString. All seven fields must be non-null because a listener is set on each
     * one.
     */
    public void setup(Context context, EditText bmiHeightEt,
                      EditText bmiWeightEt, EditText bmiHeightFtEt,
                      EditText bmiWeightStEt, EditText bmiHeightLbEt,
                      EditText bmiWeightEdittext, EditText bmiWeightOnlyLbEdittext) {
        this.context = context;
        heightEt = bmiHeightEt;
        weightEt = bmiWeightEt;
        heightFtEt = bmiHeightFtEt;
        weightStEt = bmiWeightStEt;
        heightLbEt = bmiHeightLbEt;
        weightAltEt = bmiWeightEdittext;
        weightOnlyLbEt = bmiWeightOnlyLbEdittext;

        // Each of the seven listeners follows the same pattern: gaining focus makes that field the
        // target, and losing focus changes nothing.
        heightEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEt = heightEt;
                }
                AdLog.log(logTag, "mBmiHeightEt onFocusChange = " + String.valueOf(focusedEt));
            }
        });

        heightFtEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEt = heightFtEt;
                }
                AdLog.log(logTag, "mBmiHeightFtEt onFocusChange = " + String.valueOf(focusedEt));
            }
        });

        heightLbEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEt = heightLbEt;
                }
                AdLog.log(logTag, "mBmiHeightlbEt onFocusChange = " + String.valueOf(focusedEt));
            }
        });

        weightEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEt = weightEt;
                }
                AdLog.log(logTag, "mBmiWeightEt onFocusChange = " + String.valueOf(focusedEt));
            }
        });

        weightStEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEt = weightStEt;
                }
                AdLog.log(logTag, "mBmiWeightStEt onFocusChange = " + String.valueOf(focusedEt));
            }
        });

        weightAltEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEt = weightAltEt;
                }
                AdLog.log(logTag, "mBmiWeightEt onFocusChange = " + String.valueOf(focusedEt));
            }
        });

        weightOnlyLbEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEt = weightOnlyLbEt;
                }
                AdLog.log(logTag, "mBmiWeightOnlyLbEdittext onFocusChange = " + String.valueOf(focusedEt));
            }
        });

        // Set after the listeners so the height field is the target even if no field has been
        // focused yet.
        focusedEt = heightEt;
        errorString = context.getString(R.string.error);
        modString = context.getString(R.string.mod);
        xString = context.getString(R.string.X);
        yString = context.getString(R.string.Y);
        dxString = context.getString(R.string.dx);
        dyString = context.getString(R.string.dy);
    }

    /**
     * Plays the clear effect: a coloured circle grows from the bottom-right of displayLayout while
     * the display fades, then the circle fades and is hidden. Views are looked up from the root
     * view of the clicked button, so the ids deleteColor, displayLayout and display must be in the
     * same window.
     */
    private void revealClearAnimation(View v) {
        final TextView coloredCircle = (TextView) v.getRootView().findViewById(R.id.deleteColor);

        final FrameLayout displayLayout = (FrameLayout) v.getRootView().findViewById(R.id.displayLayout);
        final CalculatorDisplay display = (CalculatorDisplay) v.getRootView().findViewById(R.id.display);

        // The radius is the larger side, so a 400 by 300 layout gives 400.
        int revealRadius = Math.max(displayLayout.getWidth(), displayLayout.getHeight());

        // The reveal grows from radius 0 to revealRadius, centred on the layout's right and bottom
        // edge coordinates.
        Animator anim = ViewAnimationUtils.createCircularReveal(coloredCircle, displayLayout.getRight(), displayLayout.getBottom(), 0, revealRadius);

        final AlphaAnimation circleFadeOut = new AlphaAnimation(1, 0);
        final AlphaAnimation displayFadeOut = new AlphaAnimation(1, 0);

        circleFadeOut.setDuration(250);
        circleFadeOut.setInterpolator(new AccelerateInterpolator());
        circleFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the circle when its fade ends keeps it from covering the display
                // afterwards.
                coloredCircle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        displayFadeOut.setDuration(250);
        displayFadeOut.setInterpolator(new AccelerateInterpolator());
        displayFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resets the layout's alpha to fully opaque once the display fade ends.
                displayLayout.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        anim.setInterpolator(new AccelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The 250 ms display fade starts together with the reveal, not after it.
                display.startAnimation(displayFadeOut);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The circle starts fading only once the reveal has fully grown.
                coloredCircle.startAnimation(circleFadeOut);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The circle must be visible before the reveal starts, or nothing would be drawn.
        coloredCircle.setVisibility(View.VISIBLE);

        anim.start();
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id serves as the key code, so each button id selects one of the
        // actions below.
        int keyCode = v.getId();
        AdLog.log(logTag, " keyCode = " + keyCode);

        switch (keyCode) {
            case R.id.del:
                if (focusedEt.getText().length() > 0) {
                    // Drops the last character in place, so "12.5" becomes "12.". An empty field
                    // is left alone by the length check.
                    focusedEt.setText(focusedEt.getText().delete(focusedEt.getText().length() - 1, focusedEt.getText().length()));
                    // Keeps the cursor at the end of the shortened text.
                    focusedEt.setSelection(focusedEt.getText().length());
                }
                break;
            case R.id.clear:
                // Empties the focused field; on API 21 and up it also plays the animation.
                focusedEt.setText("");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    revealClearAnimation(v);
                }
                break;
            default:
                if (v instanceof Button) {
                    // The button's label is the text that gets inserted.
                    String entry = ((Button) v).getText().toString();

                    // Labels equal to dxString or dyString skip the "(" rule. Any other label of
                    // two or more characters gets one, so a label "ln" is inserted as "ln(" while
                    // "7" stays "7".
                    if (!(entry.equals(dxString) || entry.equals(dyString))) {
                        /* all functions need to have a "(" appended to them */
                        if (entry.length() >= 2)
                            entry += "(";
                    }

                    // Appends to the end of the existing text, whatever the cursor position.
                    focusedEt.setText(focusedEt.getText().append(entry));

                    focusedEt.setSelection(focusedEt.getText().length());
                } else {
                    // Views that are not Buttons and match no id above are only logged.
                    AdLog.log(logTag, " keyCode = ");
                }

                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        int action = event.getAction();

        if (action == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            /* multiple-character events without a key code are consumed */
            handled = true;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_ENTER) {

            // Enter and the D-pad centre, up and down keys are consumed and only logged.
            AdLog.log(logTag, " keyCode = " + keyCode);
            handled = true;

        } else if (event.isPrintingKey() && action == KeyEvent.ACTION_UP) {
            // printing keys are left to the default handling
        }

        // Any other key, including printing keys, returns false and gets the default EditText
        // handling.
        return handled;
    }
}

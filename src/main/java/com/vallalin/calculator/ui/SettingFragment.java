package com.vallalin.calculator.ui;

import android.support.v4.app.Fragment;

/**
 * The settings page, opened and closed with a circular reveal centred on revealX, revealY.
 */
public class SettingFragment extends Fragment {

    public static int revealRadius;
    public static int revealX;
    public static int revealY;
}

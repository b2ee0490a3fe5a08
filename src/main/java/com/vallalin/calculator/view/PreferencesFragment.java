/*
 * Builds the settings screen in onCreate from the calculator_preferences XML resource, using the
 * framework's deprecated PreferenceFragment.
 */
package com.vallalin.calculator.view;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.vallalin.calculator.R;

/**
 * The settings screen: the dark-theme switch.
 */
@SuppressWarnings("deprecation")
public class PreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.calculator_preferences);
    }
}

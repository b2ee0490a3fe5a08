package com.vallalin.calculator.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.CalculatorFragment;
import com.vallalin.calculator.ui.WeatherFragment;
import com.vallalin.calculator.ui.bmi.BmiInputController;
import com.vallalin.calculator.ui.bmi.BmiSuggestActivity;

import java.util.Locale;

/**
 * The main page: the calculator or the BMI page, with the tools page as a menu drawer that slides
 * in from the end edge.
 */
public class MainFragment extends Fragment {

    private DrawerLayout drawer;
    private View bmiPage;
    private int mode = 1;

    /**
     * @param fromApp false when opened from the BMI notification, which then asks for mode 2; the
     *                calculator shows first either way
     */
    public static MainFragment newInstance(boolean fromApp) {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawer = (DrawerLayout) inflater.inflate(R.layout.fragment_main, container, false);
        // After recreation the child fragment manager restores both pages itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.calculator_container, new CalculatorFragment())
                    .add(R.id.menu_container, new WeatherFragment())
                    .commit();
        }
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The forecast may have arrived after the tools page was built.
                ((WeatherFragment) getChildFragmentManager().findFragmentById(R.id.menu_container)).refreshWeather();
            }
        });
        bmiPage = drawer.findViewById(R.id.bmi_page);
        setupBmiPage();
        switchMode(mode);
        return drawer;
    }

    /** Mode 1 shows the calculator, mode 2 the BMI page; before the view exists it is kept. */
    public void switchMode(int mode) {
        this.mode = mode;
        if (drawer != null) {
            closeMenu();
            bmiPage.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            drawer.findViewById(R.id.calculator_container).setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        }
    }

    /** Hands the fields (and their hardware keys) to BmiInputController and the keys to its onClick; the result key opens the BMI advice. */
    private void setupBmiPage() {
        final EditText[] fields = new EditText[7];
        int[] ids = {R.id.bmi_height_cm, R.id.bmi_weight_kg, R.id.bmi_height_ft, R.id.bmi_weight_st,
                R.id.bmi_height_in, R.id.bmi_weight_lb, R.id.bmi_weight_only_lb};
        BmiInputController input = new BmiInputController();
        for (int i = 0; i < ids.length; i++) {
            fields[i] = (EditText) bmiPage.findViewById(ids[i]);
            fields[i].setOnKeyListener(input);
        }
        input.setup(getActivity(), fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6]);
        ViewGroup keys = (ViewGroup) bmiPage.findViewById(R.id.bmi_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(input);
        }
        keys.findViewById(R.id.bmi_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Height in metres from cm, or ft and in; weight in kg from kg, or lb alone, or st and lb.
                double height = value(fields[0]) > 0 ? value(fields[0]) / 100
                        : value(fields[2]) * 0.3048 + value(fields[4]) * 0.0254;
                double weight = value(fields[1]) > 0 ? value(fields[1])
                        : value(fields[6]) > 0 ? value(fields[6]) * 0.45359237
                        : value(fields[3]) * 6.35029318 + value(fields[5]) * 0.45359237;
                if (height > 0 && weight > 0) {
                    double bmi = weight / (height * height);
                    ((TextView) bmiPage.findViewById(R.id.display)).setText(String.format(Locale.US, "%.1f", bmi));
                    startActivity(new Intent(getActivity(), BmiSuggestActivity.class)
                            .putExtra(BmiSuggestActivity.resultTag, bmi));
                }
            }
        });
    }

    private static double value(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isMenuOpen() {
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    public void closeMenu() {
        drawer.closeDrawer(GravityCompat.END);
    }

    public CalculatorFragment getCalculatorPanel() {
        return (CalculatorFragment) getChildFragmentManager().findFragmentById(R.id.calculator_container);
    }
}

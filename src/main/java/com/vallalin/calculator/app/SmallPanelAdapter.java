package com.vallalin.calculator.app;

import com.vallalin.calculator.view.CalculatorViewPager;

/**
 * Pages of the small pager of a two-pager layout; none of its panels exists, so no order is set.
 */
public class SmallPanelAdapter extends PanelAdapter {

    public SmallPanelAdapter(CalculatorViewPager pager, CalculatorController controller) {
        super(pager);
    }
}

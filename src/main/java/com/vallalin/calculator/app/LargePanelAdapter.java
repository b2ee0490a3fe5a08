package com.vallalin.calculator.app;

import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.CalculatorFragment;
import com.vallalin.calculator.view.CalculatorViewPager;

/**
 * Pages of the large pager of a two-pager layout; of its panels only BASIC exists.
 */
public class LargePanelAdapter extends PanelAdapter {

    public LargePanelAdapter(CalculatorViewPager pager, CalcActions actions, CalculatorController controller) {
        super(pager);
        CalculatorFragment.LargePanel.BASIC.setOrder(pages.indexOf(pager.findViewById(R.id.basic_page)));
    }
}

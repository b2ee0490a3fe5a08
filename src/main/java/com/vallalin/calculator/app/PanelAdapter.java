package com.vallalin.calculator.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.vallalin.calculator.R;
import com.vallalin.calculator.ui.CalculatorFragment;
import com.vallalin.calculator.view.CalculatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a panel pager: the pager's own children, as the layout declares them. For the panel
 * pager it also joins the keys to the KeyHandler and sets the order of the BASIC panel, the only
 * page there is.
 */
public class PanelAdapter extends PagerAdapter {

    final List<View> pages = new ArrayList<View>();

    public PanelAdapter(CalculatorViewPager pager, KeyHandler keyHandler, CalcActions actions,
                        CalculatorController controller) {
        this(pager);
        keyHandler.attachKeys(pager);
        CalculatorFragment.Panel.BASIC.setOrder(pages.indexOf(pager.findViewById(R.id.basic_page)));
    }

    PanelAdapter(CalculatorViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is already in the pager.
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages stay in the pager, ready to be shown again.
    }
}

package com.vallalin.calculator.app;

import android.widget.BaseAdapter;

import java.util.Vector;

/**
 * The calculations entered so far, oldest first. Every change is reported to the observer adapter,
 * if one is set.
 */
public class HistoryList {

    public final Vector<HistoryItem> entries = new Vector<HistoryItem>();
    private BaseAdapter observer;

    public void setObserver(BaseAdapter observer) {
        this.observer = observer;
    }

    public void enter(String formula, String result) {
        entries.add(new HistoryItem(formula, result));
        notifyObserver();
    }

    public void remove(HistoryItem item) {
        entries.remove(item);
        notifyObserver();
    }

    public void clear() {
        entries.clear();
        notifyObserver();
    }

    private void notifyObserver() {
        // The widget's history has no observer.
        if (observer != null) {
            observer.notifyDataSetChanged();
        }
    }
}

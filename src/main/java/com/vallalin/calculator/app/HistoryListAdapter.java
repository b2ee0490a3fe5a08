/*
 * Feeds the entries of a HistoryList to a list view, one row per entry in list order, oldest
 * first. Each row shows the entry's formula above its result. Count and rows are read from the
 * list on every call, so once this adapter is the list's observer, each enter, remove or clear
 * that notifies it makes the view redraw from the current list.
 */
package com.vallalin.calculator.app;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallalin.calculator.R;

/**
 * Shows the history entries, each as its formula over its result.
 */
public class HistoryListAdapter extends BaseAdapter {

    private final Context context;
    private final HistoryList history;

    public HistoryListAdapter(Context context, HistoryList history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
        // Read live from the shared vector, so there is no copy to keep in step.
        return history.entries.size();
    }

    @Override
    public Object getItem(int position) {
        return history.entries.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the ids of later rows shift by one when an earlier entry
        // is removed.
        return position;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when there is no recycled row; the parent gives layout params, and false
        // keeps the adapter from adding the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.calculator_history_item, parent, false);
        }
        // The formula is HTML-encoded before fromHtml, so characters such as < and & show as
        // typed; the result is set as plain text.
        HistoryItem item = history.entries.elementAt(position);
        ((TextView) view.findViewById(R.id.history_formula))
                .setText(Html.fromHtml(new HtmlFormatter().format(item.getFormula())));
        ((TextView) view.findViewById(R.id.history_result)).setText(item.getResult());
        return view;
    }
}

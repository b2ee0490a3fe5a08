/*
 * Reads the news items stored in AppConfig as JSON, shows their titles in a list and opens a
 * tapped item's url in a viewing activity. Titles and urls are added to two lists in the same
 * order, so one position indexes both.
 */
package com.bellenor.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallalin.calculator.R;
import com.vallalin.calculator.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the titles of the stored news items; tapping one opens its link.
 */
public class NewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        final List<String> titles = new ArrayList<String>();
        final List<String> urls = new ArrayList<String>();
        // A reply that is not JSON, has no news array or has an item without title or url throws,
        // which ends parsing; what was read before that stays in the lists.
        try {
            JSONArray news = new JSONObject(AppConfig.getInstance().getNewsResult()).getJSONArray("news");
            for (int i = 0; i < news.length(); i++) {
                titles.add(news.getJSONObject(i).getString("title"));
                urls.add(news.getJSONObject(i).getString("url"));
            }
        } catch (JSONException e) {
            // nothing stored yet: the list stays empty
        }

        ListView list = (ListView) findViewById(R.id.news_list);
        // The empty view shows in place of the list while no title was read.
        list.setEmptyView(findViewById(R.id.news_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row, which indexes urls in the order the titles were
                // added.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
            }
        });
    }
}

package com.vallalin.calculator.ui.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens: onCreate runs the content hooks in a fixed order and a subclass
 * overrides those it needs; the one that calls setContentView comes first.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        initView(savedInstanceState);
        initListener(savedInstanceState);
        initData(savedInstanceState);
        onPostCreateContent(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveContentState(outState);
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onPostCreateContent(Bundle savedInstanceState) {
    }

    protected void onSaveContentState(Bundle outState) {
    }
}

package com.vallalin.calculator.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: a subclass gives its view through createView or
 * onCreateContentView and is told when the view is ready and when it is first visible.
 */
public abstract class BaseFragment extends Fragment {

    private boolean lazyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
        onLayoutReady();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /** Calls onLazyLoad once, when the view exists and the fragment is visible to the user. */
    private void lazyLoad() {
        if (!lazyLoaded && getView() != null && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    protected void onViewCreated(View view) {
    }

    protected void onLayoutReady() {
    }

    protected void onLazyLoad() {
    }
}

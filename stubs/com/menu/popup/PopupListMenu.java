// Replacement for the popup-menu library: a PopupWindow holding a ListView of the item texts.
package com.menu.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class PopupListMenu {

    private final Context context;
    private int width;
    private int height;
    private boolean showIcon;
    private boolean dimBackground;
    private boolean animationEnabled;
    private int animationStyle;
    private List<MenuListItem> items;
    private OnMenuItemPickListener listener;

    public PopupListMenu(Context context) {
        this.context = context;
    }

    public PopupListMenu setWidth(int width) {
        this.width = width;
        return this;
    }

    // 0 means wrap content.
    public PopupListMenu setHeight(int height) {
        this.height = height;
        return this;
    }

    public PopupListMenu setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public PopupListMenu setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public PopupListMenu setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        return this;
    }

    public PopupListMenu setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public PopupListMenu setItems(List<MenuListItem> items) {
        this.items = items;
        return this;
    }

    public PopupListMenu setOnMenuItemPickListener(OnMenuItemPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<MenuListItem>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                MenuListItem item = getItem(position);
                view.setText(item.text);
                view.setCompoundDrawablesWithIntrinsicBounds(showIcon ? item.iconRes : 0, 0, 0, 0);
                return view;
            }
        });
        final PopupWindow window = new PopupWindow(list, width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                window.dismiss();
                listener.onMenuItemPick(position);
            }
        });
        // A background lets a touch outside the popup dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setAnimationStyle(animationEnabled ? animationStyle : 0);
        window.showAsDropDown(anchor, xOffset, yOffset);
        if (dimBackground) {
            View root = window.getContentView().getRootView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.3f;
            ((WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
        }
    }

    public interface OnMenuItemPickListener {

        void onMenuItemPick(int index);
    }
}

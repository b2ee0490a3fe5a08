// Replacement for the popup-menu library: one entry of a PopupListMenu.
package com.menu.popup;

public class MenuListItem {

    final int iconRes;
    final String text;

    public MenuListItem(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }
}

// Replacement for the charge-locker library: told by HomeKeyWatcher which system key closed the app's dialogs.
package com.tfzt.chargelockerlibrary.home;

public interface HomeKeyListener {

    void onHomePressed();

    void onRecentAppsPressed();

    void onLockPressed();
}

/*
 * Holds the event-name strings and integer item codes that callers pass as report labels and
 * values. Both groups are grouped in nested static classes. The members are public static but not
 * final, so any code can reassign them at runtime, and every later reader will then see the
 * changed value.
 */
package com.vallalin.calculator.firebase.viistep.report;

public class ReportKeys {

    /**
     * Each value is the lowercase, underscore-separated form of its field's words, for example
     * entranceNew maps to "entrance_new". A caller passing a different string creates a separate
     * event name.
     */
    public static final class EventNames {
        public static String lockscreenShowNotifyList = "lockscreen_show_notify_list";
        public static String lockscreenTurnOffLock = "lockscreen_turn_off_lock";
        public static String notificationboxEnable = "notificationbox_enable";
        public static String notificationboxDisable = "notificationbox_disable";
        public static String notificationboxGrantAccess = "notificationbox_grant_access";
        public static String appchangeShowNotification = "appchange_show_notification";
        public static String appchangeEnterCpuCooldown = "appchange_enter_cpucooldown";
        public static String appchangeClickCooldown = "appchange_click_cooldown";
        public static String powerscreenTurnOffLock = "powerscreen_turn_off_lock";
        public static String entranceNew = "entrance_new";
        public static String resetUser = "reset_user";
        public static String blocklistShowAd = "blocklist_showad";
        public static String preferencesShowAd = "preferences_showad";
        public static String settingLockscreenTurnOnLock = "setting_lockscreen_turn_on_lock";

        public static String keyChangeTime = "key_change_time";
        public static String keyAreaClick = "key_area_click";

        public static String clickFloatviewType = "click_floatview_type";
        public static String showFloatviewType = "show_floatview_type";
    }

    /**
     * Plain integers that equal the number in each field's name. codeNine is declared before
     * codeEight, but the declaration order has no effect on their values.
     */
    public static final class ItemCodes {
        public static int codeOne = 1;
        public static int codeTwo = 2;
        public static int codeThree = 3;
        public static int codeFour = 4;
        public static int codeFive = 5;
        public static int codeSix = 6;
        public static int codeSeven = 7;
        public static int codeNine = 9;
        public static int codeEight = 8;
        public static int codeTwelve = 12;
    }
}

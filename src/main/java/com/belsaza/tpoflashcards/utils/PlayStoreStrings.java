package com.belsaza.tpoflashcards.utils;

public class PlayStoreStrings {

    private static int stringsEnabled;

    static {
        stringsEnabled = 1;
    }

    public static String getEmptyValue() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "";
    }

    /**
     * Intent action for binding the in-app billing service
     *
     * @return "com.android.vending.billing.InAppBillingService.BIND"
     */
    public static String getBillingServiceAction() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "com.android.vending.billing.InAppBillingService.BIND";
    }

    /**
     * Package name of the Play Store app
     *
     * @return "com.android.vending"
     */
    public static String getVendingPackage() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "com.android.vending";
    }

    /**
     * Prepend string for the package of the application
     *
     * @return "market://details?id="
     */
    public static String getMarketDetailsPrefix() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "market://details?id=";
    }

    /**
     * Market details url prefix
     *
     * @return "market://details?id="
     */
    public static String getMarketUrlBase() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "market://details?id=";
    }

    /**
     * App Intent Action string
     *
     * @return "android.intent.action.VIEW"
     */
    public static String getViewIntentAction() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "android.intent.action.VIEW";
    }

    /**
     * Play service is missing on user device
     *
     * @return message text
     */
    public static String getPlayServiceMissingMessage() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "Google Play Service is not install!";
    }

    /**
     * On connection error with Google Play Service
     *
     * @return message text
     */
    public static String getPlayServiceConnectionError() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "Problem connecting Google Play Service!";
    }

    public static String getDeveloperStoreUrl() {
        if (stringsEnabled != 1) {
            return "";
        }
        return "https://play.google.com/store/apps/dev?id=1234567890123456789";
    }
}

/*
 * Holds two lookup enums that map constants to the exact strings used for screens and API request
 * names. Each enum keeps its string in a field, returns it with getText, and turns a string back
 * into a constant with fromString.
 */
package com.apps.just4laughs.events;

public class EventTypeKeys {
    public enum Screens {

        loginPage("login"),
        otpVerfication("otp"),
        homePage("home"),
        contactPage("contact"),
        contactUs("contactUs"),
        faq("faq"),
        referNearn("refer_earn"),
        recharge("recharge"),
        terms("termscondition"),
        callingPage("calling"),
        vipPassPage("vipPass"),
        gamesWebpage("games"),
        language("c_lang");

        /**
         * The wire string. It can differ in case from the constant name: for example, getotp maps
         * to "getOTP".
         */
        private final String text;

        Screens(final String text) {
            this.text = text;
        }

        /**
         * Scans the values in order and compares them without regard to case. For example, "HOME"
         * returns homePage. An unknown string, or null, returns null, so callers must check the
         * result.
         */
        public static Screens fromString(String text) {
            for (Screens screen : Screens.values()) {
                if (screen.text.equalsIgnoreCase(text)) {
                    return screen;
                }
            }
            return null;
        }

        public String getText() {
            return this.text;
        }


    }

    public enum ApiRequestUrl {

        appinit("appinit"),
        getotp("getOTP"),
        accountinit("accountInit"),
        requestappdata("requestAppData"),
        contactuUs("contactus"),
        checkbalance("checkBalance"),
        getpacks("getPacks"),
        initiatetransaction("initiateTransaction"),
        completepayment("completePayment"),
        getfaqdata("getFaqData"),
        submitcallerror("submitCallError"),
        pushToken("pushToken");

        private final String text;

        ApiRequestUrl(final String text) {
            this.text = text;
        }

        /**
         * Matching ignores case: "GETOTP" and "getotp" both return getotp, whose text is "getOTP".
         * A string with no match returns null.
         */
        public static ApiRequestUrl fromString(String text) {
            for (ApiRequestUrl request : ApiRequestUrl.values()) {
                if (request.text.equalsIgnoreCase(text)) {
                    return request;
                }
            }
            return null;
        }

        public String getText() {
            return this.text;
        }


    }


}

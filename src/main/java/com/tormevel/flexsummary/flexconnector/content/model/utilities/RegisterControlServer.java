/*
 * Holds the request and response shapes of one control-server call. The outer object only owns the
 * inner classes: Request fields are filled through setters before sending, and the reply is read
 * through getUrl.
 */
package com.tormevel.flexsummary.flexconnector.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * getCustomer call to the control server. Request and Response are inner (non-static) classes, as
 * in RegisterDevice: outer.new Request().
 */
public class RegisterControlServer extends Model_Base {

    public class Request extends Model_Base {
        String action;
        String customerid;
        String passcode;
        /**
         * background is an int rather than a boolean and stays 0 unless setBackground is called.
         */
        int background;

        public void setAction(String action) {
            this.action = action;
        }

        public void setCustomerid(String customerid) {
            this.customerid = customerid;
        }

        public void setPasscode(String passcode) {
            this.passcode = passcode;
        }

        public void setBackground(int background) {
            this.background = background;
        }
    }

    /**
     * url is the base URL of the customer's server; absent when the customer is not known.
     */
    public class Response extends Model_Base {
        String url;

        public String getUrl() {
            return url;
        }
    }
}

/*
 * Pairs an outgoing event (an action and an event string set through setters) with the integer
 * result read back from the reply.
 */
package com.tormevel.flexsummary.flexconnector.content.model.utilities;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Device event sent to the control endpoint. Request and Response are inner (non-static) classes,
 * as in RegisterDevice: outer.new Request().
 */
public class RegisterEvent extends Model_Base {

    public class Request extends Model_Base {
        String action;
        String event;

        public void setAction(String action) {
            this.action = action;
        }

        public void setEvent(String event) {
            this.event = event;
        }
    }

    public class Response extends Model_Base {
        /**
         * There is no setter, so this changes only through direct field access from the package or
         * reflective filling, and otherwise reads 0.
         */
        int result;

        public int getResult() {
            return result;
        }
    }
}

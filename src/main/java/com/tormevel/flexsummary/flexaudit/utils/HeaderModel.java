/*
 * Header row for the Incident_History list: isHeader is always true and no incident is attached.
 */
package com.tormevel.flexsummary.flexaudit.utils;

import com.tormevel.flexsummary.flexir.ui.history.Incident_History;
import com.tormevel.flexsummary.flexir.utils.CustomIncident;

public class HeaderModel implements Incident_History.ListItem {

        String header;

        public void setheader(String header) {
            this.header = header;
        }

        @Override
        public String getName() {
            return header;
        }

        @Override
        public boolean isHeader() {
            return true;
        }

        /**
         * Always null, so callers must check isHeader before using the incident.
         */
        @Override
        public CustomIncident getIncident() {
            return null;
        }
}

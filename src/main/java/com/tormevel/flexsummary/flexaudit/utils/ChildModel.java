/*
 * A non-header row for the Incident_History list: it pairs a display string with the
 * CustomIncident it represents, while HeaderModel supplies the section rows that carry no
 * incident.
 */
package com.tormevel.flexsummary.flexaudit.utils;

import com.tormevel.flexsummary.flexir.ui.history.Incident_History;
import com.tormevel.flexsummary.flexir.utils.CustomIncident;

public class ChildModel implements Incident_History.ListItem {

            /**
             * Both fields stay null until their setters run, so getName and getIncident return
             * null for a row that was never filled.
             */
            String child;
            CustomIncident customIncident;

            public void setChild(String child) {
                this.child = child;
            }

            @Override
            public String getName() {
                return child;
            }

            @Override
            public CustomIncident getIncident() {
                return customIncident;
            }

            public void setCustomIncident(CustomIncident customIncident) {
                this.customIncident = customIncident;
            }

            @Override
            public boolean isHeader() {
                return false;
            }

    }

/*
 * Two values only; setServiceState stores the chosen one by its name.
 */
package com.tormevel.flexsummary.flexlw.util;

/**
 * Run state of the lone worker monitor service, kept by setServiceState.
 */
public enum ServiceState {
    STARTED,
    STOPPED
}

/*
 * Only START and STOP exist; any other action string matches neither name.
 */
package com.tormevel.flexsummary.flexlw.util;

/**
 * Intent actions of the lone worker monitor service, sent as the enum name.
 */
public enum Actions {
    START,
    STOP
}

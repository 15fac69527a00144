/*
 * Callback type through which util_Login reports its login outcome.
 */
package com.tormevel.flexsummary.utilities;

/**
 * Receives the outcome of util_Login: "SUCCESS" or an error text.
 */
public interface Interface_LoginComplete {
    void loginResult(String result);
}

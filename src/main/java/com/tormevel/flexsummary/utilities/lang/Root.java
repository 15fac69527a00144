/*
 * Model whose only own state is one Words object, held in a public field and also reachable
 * through its getter and setter.
 */
package com.tormevel.flexsummary.utilities.lang;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Root extends Model_Base {
    public Words words;

    public Words getWords() {
        return words;
    }

    public void setWords(Words words) {
        this.words = words;
    }
}

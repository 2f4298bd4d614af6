/*
 * Reports an outcome: onSuccess with a message string, or onFailure with nothing.
 */
package com.quamenia.firstequipwork.base;

public interface BaseInterface {

    void onSuccess(String retMsg);

    void onFailure();
}

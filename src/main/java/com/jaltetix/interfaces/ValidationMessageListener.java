/*
 * Asks the implementer to show an error message in a dialog identified by id.
 */
package com.jaltetix.interfaces;

public interface ValidationMessageListener {
    void showMessageDialog(int dialogId, String errorMessage);

}

package com.jaltetix.interfaces;

/**
 * Callback asking the implementer to jump to a page.
 */
public interface GoToPageDialogListener {
    void goToPage ();
}

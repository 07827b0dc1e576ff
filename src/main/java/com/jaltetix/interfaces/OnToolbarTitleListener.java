package com.jaltetix.interfaces;

public interface OnToolbarTitleListener {
    /**
     * A null title restores the first title.
     */
    void onToolbarTitleChanged(String title);
}

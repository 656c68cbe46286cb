/*
 * Callbacks for a reader being plugged in or out.
 */
package com.rennetix.lib;

public interface ReaderListener {
    public void onReaderPlugIn();

    public void onReaderPlugOut();
}

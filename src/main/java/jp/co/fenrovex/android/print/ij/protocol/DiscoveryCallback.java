/*
 * Single-method callback through which a search hands over each printer found.
 */
package jp.co.fenrovex.android.print.ij.protocol;

/**
 * Told of each printer that answers a search of BroadcastSearcher, on the search thread.
 */
public interface DiscoveryCallback {
    void onDeviceFound(PrinterSettings device);
}

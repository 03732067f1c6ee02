/*
 * Stand-in for the AMap trace SDK (not served by any registry): the overlay that draws a
 * corrected track; the app only names the type.
 */
package com.amap.api.trace;

public class TraceOverlay {
    private TraceOverlay() {
    }
}

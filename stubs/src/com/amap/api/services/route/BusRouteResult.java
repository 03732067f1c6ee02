/*
 * Stand-in for the AMap search SDK (not served by any registry): the answer to a bus route
 * query, which the app never makes (type only).
 */
package com.amap.api.services.route;

public class BusRouteResult {
    private BusRouteResult() {
    }
}

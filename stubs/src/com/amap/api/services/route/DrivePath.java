/*
 * Stand-in for the AMap search SDK (not served by any registry): a drive route made of straight
 * steps; distance in metres, duration in whole seconds at 30 km/h.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public float getDistance() {
        float sum = 0;
        for (DriveStep step : steps) {
            sum += step.getDistance();
        }
        return sum;
    }

    public long getDuration() {
        return Math.round(getDistance() / DriveStep.SPEED_M_PER_S);
    }

    public List<DriveStep> getSteps() {
        return new ArrayList<DriveStep>(steps);
    }
}

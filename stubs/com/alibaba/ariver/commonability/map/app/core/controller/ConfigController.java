// Stand-in for the map component's config controller, which reads the host's switches of the map (none here): the
// compass uses one sensor, and the map asks the page for no location permission of its own.
package com.alibaba.ariver.commonability.map.app.core.controller;

public class ConfigController {
    public boolean isMapMultiSensorsEnabled() {
        return false;
    }

    public boolean isMapAuthLocationEnabled() {
        return false;
    }

    public boolean isMapAuthLocationByLbs() {
        return false;
    }
}

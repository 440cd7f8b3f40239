// Stand-in for the map component's marker controller, which draws a page marker's styling (callouts, labels, icons
// from the page's resources) through the marker engine (none here): a marker keeps the look it has.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.core.H5MapMarker;

public class MarkerController {
    public void updateMarker(H5MapMarker marker) {
    }
}

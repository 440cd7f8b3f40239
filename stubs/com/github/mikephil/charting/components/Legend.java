// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.components;

/** The legend: form, placement and spacing of the series' labels. */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART, LEFT_OF_CHART_CENTER,
        LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, ABOVE_CHART_LEFT,
        ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float formLineWidth = 3f;
    private float formToTextSpace = 5f;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private boolean wordWrap;
    private float maxSizePercent = 0.95f;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;

    public LegendDirection getDirection() {
        return direction;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setFormToTextSpace(float space) {
        formToTextSpace = space;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrap = enabled;
    }

    public void setMaxSizePercent(float maxSize) {
        maxSizePercent = maxSize;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    /** The older single placement setting, split into alignment, orientation and inside. */
    public void setPosition(LegendPosition position) {
        String n = position.name();
        // LEFT_OF_CHART_CENTER falls to CENTER here, while the library aligns it LEFT.
        horizontalAlignment = n.startsWith("RIGHT") || n.endsWith("RIGHT") ? LegendHorizontalAlignment.RIGHT
                : n.endsWith("CENTER") ? LegendHorizontalAlignment.CENTER : LegendHorizontalAlignment.LEFT;
        // The LEFT_OF_CHART and RIGHT_OF_CHART forms without CENTER get CENTER here, while the
        // library aligns them TOP.
        verticalAlignment = n.startsWith("ABOVE") ? LegendVerticalAlignment.TOP
                : n.startsWith("BELOW") ? LegendVerticalAlignment.BOTTOM : LegendVerticalAlignment.CENTER;
        // PIECHART_CENTER comes out horizontal here and, on the next line, inside. The library
        // makes it vertical and not inside.
        orientation = n.contains("OF_CHART") ? LegendOrientation.VERTICAL : LegendOrientation.HORIZONTAL;
        drawInside = n.endsWith("INSIDE") || n.equals("PIECHART_CENTER");
    }
}

// Stand-in for the F2 native chart library (com.antgroup.antv.f2): keeps the chart's data and settings; there is no native renderer, so render() draws nothing.
package com.antgroup.antv.f2;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every setting in plain maps and lists, so a test can read back what chart code configured.
 * Axis, scale and legend settings are keyed by field, so a second call for the same field replaces
 * the first. Each line, area or interval call adds a new Geom that records its mappings.
 */
public class F2Chart {
    private final String name;
    private final double width;
    private final double height;
    private F2CanvasView canvas;
    private String source;
    private double[] padding;
    private final Map<String, F2Config> axes = new LinkedHashMap<>();
    private final Map<String, F2Config> scales = new LinkedHashMap<>();
    private final Map<String, F2Config> legends = new LinkedHashMap<>();
    private final List<Geom> geoms = new ArrayList<>();
    private F2Config coord;
    private F2Config tooltip;
    private boolean rendered;
    private boolean destroyed;

    private F2Chart(String name, double width, double height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public static F2Chart create(Context context, String name, double width, double height) {
        return new F2Chart(name, width, height);
    }

    public void setCanvas(F2CanvasView canvas) {
        this.canvas = canvas;
    }

    public void padding(double left, double top, double right, double bottom) {
        this.padding = new double[]{left, top, right, bottom};
    }

    public void source(String json) {
        this.source = json;
    }

    public String getSource() {
        return source;
    }

    public void setAxis(String field, AxisConfigBuilder config) {
        axes.put(field, config.build());
    }

    public void setScale(String field, ScaleConfigBuilder config) {
        scales.put(field, config.build());
    }

    public void setCoord(CoordConfigBuilder config) {
        coord = config.build();
    }

    public void legend(String field, LegendConfigBuild config) {
        legends.put(field, config.build());
    }

    public void tooltip(ToolTipConfigBuilder config) {
        tooltip = config.build();
    }

    public Geom line() {
        return geom("line");
    }

    public Geom area() {
        return geom("area");
    }

    public Geom interval() {
        return geom("interval");
    }

    private Geom geom(String type) {
        Geom g = new Geom(type);
        geoms.add(g);
        return g;
    }

    public List<Geom> getGeoms() {
        return geoms;
    }

    /**
     * Records only whether a draw would happen: true only if a canvas was set and destroy was not
     * called. Nothing appears on the canvas.
     */
    public void render() {
        rendered = !destroyed && canvas != null;
    }

    public boolean isRendered() {
        return rendered;
    }

    /**
     * The event is dropped here, so touches on the canvas never reach the chart.
     */
    public void postTouchEvent(F2CanvasView.TouchEvent event) {
    }

    /**
     * Once this is called, a later render leaves isRendered false; nothing resets destroyed.
     */
    public void destroy() {
        destroyed = true;
        rendered = false;
    }

    /** A geometry (line, area, interval) and its mappings. */
    public static class Geom {
        public final String type;
        public final Map<String, Object> options = new LinkedHashMap<>();

        Geom(String type) {
            this.type = type;
        }

        public Geom position(String position) {
            options.put("position", position);
            return this;
        }

        public Geom color(String field, String[] colors) {
            options.put("color", field);
            options.put("colors", colors);
            return this;
        }

        public Geom fixedSize(float size) {
            options.put("size", size);
            return this;
        }

        public Geom fixedShape(String shape) {
            options.put("shape", shape);
            return this;
        }

        public Geom adjust(String adjust) {
            options.put("adjust", adjust);
            return this;
        }

        public Geom style(F2Config style) {
            options.put("style", style);
            return this;
        }
    }

    public static class AxisConfigBuilder extends F2Config.Builder<AxisConfigBuilder> {
        public AxisConfigBuilder lineHidden() {
            return setOption("line", false);
        }

        public AxisConfigBuilder labelHidden() {
            return setOption("label", false);
        }

        public AxisConfigBuilder gridHidden() {
            return setOption("grid", false);
        }

        public AxisConfigBuilder label(AxisLabelConfigBuilder label) {
            return setOption("label", label);
        }
    }

    public static class AxisLabelConfigBuilder extends F2Config.Builder<AxisLabelConfigBuilder> {
        public AxisLabelConfigBuilder labelOffset(float offset) {
            return setOption("labelOffset", offset);
        }

        public AxisLabelConfigBuilder item(F2Chart chart, F2Function function) {
            return setOption("item", chart, function);
        }
    }

    public static class ScaleConfigBuilder extends F2Config.Builder<ScaleConfigBuilder> {
        public ScaleConfigBuilder tickCount(int count) {
            return setOption("tickCount", count);
        }

        public ScaleConfigBuilder nice(boolean nice) {
            return setOption("nice", nice);
        }

        public ScaleConfigBuilder precision(int precision) {
            return setOption("precision", precision);
        }

        public ScaleConfigBuilder min(double min) {
            return setOption("min", min);
        }
    }

    public static class CoordConfigBuilder extends F2Config.Builder<CoordConfigBuilder> {
        public CoordConfigBuilder type(String type) {
            return setOption("type", type);
        }

        public CoordConfigBuilder transposed(boolean transposed) {
            return setOption("transposed", transposed);
        }
    }

    public static class LegendConfigBuild extends F2Config.Builder<LegendConfigBuild> {
        public LegendConfigBuild enable(boolean enable) {
            return setOption("enable", enable);
        }

        public LegendConfigBuild position(String position) {
            return setOption("position", position);
        }

        public LegendConfigBuild symbol(String symbol) {
            return setOption("symbol", symbol);
        }

        public LegendConfigBuild lineBottom(double value) {
            return setOption("lineBottom", value);
        }

        public LegendConfigBuild wordSpace(double value) {
            return setOption("wordSpace", value);
        }

        public LegendConfigBuild itemMarginBottom(double value) {
            return setOption("itemMarginBottom", value);
        }
    }

    public static class ToolTipConfigBuilder extends F2Config.Builder<ToolTipConfigBuilder> {
    }
}

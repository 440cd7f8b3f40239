// Stand-in for the F2 chart engine: the chart keeps its canvas, padding, data source, geometries, axes, scales,
// legends, tooltip and coordinate settings as option sets; render() marks it rendered. Nothing is drawn (no native engine).
package com.antgroup.antv.f2;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class F2Chart {
    private final String name;
    private final double width;
    private final double height;
    private F2CanvasView canvas;
    private double[] padding = new double[4];
    private String source;
    private final List<Geom> geoms = new ArrayList<>();
    private final Map<String, F2Config> axes = new LinkedHashMap<>();
    private final Map<String, F2Config> scales = new LinkedHashMap<>();
    private final Map<String, F2Config> legends = new LinkedHashMap<>();
    private final Map<String, F2Function> callbacks = new LinkedHashMap<>();
    private F2Config tooltip;
    private F2Config coord;
    private boolean rendered;
    private boolean destroyed;
    private final List<F2CanvasView.TouchEvent> touches = new ArrayList<>();

    private F2Chart(String name, double width, double height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public static F2Chart create(Context context, String name, double width, double height) {
        return new F2Chart(name, width, height);
    }

    public String getName() {
        return name;
    }

    public void setCanvas(F2CanvasView canvas) {
        this.canvas = canvas;
    }

    public F2CanvasView getCanvas() {
        return canvas;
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

    public Geom line() {
        return addGeom("line");
    }

    public Geom area() {
        return addGeom("area");
    }

    public Geom interval() {
        return addGeom("interval");
    }

    private Geom addGeom(String type) {
        Geom geom = new Geom(type);
        geoms.add(geom);
        return geom;
    }

    public List<Geom> getGeoms() {
        return geoms;
    }

    public void setAxis(String field, AxisConfigBuilder builder) {
        axes.put(field, builder.build());
    }

    public void setScale(String field, ScaleConfigBuilder builder) {
        scales.put(field, builder.build());
    }

    public void legend(String field, LegendConfigBuild builder) {
        legends.put(field, builder.build());
    }

    public void tooltip(ToolTipConfigBuilder builder) {
        this.tooltip = builder.build();
    }

    public void setCoord(CoordConfigBuilder builder) {
        this.coord = builder.build();
    }

    void addCallback(String key, F2Function function) {
        callbacks.put(key, function);
    }

    public F2Function getCallback(String key) {
        return callbacks.get(key);
    }

    public void render() {
        if (!destroyed) {
            rendered = true;
        }
    }

    public boolean isRendered() {
        return rendered;
    }

    public void postTouchEvent(F2CanvasView.TouchEvent event) {
        if (!destroyed && event != null) {
            touches.add(event);
        }
    }

    public void destroy() {
        destroyed = true;
        rendered = false;
        callbacks.clear();
    }

    /** One geometry (line, area, interval) and its settings. */
    public static class Geom {
        public final String type;
        public final Map<String, Object> settings = new LinkedHashMap<>();

        Geom(String type) {
            this.type = type;
        }

        public Geom position(String position) {
            settings.put("position", position);
            return this;
        }

        public Geom color(String field, String[] colors) {
            settings.put("colorField", field);
            settings.put("colors", colors);
            return this;
        }

        public Geom fixedSize(float size) {
            settings.put("size", size);
            return this;
        }

        public Geom fixedShape(String shape) {
            settings.put("shape", shape);
            return this;
        }

        public Geom adjust(String adjust) {
            settings.put("adjust", adjust);
            return this;
        }

        public Geom style(F2Config style) {
            settings.put("style", style);
            return this;
        }
    }

    public static class AxisConfigBuilder extends F2Config.Builder<AxisConfigBuilder> {
        public AxisConfigBuilder gridHidden() {
            return setOption("grid", false);
        }

        public AxisConfigBuilder lineHidden() {
            return setOption("line", false);
        }

        public AxisConfigBuilder labelHidden() {
            return setOption("label", false);
        }

        public AxisConfigBuilder label(AxisLabelConfigBuilder label) {
            return setOption("label", label.build());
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

    public static class CoordConfigBuilder extends F2Config.Builder<CoordConfigBuilder> {
        public CoordConfigBuilder type(String type) {
            return setOption("type", type);
        }

        public CoordConfigBuilder transposed(boolean transposed) {
            return setOption("transposed", transposed);
        }
    }
}

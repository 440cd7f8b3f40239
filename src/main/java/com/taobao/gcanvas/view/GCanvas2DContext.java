package com.taobao.gcanvas.view;

import android.text.TextUtils;

import java.util.List;

/**
 * Canvas 2D Context in java
 */

public class GCanvas2DContext {

    /**
     * 0 means no native context, either from the proxy or after detach. Methods that need the
     * native side then return 0, false, null or an empty string.
     */
    public long handle = 0;
    /**
     * Pending commands as text. Each is a one-letter opcode, then arguments separated by ',', then
     * ';'. They stay here until taken through getAndFlushCommand or replaced by setCommand.
     */
    public StringBuilder command = new StringBuilder();
    public GCanvasNativeProxy nativeProxy = null;

    /**
     * Constructor
     * @param nativeProxy native proxy
     */
    public GCanvas2DContext(GCanvasNativeProxy nativeProxy) {
        this.nativeProxy = nativeProxy;
        // The handle is read once. A later change on the proxy side is not seen, and detach only
        // clears this copy.
        this.handle = nativeProxy.getNativeHandle();
    }

    /**
     * Bind image to context
     * @param image Image to be bound
     * @return texture id
     */
    public int bindImage(GImage image) {
        // if no context, return 0
        if (0 == handle) {
            return 0;
        }

        // return if image has been bound to context
        if (image.mTextureIdMap.containsKey(handle)) {
            // Texture ids are cached per context handle, so one image can be bound in several
            // contexts, each with its own id.
            return image.mTextureIdMap.get(handle);
        }

        // flush commands to bind image
        flushCommand();

        // bind image through the native proxy and remember its texture id
        int textureId = 0;
        // The flush above runs commands queued before this bind. Any failure, including a
        // non-numeric id, leaves textureId at 0 and caches nothing, so the next call tries the
        // bind again.
        try {
            String textId = nativeProxy.bindImage(image.mBitmap);
            // A null or empty id means the bind did not happen; 0 is returned and nothing is
            // cached.
            if (!TextUtils.isEmpty(textId)) {
                textureId = Integer.valueOf(textId);
                image.mTextureIdMap.put(handle, textureId);
            }
        } catch (Exception e) {
        }

        return textureId;
    }

    /**
     * Detach the context to disable any more drawing
     */
    public void detach() {
        // Commands already queued stay in the buffer. Native-backed calls return defaults from now
        // on, but drawing methods still append text.
        this.handle = 0;
    }

    /**
     * Does the context have a clip
     * @return true if context has a clip path
     */
    public boolean hasClip() {
        if (0 == handle) {
            return false;
        }
        return nHasClip(handle);
    }

    /**
     * Get context internal handle
     * @return handle
     */
    public long getNativeHandle() {
        return this.handle;
    }

    private static native int bindImage(long handle, int[] pixels, int width, int height);

    private static native boolean nHasClip(long handle);

    /**
     * save current canvas state (matrix & clip) onto a stack
     */
    public void save() {
        // Produces "v;". Commands without arguments are just the opcode and the terminator.
        command.append('v');
        command.append(';');
    }

    /**
     * restore saved canvas state (matrix & clip) from stack
     */
    public void restore() {
        command.append('e');
        command.append(';');
    }

    /**
     * incrementally add a scale transformation
     * @param sx x value
     * @param sy y value
     */
    public void scale(float sx, float sy) {
        // StringBuilder.append(float) uses Float.toString, so scale(2, 0.5f) appends "k2.0,0.5;".
        command.append('k');
        command.append(sx);
        command.append(',');
        command.append(sy);
        command.append(';');
    }

    /**
     * incrementally add a rotate transformation
     * @param angle rotation in radio
     */
    public void rotate(float angle) {
        command.append('r');
        command.append(angle);
        command.append(';');
    }

    /**
     * incrementally add a translate transformation
     * @param tx x value
     * @param ty y value
     */
    public void translate(float tx, float ty) {
        command.append('l');
        command.append(tx);
        command.append(',');
        command.append(ty);
        command.append(';');
    }

    /**
     * incrementally add a transform transformation
     * [ a c e ]
     * [ b d f ]
     * [ 0 0 1 ]
     * @param a m11
     * @param b m12
     * @param c m21
     * @param d m22
     * @param e dx
     * @param f dy
     */
    public void transform(float a, float b, float c, float d, float e, float f) {
        command.append('f');
        command.append(a);
        command.append(',');
        command.append(b);
        command.append(',');
        command.append(c);
        command.append(',');
        command.append(d);
        command.append(',');
        command.append(e);
        command.append(',');
        command.append(f);
        command.append(';');
    }

    /**
     * directly tweak transformation's internal attributes
     * @param a m11
     * @param b m12
     * @param c m21
     * @param d m22
     * @param e dx
     * @param f dy
     */
    public void setTransform(float a, float b, float c, float d, float e, float f) {
        command.append('t');
        command.append(a);
        command.append(',');
        command.append(b);
        command.append(',');
        command.append(c);
        command.append(',');
        command.append(d);
        command.append(',');
        command.append(e);
        command.append(',');
        command.append(f);
        command.append(';');
    }

    /**
     * set line cap style
     * @param cap lineCap
     */
    public void setLineCap(String cap) {
        // The string is appended as is. Unlike font and text it is not escaped, so it must not
        // contain ',' or ';', or the command would split.
        command.append('C');
        command.append(cap);
        command.append(';');
    }

    /**
     * set line join style
     * @param join lineJoin
     */
    public void setLineJoin(String join) {
        command.append('J');
        command.append(join);
        command.append(';');
    }

    /**
     * sets the limit of miter width
     * when miter width is greater than this value
     * it'll fall back to bevel style
     * @param miterLimit miter width limit
     */
    public void setMiterLimit(float miterLimit) {
        command.append('M');
        command.append(miterLimit);
        command.append(';');
    }

    /**
     * set line width
     * @param lineWidth line width
     */
    public void setLineWidth(float lineWidth) {
        command.append('W');
        command.append(lineWidth);
        command.append(';');
    }

    /**
     * set current global alpha
     * @param alpha alpha
     */
    public void setGlobalAlpha(float alpha) {
        command.append('a');
        command.append(alpha);
        command.append(';');
    }

    /**
     * set current composition algo
     * @param cop composition algo
     */
    public void setGlobalCompositeOperation(String cop) {
        command.append('V');
        command.append(cop);
        command.append(';');
    }

    /**
     * set current stroke style
     * @param color stroke style
     */
    public void setStrokeStyle(String color) {
        command.append('S');
        command.append(color);
        command.append(';');
    }

    /**
     * set text align
     * @param align text align
     */
    public void setTextAlign(String align) {
        int index = 0;
        // switch on a String throws NullPointerException for null. An unrecognised value leaves
        // index 0, the same as "start".
        switch (align) {
            case "start":
                index = 0;
                break;
            case "end":
                index = 1;
                break;
            case "left":
                index = 2;
                break;
            case "center":
                index = 3;
                break;
            case "right":
                index = 4;
                break;
        }
        command.append('A');
        command.append(index);
        command.append(';');
    }

    /**
     * set text baseline
     * @param baseline text baseline
     */
    public void setTextBaseline(String baseline) {
        int index = 0;
        // An unrecognised baseline is sent as 0, the same as "alphabetic". A null baseline throws.
        switch (baseline) {
            case "alphabetic":
                index = 0;
                break;
            case "middle":
                index = 1;
                break;
            case "top":
                index = 2;
                break;
            case "hanging":
                index = 3;
                break;
            case "bottom":
                index = 4;
                break;
            case "ideographic":
                index = 5;
                break;
            default:
                index = 0;
                break;
        }
        command.append('E');
        command.append(index);
        command.append(';');
    }

    /**
     * set line dash pattern
     * @param pattern dash lengths
     */
    public void setLineDash(float[] pattern) {
        command.append('I');
        // The count comes before the values so the reader knows how many follow: {5, 3} gives
        // "I2,5.0,3.0;", and an empty array gives "I0;".
        command.append(pattern.length);
        for (float lp : pattern) {
            command.append(',');
            command.append(lp);
        }
        command.append(';');
    }

    /**
     * set line dash offset
     * @param offset dash offset
     */
    public void setLineDashOffset(float offset) {
        command.append('N');
        command.append(offset);
        command.append(';');
    }

    /**
     * set current font
     * @param font font
     */
    public void setFont(String font) {
        // Escaped because font strings can contain commas, for example in a family list.
        font = escape(font);
        command.append('j');
        command.append(font);
        command.append(';');
    }

    /**
     * set current fill style
     * @param color fill style
     */
    public void setFillStyle(String color) {
        command.append('F');
        command.append(color);
        command.append(';');
    }

    /**
     * clear current canvas (usually called at the beginning of next frame)
     */
    public void clear() {
        // Uses the size the proxy reports at call time, so a later resize is not covered by a
        // command already queued.
        clearRect(0, 0, nativeProxy.getCanvasWidth(), nativeProxy.getCanvasHeight());
    }

    /**
     * clear the rect area to transparent black
     * @param x x value
     * @param y y value
     * @param width width
     * @param height height
     */
    public void clearRect(int x, int y, int width, int height) {
        // Integer arguments carry no ".0": clearRect(0, 0, 100, 50) gives "c0,0,100,50;".
        command.append('c');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        command.append(width);
        command.append(',');
        command.append(height);
        command.append(';');
    }

    /**
     * draw a rect with current stroke style
     * @param x x value
     * @param y y value
     * @param width width
     * @param height height
     */
    public void strokeRect(int x, int y, int width, int height) {
        command.append('s');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        command.append(width);
        command.append(',');
        command.append(height);
        command.append(';');
    }

    /**
     * set canvas clip to current path
     */
    public void clip() {
        command.append('p');
        command.append(';');
    }

    /**
     * begin a new path
     */
    public void beginPath() {
        command.append('b');
        command.append(';');
    }

    /**
     * close current path and add a new one
     */
    public void closePath() {
        command.append('o');
        command.append(';');
    }

    /**
     * move to a new point
     * @param x x value
     * @param y y value
     */
    public void moveTo(float x, float y) {
        command.append('g');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(';');
    }

    /**
     * add a line segment from current point to given point
     * @param x x value
     * @param y y value
     */
    public void lineTo(float x, float y) {
        command.append('i');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(';');
    }

    /**
     * add a rect to current path
     * @param x x value
     * @param y y value
     * @param width width
     * @param height height
     */
    public void rect(int x, int y, int width, int height) {
        command.append('w');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        command.append(width);
        command.append(',');
        command.append(height);
        command.append(';');
    }

    /**
     * add a arc segment from current point to given point (same as js specs)
     * @param x1 x1 value
     * @param y1 y1 value
     * @param x2 x2 value
     * @param y2 y2 value
     * @param r radius
     */
    public void arcTo(float x1, float y1, float x2, float y2, float r) {
        command.append('h');
        command.append(x1);
        command.append(',');
        command.append(y1);
        command.append(',');
        command.append(x2);
        command.append(',');
        command.append(y2);
        command.append(',');
        command.append(r);
        command.append(';');
    }

    /**
     * add an arc segment
     * @param x x value
     * @param y y value
     * @param r radius
     * @param sAngle start angle in radio
     * @param eAngle end angle in radio
     * @param counterClockwise direction
     */
    public void arc(float x, float y, float r, float sAngle, float eAngle, boolean counterClockwise) {
        command.append('y');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        command.append(r);
        command.append(',');
        command.append(sAngle);
        command.append(',');
        command.append(eAngle);
        command.append(',');
        // The boolean goes over as 1 or 0.
        command.append(counterClockwise ? 1 : 0);
        command.append(';');
    }

    /**
     * add a quadratic curve segment
     * @param cpx control point's x value
     * @param cpy control point's y value
     * @param x x value
     * @param y y value
     */
    public void quadraticCurveTo(float cpx, float cpy, float x, float y) {
        command.append('u');
        command.append(cpx);
        command.append(',');
        command.append(cpy);
        command.append(',');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(';');
    }

    /**
     * add a bezier curve segment
     * @param cp1x control point 1's x value
     * @param cp1y control point 1's y value
     * @param cp2x control point 2's x value
     * @param cp2y control point 2's y value
     * @param x x value
     * @param y y value
     */
    public void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        command.append('z');
        command.append(cp1x);
        command.append(',');
        command.append(cp1y);
        command.append(',');
        command.append(cp2x);
        command.append(',');
        command.append(cp2y);
        command.append(',');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(';');
    }

    /**
     * append a linear gradient command
     * @param gradient gradient
     * @param stroke true to apply to stroke style, false for fill style
     */
    public final void appendLinearGradient(GLinearGradient gradient, boolean stroke) {
        // Layout: x0,y0,x1,y1,n, then n positions, then the colours. The number of colours is not
        // written, so it must equal n for the reader to split them correctly. Two stops give
        // "D0.0,0.0,100.0,0.0,2,0.0,1.0,red,blue;". Colours are not escaped.
        command.append('D');
        command.append(gradient.mX0);
        command.append(',');
        command.append(gradient.mY0);
        command.append(',');
        command.append(gradient.mX1);
        command.append(',');
        command.append(gradient.mY1);
        command.append(',');
        List<Float> positions = gradient.mPositions;
        int len = positions.size();
        command.append(len);
        for (Float dp : positions) {
            command.append(',');
            command.append(dp);
        }
        for (String color : gradient.mColors) {
            command.append(',');
            command.append(color);
        }
        if (stroke) {
            // A trailing ",1" marks the stroke style. The fill style carries no flag at all, so
            // the field count is what tells the two apart.
            command.append(",1");
        }
        command.append(';');
    }

    /**
     * set linear gradient to fill style
     * @param gradient fill gradient
     */
    public void setFillStyle(GLinearGradient gradient) {
        appendLinearGradient(gradient, false);
    }

    /**
     * set linear gradient to stroke style
     * @param gradient stroke gradient
     */
    public void setStrokeStyle(GLinearGradient gradient) {
        appendLinearGradient(gradient, true);
    }

    /**
     * append a radial gradient command
     * @param gradient gradient
     * @param stroke true to apply to stroke style, false for fill style
     */
    public final void appendRadialGradient(GRadialGradient gradient, boolean stroke) {
        // Same layout as the linear gradient, with a radius after each centre:
        // x0,y0,r0,x1,y1,r1,n, positions, colours, then ",1" for stroke.
        command.append('H');
        command.append(gradient.mX0);
        command.append(',');
        command.append(gradient.mY0);
        command.append(',');
        command.append(gradient.mR0);
        command.append(',');
        command.append(gradient.mX1);
        command.append(',');
        command.append(gradient.mY1);
        command.append(',');
        command.append(gradient.mR1);
        command.append(',');
        List<Float> positions = gradient.mPositions;
        int len = positions.size();
        command.append(len);
        for (Float dp : positions) {
            command.append(',');
            command.append(dp);
        }
        for (String color : gradient.mColors) {
            command.append(',');
            command.append(color);
        }
        if (stroke) {
            command.append(",1");
        }
        command.append(';');
    }

    /**
     * set radial gradient to fill style
     * @param gradient fill gradient
     */
    public void setFillStyle(GRadialGradient gradient) {
        appendRadialGradient(gradient, false);
    }

    /**
     * set radial gradient to stroke style
     * @param gradient stroke gradient
     */
    public void setStrokeStyle(GRadialGradient gradient) {
        appendRadialGradient(gradient, true);
    }

    /**
     * append a pattern command
     * @param pattern pattern
     * @param stroke true to apply to stroke style, false for fill style
     */
    public final void appendPattern(GPattern pattern, boolean stroke) {
        int textureId = pattern.logicTextureId;
        // A non-positive id means no id has been assigned yet, so the image is bound now. With no
        // context the id stays 0 and the command is still queued.
        if (textureId <= 0) {
            textureId = bindImage(pattern.mImage);
        }
        command.append('G');
        command.append(textureId);
        command.append(',');
        // Width and height are sent as 0 when the pattern has no image.
        command.append(pattern.mImage != null ? pattern.mImage.mBitmap.getWidth() : 0);
        command.append(',');
        command.append(pattern.mImage != null ? pattern.mImage.mBitmap.getHeight() : 0);
        command.append(',');
        command.append(pattern.mMode);
        if (stroke) {
            command.append(",1");
        }
        command.append(';');
    }

    /**
     * set pattern to fill style
     * @param pattern pattern
     */
    public void setFillStyle(GPattern pattern) {
        appendPattern(pattern, false);
    }

    /**
     * set pattern to stroke style
     * @param pattern pattern
     */
    public void setStrokeStyle(GPattern pattern) {
        appendPattern(pattern, true);
    }

    /**
     * fill a text at (x, y) without max width
     * @param text Text to fill
     * @param x x value
     * @param y y value
     */
    public void fillText(String text, float x, float y) {
        // escape
        text = escape(text);
        command.append('T');
        command.append(text);
        command.append(',');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        // Float.MAX_VALUE stands for no width limit. It is appended as "3.4028235E38".
        command.append(Float.MAX_VALUE);
        command.append(';');
    }

    /**
     * fill a text at (x, y) with max width
     * @param text Text to fill
     * @param x x value
     * @param y y value
     * @param width max width of text
     */
    public void fillText(String text, float x, float y, float width) {
        // escape
        text = escape(text);
        command.append('T');
        command.append(text);
        command.append(',');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        command.append(width);
        command.append(';');
    }

    /**
     * stroke a text at (x, y) without max width
     * @param text Text to fill
     * @param x x value
     * @param y y value
     */
    public void strokeText(String text, float x, float y) {
        // escape
        text = escape(text);
        // Same layout as fillText, with 'U' selecting stroke instead of fill.
        command.append('U');
        command.append(text);
        command.append(',');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        command.append(Float.MAX_VALUE);
        command.append(';');
    }

    /**
     * stroke a text at (x, y) with max width
     * @param text Text to fill
     * @param x x value
     * @param y y value
     * @param width max width of text
     */
    public void strokeText(String text, float x, float y, float width) {
        // escape
        text = escape(text);
        command.append('U');
        command.append(text);
        command.append(',');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        command.append(width);
        command.append(';');
    }

    /**
     * stroke current path with current stroke style
     */
    public void stroke() {
        command.append('x');
        command.append(';');
    }

    /**
     * fill current path with current fill style
     */
    public void fill() {
        command.append('L');
        command.append(';');
    }

    /**
     * fill a rect
     * @param x x value
     * @param y y value
     * @param width width
     * @param height height
     */
    public void fillRect(int x, int y, int width, int height) {
        command.append('n');
        command.append(x);
        command.append(',');
        command.append(y);
        command.append(',');
        command.append(width);
        command.append(',');
        command.append(height);
        command.append(';');
    }

    /**
     * set global shadow offset X value
     */
    public void setShadowOffsetX(float sox) {
        command.append('X');
        command.append(sox);
        command.append(';');
    }

    /**
     * set global shadow offset Y value
     */
    public void setShadowOffsetY(float soy) {
        command.append('Y');
        command.append(soy);
        command.append(';');
    }

    /**
     * set global shadow blur
     */
    public void setShadowBlur(int blur) {
        command.append('Z');
        command.append(blur);
        command.append(';');
    }

    /**
     * set global shadow color
     */
    public void setShadowColor(String color) {
        command.append('K');
        command.append(color);
        command.append(';');
    }

    /**
     * draw the canvas with the given id
     * @param canvasId canvas Id
     * @param values drawing parameters, each appended in order
     */
    public void drawCanvas(String canvasId, float... values) {
        // The id is not escaped, and the number of values is not written. The reader can only
        // count the fields up to ';'.
        command.append('R');
        command.append(canvasId);
        for (float value : values) {
            command.append(',');
            command.append(value);
        }
        command.append(';');
    }

    /**
     * measure given text string
     * @param text Text to measure
     * @return width of given text
     */
    public float measureText(String text) {
        // Queued commands, such as a font change, must run before measuring. The flush happens
        // even when the context is detached.
        flushCommand();

        if (0 == handle) {
            return 0f;
        }
        return measureText(handle, text);
    }

    private static native float measureText(long handle, String text);

    /**
     * Draw image to current canvas
     * @param image Image to be drawn
     * @param sx source x
     * @param sy source y
     * @param sw source width
     * @param sh source height
     * @param dx destination x
     * @param dy destination y
     * @param dw destination width
     * @param dh destination height
     */
    public void drawImage(GImage image, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh) {
        // bind image to current handle
        int textureId = bindImage(image);

        // bindImage returns 0 when detached or when the bind fails. The draw command is still
        // queued with texture id 0.
        drawImage(textureId, image.mBitmap.getWidth(), image.mBitmap.getHeight(), sx, sy, sw, sh, dx, dy, dw, dh);
    }

    /**
     * Draw image to current canvas
     * @param image Image to be drawn
     * @param dx destination x
     * @param dy destination y
     * @param dw destination width
     * @param dh destination height
     */
    public void drawImage(GImage image, float dx, float dy, float dw, float dh) {
        // The source rect covers the whole bitmap.
        drawImage(image, 0.0f, 0.0f, image.mBitmap.getWidth(), image.mBitmap.getHeight(), dx, dy, dw, dh);
    }

    /**
     * Draw image to current canvas
     * @param image Image to be drawn
     * @param dx destination x
     * @param dy destination y
     */
    public void drawImage(GImage image, float dx, float dy) {
        drawImage(image, dx, dy, image.mBitmap.getWidth(), image.mBitmap.getHeight());
    }

    /**
     * Draw image to current canvas
     * @param textureId Image's textureId
     * @param width Image's width
     * @param height Image's height
     * @param sx source x
     * @param sy source y
     * @param sw source width
     * @param sh source height
     * @param dx destination x
     * @param dy destination y
     * @param dw destination width
     * @param dh destination height
     */
    public void drawImage(int textureId, float width, float height, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh) {
        // The int id is sent as decimal text, the same form bindImage parses back.
        drawImage(String.valueOf(textureId), width, height, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    /**
     * Draw image to current canvas
     * @param textureId Image's textureId
     * @param width Image's width
     * @param height Image's height
     * @param sx source x
     * @param sy source y
     * @param sw source width
     * @param sh source height
     * @param dx destination x
     * @param dy destination y
     * @param dw destination width
     * @param dh destination height
     */
    public void drawImage(String textureId, float width, float height, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh) {
        // append command
        command.append('d');

        // append texture id
        command.append(textureId);
        // Layout is "d" followed by the id, image width and height, source rect and destination
        // rect: 11 comma-separated fields, then ';'.
        command.append(',');

        // append image's width and height
        command.append(width);
        command.append(',');
        command.append(height);
        command.append(',');

        // append source rect
        command.append(sx);
        command.append(',');
        command.append(sy);
        command.append(',');
        command.append(sw);
        command.append(',');
        command.append(sh);
        command.append(',');

        // append destination rect
        command.append(dx);
        command.append(',');
        command.append(dy);
        command.append(',');
        command.append(dw);
        command.append(',');
        command.append(dh);
        command.append(';');
    }

    /**
     * escape special char inside the string
     */
    public String bangEscape  = "!!";
    public String commaEscape = "!,";
    public String semicolonEscape = "!;";

    /**
     * '!' must be replaced first. Otherwise the '!' added by the later replacements would be
     * doubled too. "a,b!" becomes "a!,b!!". A null text throws.
     */
    public final String escape(String text) {
        // replace ! to !!
        text = text.replace("!", bangEscape);
        // replace , to !,
        text = text.replace(",", commaEscape);
        // replace ; to !;
        text = text.replace(";", semicolonEscape);
        // return
        return text;
    }

    /**
     * Flush current command to device
     */
    public void flushCommand() {
        this.nativeProxy.flushCommands();
    }

    /**
     * Get current command string
     * @return current command
     */
    public String getCommand() {
        return command.toString();
    }

    /**
     * Get current command and clear the command buffer
     * @return current command string
     */
    public String getAndFlushCommand() {
        // Unlike getCommand, this empties the buffer, so each command is handed out once.
        String ret = this.command.toString();
        this.command.setLength(0);
        return ret;
    }

    /**
     * Set current command to new command string
     * @param command new command
     */
    public void setCommand(String command) {
        // Any pending commands are discarded, not flushed.
        this.command.setLength(0);
        this.command.append(command);
    }

    /**
     * Get Image Texture Id related to current context
     * @param image image to get texture id
     * @return texture id of image
     */
    public int getImageTextureId(GImage image) {
        // if no context, return 0
        if (0 == handle) {
            return 0;
        }

        // return if image has been bound to context
        if ((null != image) && image.mTextureIdMap.containsKey(handle)) {
            return image.mTextureIdMap.get(handle);
        }

        // return 0
        return 0;
    }

    /**
     * Get current raw pixel data encoded in bytes
     * @param x x
     * @param y y
     * @param width width
     * @param height height
     * @return image data
     */
    public GImageData getImageData(int x, int y, int width, int height) {
        // flush pending commands
        flushCommand();

        // return if handle is 0
        if (0 == this.handle) {
            // The flush above has already run. Callers must handle null when the context is
            // detached.
            return null;
        }

        // set up GImageData
        GImageData imgData = new GImageData();
        imgData.width  = width;
        imgData.height = height;
        // Width and height repeat the request. The pixel array is whatever the native side returns
        // for that rect.
        imgData.pixels = getImageData(this.handle, x, y, width, height);
        return imgData;

    }


    /**
     * put image data into context
     * @param imageData image data to put
     * @param dx dx
     * @param dy dy
     */
    public void putImageData(GImageData imageData, int dx, int dy) {
        // flush pending commands
        flushCommand();

        // return if handle is 0
        if (0 == this.handle) {
            // Detached: nothing is written. Otherwise the dirty rect is the whole image, from 0,0
            // to the data's width and height.
            return;
        }

        // put image data
        putImageData(this.handle, imageData.pixels, imageData.width, imageData.height, dx, dy, 0, 0, imageData.width, imageData.height);
    }

    /**
     * put image data into context
     * @param imageData image data to put
     * @param dx dx
     * @param dy dy
     * @param dirtyX dirty rect x
     * @param dirtyY dirty rect y
     * @param dirtyWidth dirty rect width
     * @param dirtyHeight dirty rect height
     */
    public void putImageData(GImageData imageData, int dx, int dy, int dirtyX, int dirtyY, int dirtyWidth, int dirtyHeight) {
        // flush pending commands
        flushCommand();

        // return if handle is 0
        if (0 == this.handle) {
            return;
        }

        // put image data
        putImageData(this.handle, imageData.pixels, imageData.width, imageData.height, dx, dy, dirtyX, dirtyY, dirtyWidth, dirtyHeight);
    }

    /**
     * get rendering context internal state string
     * @return rendering context internal state string
     */
    public String getCanvasStateString() {
        // return empty if handle is 0
        if (0 == this.handle) {
            // An empty string when detached, so callers need no null check.
            return "";
        }

        // return
        return nGetCanvasStateString(this.handle);
    }

    /**
     * get image data inner bytes
     * @param handle context handle
     * @param x x
     * @param y y
     * @param width width
     * @param height height
     * @return byte array
     */
    private static native byte[] getImageData(long handle, int x, int y, int width, int height);

    /**
     * put image data into context
     * @param handle context handle
     * @param imageData image data to put
     * @param imgwidth image data's width
     * @param imgheight image data's height
     * @param dx dx
     * @param dy dy
     * @param dirtyX dirty rect x
     * @param dirtyY dirty rect y
     * @param dirtyWidth dirty rect width
     * @param dirtyHeight dirty rect height
     */
    private static native void putImageData(long handle, byte[] imageData, int imgwidth, int imgheight, int dx, int dy, int dirtyX, int dirtyY, int dirtyWidth, int dirtyHeight);

    /**
     * get rendering context internal state string
     * @return rendering context internal state string
     */
    private static native String nGetCanvasStateString(long handle);
}

/*
 * Plain mutable holder for one image's measurements and flags, with a getter and setter for each
 * field and no validation or derived values; until set, every int is 0, every boolean is false and
 * the references are null.
 */
package com.alibaba.ariver.tracedebug.bean;

public class ImageResource {

    private String src;
    /**
     * Box of the image as a ClientRect; nothing ties it to the size fields below.
     */
    private ClientRect clientRect;
    /**
     * The client, natural and plain height/width pairs are independent ints; nothing here keeps
     * them consistent or non-negative.
     */
    private int clientHeight;
    private int clientWidth;
    private int naturalHeight;
    private int naturalWidth;
    private int height;
    private int width;
    /**
     * Four independent flags; any combination can be set and none implies another.
     */
    private boolean css;
    private boolean picture;
    private boolean usesObjectFit;
    private boolean offScreen;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public ClientRect getClientRect() {
        return clientRect;
    }

    public void setClientRect(ClientRect clientRect) {
        this.clientRect = clientRect;
    }

    public int getClientHeight() {
        return clientHeight;
    }

    public void setClientHeight(int clientHeight) {
        this.clientHeight = clientHeight;
    }

    public int getClientWidth() {
        return clientWidth;
    }

    public void setClientWidth(int clientWidth) {
        this.clientWidth = clientWidth;
    }

    public int getNaturalHeight() {
        return naturalHeight;
    }

    public void setNaturalHeight(int naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public int getNaturalWidth() {
        return naturalWidth;
    }

    public void setNaturalWidth(int naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Follows the JavaBeans is-prefix for booleans, giving the property names css, picture,
     * usesObjectFit and offScreen.
     */
    public boolean isCss() {
        return css;
    }

    public void setCss(boolean css) {
        this.css = css;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public boolean isUsesObjectFit() {
        return usesObjectFit;
    }

    public void setUsesObjectFit(boolean usesObjectFit) {
        this.usesObjectFit = usesObjectFit;
    }

    public boolean isOffScreen() {
        return offScreen;
    }

    public void setOffScreen(boolean offScreen) {
        this.offScreen = offScreen;
    }


}

// Stand-in for the legacy AdMob SDK's AdSize (not the real library): a banner size in dp; the smart
// banner is full width (-1) and automatic height (-2).
package com.google.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

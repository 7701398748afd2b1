// Stand-in for the Google Mobile Ads banner sizes (its ad servers can't be reached here): width and height in dp,
// -1 for the full width and -2 for an automatic height.
package com.google.android.gms.ads;

public class d_2 {
    public static final d_2 a = new d_2(320, 50);
    public static final d_2 b = new d_2(468, 60);
    public static final d_2 c = new d_2(320, 100);
    public static final d_2 d = new d_2(728, 90);
    public static final d_2 e = new d_2(300, 250);
    public static final d_2 g = new d_2(-1, -2);

    private final int width;
    private final int height;

    public d_2(int width, int height) {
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

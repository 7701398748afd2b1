/*
 * Immutable pair of ints with no equality or hashing of its own; the scanner classes use it mostly
 * for sizes.
 */
package com.budiyev.android.codescanner;

/**
 * Integer pair: a size (width, height) or a position, depending on where it is used.
 */
final class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

/*
 * Immutable integer rectangle defined by its left, top, right and bottom edges, with equality,
 * hashing and printing over all four edges. The constructor does not check edge order. Width is
 * right minus left and height is bottom minus top, so reversed edges give negative sizes.
 */
package com.budiyev.android.codescanner;

final class Rectangle {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Rectangle(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Rectangle) {
            Rectangle other = (Rectangle) obj;
            return left == other.left && top == other.top && right == other.right &&
                    bottom == other.bottom;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the four edges together with the multiplier 31, so equal rectangles always hash
        // equally.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "[(" + left + "; " + top + ") - (" + right + "; " + bottom + ")]";
    }
}

/*
 * Lays out a single SurfaceView child for the camera preview. With no preview size, the child
 * fills the view. Once CodeScanner calls setPreviewSize, the child is measured at exactly that
 * size and centred, so whatever overflows is cut off by the view's bounds. Size changes go to the
 * SizeListener, which CodeScanner uses to open a camera that was waiting for layout.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * A view to display code scanner preview: a {@link SurfaceView} scaled to cover the whole view,
 * centred, keeping the preview's aspect ratio.
 *
 * @see CodeScanner
 */
public final class CodeScannerView extends ViewGroup {
    /**
     * The only child, created by every constructor.
     */
    private SurfaceView previewView;
    /**
     * Null means the child fills the view; CodeScanner sets it after configuring the camera and
     * clears it on release.
     */
    private Point previewSize;
    private SizeListener sizeListener;

    public CodeScannerView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(@NonNull Context context) {
        previewView = new SurfaceView(context);
        previewView.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(previewView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever size its parent offers; the preview size never changes the
        // view's own measured size.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        Point size = previewSize;
        int childWidth = size != null ? size.getX() : width;
        int childHeight = size != null ? size.getY() : height;
        // EXACTLY specs force the child to the preview size even when that is larger than this
        // view.
        previewView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        Point size = previewSize;
        if (size == null) {
            previewView.layout(0, 0, width, height);
        } else {
            // The preview is at least as large as the view on both sides, so the shifts are
            // zero or negative and the overflow is cut off evenly.
            int dX = (width - size.getX()) / 2;
            int dY = (height - size.getY()) / 2;
            previewView.layout(dX, dY, dX + size.getX(), dY + size.getY());
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Fires on every size change, including the first one after layout; CodeScanner's listener
        // acts only while initialization is pending.
        SizeListener listener = sizeListener;
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }

    @NonNull
    SurfaceHolder getHolder() {
        return previewView.getHolder();
    }

    void setPreviewSize(@Nullable Point previewSize) {
        this.previewSize = previewSize;
        // The new size takes effect through the next onMeasure and onLayout pass.
        requestLayout();
    }

    void setSizeListener(@Nullable SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    interface SizeListener {
        void onSizeChanged(int width, int height);
    }
}

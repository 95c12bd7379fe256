package com.bridefen.common.ucrop;

/**
 * Receives the crop chosen on the crop screen.
 */
public abstract class CropListener {
    /**
     * The rectangle in the input's pixels after rotating it by angle degrees.
     */
    public abstract void onCrop(int x, int y, int w, int h, float angle);
}

package com.bridefen.common;

/**
 * Aliases the layout resource ids so callers here can refer to them without naming R.layout.
 */
public final class LayoutIds {
    /**
     * Copies of the R.layout values, fixed when the app is built.
     */
    public static final int about = R.layout.about;
    public static final int activity_gallery = R.layout.activity_gallery;
}

/*
 * Public constants that expose three menu resource ids for the gallery, image editor and ucrop
 * activity menus.
 */
package com.bridefen.common;

public final class MenuIds {
    public static final int activity_gallery_menu = R.menu.activity_gallery_menu;
    public static final int activity_image_editor_menu = R.menu.activity_image_editor_menu;
    public static final int ucrop_menu_activity = R.menu.ucrop_menu_activity;
}

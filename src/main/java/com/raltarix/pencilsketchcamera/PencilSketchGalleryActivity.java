package com.raltarix.pencilsketchcamera;

import com.bridefen.common.GalleryActivity;

/**
 * The activity responsible for the pencil sketch gallery.
 */
public class PencilSketchGalleryActivity extends GalleryActivity {
    /**
     * Images picked in the gallery open in the editor class passed here.
     */
    public PencilSketchGalleryActivity() {
        super(PencilSketchEditorActivity.class);
    }
}

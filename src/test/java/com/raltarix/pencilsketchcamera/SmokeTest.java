package com.raltarix.pencilsketchcamera;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("PencilSketchCamera", c.getString(R.string.file_save_folder));
    }
}

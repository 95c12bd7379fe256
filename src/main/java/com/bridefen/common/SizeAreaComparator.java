/*
 * Orders Camera.Size values by area with larger areas first: it returns -1 when lhs is larger, 1
 * when smaller and 0 when equal. As a raw Comparator it casts its arguments, so anything but a
 * Camera.Size throws ClassCastException.
 */
package com.bridefen.common;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeAreaComparator implements Comparator {

    public int compareArea(Camera.Size lhs, Camera.Size rhs) {
        int lhA = lhs.width * lhs.height;
        int rhA = rhs.width * rhs.height;
        return lhA == rhA ? 0 : (lhA < rhA ? 1 : -1);
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
        return compareArea((Camera.Size) lhs, (Camera.Size) rhs);
    }

}

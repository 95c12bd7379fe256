package com.bridefen.common;

/**
 * The EXIF tags the app keeps from a picture, as ExifInterface reads and writes them; orientation
 * 0 means not set.
 */
public class ExifData {
    /**
     * Kept as strings in the form ExifInterface reads them, so they can be written back without
     * parsing.
     */
    public String fNumber;
    public String dateTime;
    public String exposureTime;
    public String flash;
    public String focalLength;
    public String gpsAltitude;
    public String gpsAltitudeRef;
    public String gpsDateStamp;
    public String gpsLatitude;
    public String gpsLatitudeRef;
    public String gpsLongitude;
    public String gpsLongitudeRef;
    public String gpsProcessingMethod;
    public String gpsTimeStamp;
    public String isoSpeedRatings;
    public String make;
    public String model;
    /**
     * Valid EXIF orientations run from 1 to 8, so 0 cannot be mistaken for a real value.
     */
    public int orientation = 0;
    public String whiteBalance;
}

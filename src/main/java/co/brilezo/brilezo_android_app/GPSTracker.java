package co.brilezo.brilezo_android_app;

/** Location helper; SavedSearch holds a field of this type and uses none of it. */
public class GPSTracker {
}

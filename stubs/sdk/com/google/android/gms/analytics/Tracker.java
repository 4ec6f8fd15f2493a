/*
 * Stand-in for a Google Analytics tracker: it records nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
}

/*
 * Stand-in for the Google Maps SDK's CameraUpdate: a camera move, which nothing draws.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
}

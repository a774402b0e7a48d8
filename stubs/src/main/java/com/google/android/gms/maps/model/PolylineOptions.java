// Stand-in for Google Maps v1's PolylineOptions: the settings of a line to draw on a GoogleMap.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
}

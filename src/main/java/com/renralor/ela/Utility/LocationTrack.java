package com.renralor.ela.Utility;

/**
 * Field type of the quiz screens; they take locations from FusedLocationProviderClient instead.
 */
public class LocationTrack {
}

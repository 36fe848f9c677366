/*
 * Stand-in for Google Play services' exception: the Play services app needs the user's repair.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}

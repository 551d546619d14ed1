/*
 * Declares an empty public class with no fields, methods or state.
 */
package de.gartemex.android.cashreg.samples;

public class USBDriver {
}

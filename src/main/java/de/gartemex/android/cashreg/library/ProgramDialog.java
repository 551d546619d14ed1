/*
 * An empty class with no fields, constructors or methods.
 */
package de.gartemex.android.cashreg.library;

public class ProgramDialog {
}

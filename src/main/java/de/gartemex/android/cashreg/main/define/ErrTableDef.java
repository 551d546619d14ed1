/*
 * Abstract TableDef subtype that also requires SaveCurTable().
 */
package de.gartemex.android.cashreg.main.define;

public abstract class ErrTableDef extends TableDef {

	public abstract void SaveCurTable();
}

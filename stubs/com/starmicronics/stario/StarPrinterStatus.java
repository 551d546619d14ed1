// Stand-in for Star Micronics StarIO's printer status (com.starmicronics.stario.StarPrinterStatus):
// the stand-in printer has no fault, so every flag stays false.
package com.starmicronics.stario;

public class StarPrinterStatus {

	public boolean offline;
	public boolean coverOpen;
	public boolean receiptPaperEmpty;
}

// Stand-in for Epson ePOS-Print's exception (com.epson.eposprint.EposException).
package com.epson.eposprint;

public class EposException extends Exception {

	private final int errorStatus;

	public EposException(int errorStatus) {
		super("ePOS-Print status " + errorStatus);
		this.errorStatus = errorStatus;
	}

	public int getErrorStatus() {
		return errorStatus;
	}
}

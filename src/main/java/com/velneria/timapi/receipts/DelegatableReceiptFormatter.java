/*
 * Formats receipts through an RDF-based formatter built from a bundled definition resource, and
 * uses the inherited formatting until loadDelegate has succeeded. The delegate field is the only
 * shared state: loadDelegate sets it and formatReceipt reads it.
 */
package com.velneria.timapi.receipts;

import com.velneria.timapi.Receipt;
import com.velneria.timapi.ReceiptItems;
import com.velneria.timapi.Terminal;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DelegatableReceiptFormatter extends CustomReceiptFormatter {

	private RdfReceiptFormatter delegate;

	/**
	 * The stream is closed whether construction succeeds or fails; if it fails, delegate keeps its
	 * previous value.
	 */
	protected void loadDelegate(int pageWidth) throws IOException {
		InputStream inp = DelegatableReceiptFormatter.class.getResourceAsStream("/resources/receiptDefinition.rdf");
		try {
			delegate = new RdfReceiptFormatter(inp, pageWidth);
		} catch (Throwable e) {
			if (inp != null) {
				try {
					inp.close();
				} catch (Throwable t) {
					// ignored, the original failure is rethrown
				}
			}
			throw e;
		}
		if (inp != null) {
			inp.close();
		}
	}

	@Override
	public List<Receipt> formatReceipt(Terminal terminal, ReceiptItems receiptItems) {
		// Reading the field once keeps the null check and the call on the same instance.
		RdfReceiptFormatter delegate = this.delegate;
		if (delegate != null) {
			return delegate.formatReceipt(terminal, receiptItems);
		} else {
			return super.formatReceipt(terminal, receiptItems);
		}
	}
}

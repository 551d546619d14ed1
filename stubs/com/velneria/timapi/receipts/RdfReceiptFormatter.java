// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.receipts;

import com.velneria.timapi.Receipt;
import com.velneria.timapi.ReceiptItems;
import com.velneria.timapi.Terminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Receipts headed by the text of a receipt definition, lines cut to the page width. */
public class RdfReceiptFormatter extends CustomReceiptFormatter {
    private final String header;
    private final int pageWidth;

    public RdfReceiptFormatter(InputStream definition, int pageWidth) throws IOException {
        if (definition == null) {
            throw new IOException("no receipt definition");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        definition.transferTo(bytes);
        this.header = bytes.toString(StandardCharsets.UTF_8.name()).trim();
        this.pageWidth = pageWidth;
    }

    @Override
    public List<Receipt> formatReceipt(Terminal terminal, ReceiptItems receiptItems) {
        List<Receipt> receipts = new ArrayList<>();
        for (Receipt receipt : super.formatReceipt(terminal, receiptItems)) {
            StringBuilder text = new StringBuilder();
            for (String line : (header + "\n" + receipt.getValue()).split("\n")) {
                text.append(line, 0, Math.min(line.length(), pageWidth)).append('\n');
            }
            receipts.add(new Receipt(receipt.getRecipient(), text.toString().trim()));
        }
        return receipts;
    }
}

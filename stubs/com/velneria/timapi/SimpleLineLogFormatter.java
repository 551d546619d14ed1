// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/** One line per record: time, level, logger, message; then the stack trace if any. */
public class SimpleLineLogFormatter extends Formatter {
    @Override
    public String format(LogRecord record) {
        StringWriter out = new StringWriter();
        out.write(String.format("%1$tF %1$tT.%1$tL %2$s %3$s: %4$s%n", record.getMillis(),
                record.getLevel(), record.getLoggerName(), formatMessage(record)));
        if (record.getThrown() != null) {
            record.getThrown().printStackTrace(new PrintWriter(out));
        }
        return out.toString();
    }
}

// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;

/** Writes the log to dir/prefix0.log ... prefix4.log, rotating at 1 MB. */
public class FileRotationHandler extends FileHandler {
    public FileRotationHandler(String dir, String prefix, Formatter formatter) throws IOException {
        super(pattern(dir, prefix), 1 << 20, 5, true);
        setFormatter(formatter);
    }

    private static String pattern(String dir, String prefix) {
        new File(dir).mkdirs();
        return new File(dir, prefix + "%g.log").getPath();
    }
}

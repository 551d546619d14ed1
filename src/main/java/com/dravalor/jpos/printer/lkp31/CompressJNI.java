package com.dravalor.jpos.printer.lkp31;

import com.dravalor.jpos.printer.SpeedJNI;

/**
 * The same CheckLength, CopyLength and ClearLength for the LK-P31 image command.
 */
public class CompressJNI extends SpeedJNI {
}

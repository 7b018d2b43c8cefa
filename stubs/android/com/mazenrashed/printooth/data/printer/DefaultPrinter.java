// Stand-in for Printooth's DefaultPrinter (com.mazenrashed.printooth.data.printer): ESC/POS setting values.
package com.mazenrashed.printooth.data.printer;

public class DefaultPrinter {
    public static final byte ALIGNMENT_LEFT = 0, ALIGNMENT_CENTER = 1, ALIGNMENT_RIGHT = 2;
    public static final byte EMPHASIZED_MODE_BOLD = 1;
    public static final byte FONT_SIZE_NORMAL = 0x00, FONT_SIZE_LARGE = 0x10;
    public static final byte UNDERLINED_MODE_OFF = 0, UNDERLINED_MODE_ON = 1;
    public static final byte CHARCODE_PC437 = 0;
    public static final byte LINE_SPACING_30 = 30;
}

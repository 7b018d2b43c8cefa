// Stand-in for Printooth (com.mazenrashed.printooth): the Bluetooth printer is a device; the one stand-in
// printer is paired by ScanningActivity and kept paired in SharedPreferences.
package com.mazenrashed.printooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.mazenrashed.printooth.utilities.Printing;

public class Printooth {
    private static final String KEY_NAME = "paired_printer_name";
    private static SharedPreferences prefs;
    private static Printing printing;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("printooth", Context.MODE_PRIVATE);
    }

    /** Used by the stand-in ScanningActivity when the user picks the printer. */
    public static void setPrinter(String name) {
        prefs.edit().putString(KEY_NAME, name).apply();
    }

    public static boolean hasPairedPrinter() {
        return prefs.getString(KEY_NAME, null) != null;
    }

    public static PairedPrinter getPairedPrinter() {
        return hasPairedPrinter() ? new PairedPrinter(prefs.getString(KEY_NAME, null)) : null;
    }

    public static void removeCurrentPrinter() {
        prefs.edit().remove(KEY_NAME).apply();
        printing = null;
    }

    public static Printing printer() {
        if (printing == null) printing = new Printing();
        return printing;
    }

    public static class PairedPrinter {
        private final String name;

        PairedPrinter(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

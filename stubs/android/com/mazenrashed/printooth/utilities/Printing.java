// Stand-in for Printooth's Printing (com.mazenrashed.printooth.utilities): "prints" each printable's text
// to the log and answers through the PrintingCallback that the app set.
package com.mazenrashed.printooth.utilities;

import android.util.Log;

import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.Printable;

import java.util.ArrayList;

public class Printing {
    private PrintingCallback printingCallback;

    public void setPrintingCallback(PrintingCallback printingCallback) {
        this.printingCallback = printingCallback;
    }

    public void print(ArrayList<Printable> printables) {
        if (printingCallback != null) printingCallback.connectingWithPrinter();
        if (!Printooth.hasPairedPrinter()) {
            if (printingCallback != null) printingCallback.connectionFailed("No paired printer");
            return;
        }
        for (Printable printable : printables) {
            Log.i("Printooth", printable.getText());
        }
        if (printingCallback != null) printingCallback.printingOrderSentSuccessfully();
    }
}

// Stand-in for Printooth's PrintingCallback (com.mazenrashed.printooth.utilities): answers to a print order.
package com.mazenrashed.printooth.utilities;

public interface PrintingCallback {
    void connectingWithPrinter();

    void printingOrderSentSuccessfully();

    void connectionFailed(String error);

    void onError(String error);

    void onMessage(String message);
}

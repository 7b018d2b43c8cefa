// Stand-in for Printooth's ScanningActivity (com.mazenrashed.printooth.ui): the printer picker; it pairs
// the one stand-in printer and returns RESULT_OK.
package com.mazenrashed.printooth.ui;

import android.app.Activity;
import android.os.Bundle;

import com.mazenrashed.printooth.Printooth;

public class ScanningActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Printooth.init(this);
        Printooth.setPrinter("Stand-in printer");
        setResult(RESULT_OK);
        finish();
    }
}

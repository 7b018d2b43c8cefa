// Stand-in for code-scanner's ScanMode (com.budiyev.android.codescanner).
package com.budiyev.android.codescanner;

public enum ScanMode { SINGLE, CONTINUOUS, PREVIEW }

// Stand-in for code-scanner's ErrorCallback (com.budiyev.android.codescanner).
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Exception error);
}

/*
 * Implements PermissionCallback with empty handlers, so both grant and refusal do nothing.
 */
package com.velnobex.meghagas.ui

import pl.tajchert.nammu.PermissionCallback

class PermissionContactsCallback : PermissionCallback {

    override fun permissionGranted() {
    }

    override fun permissionRefused() {
    }

}

/*
 * Pairs a file to upload with its name, document type and key; every field starts as null.
 */
package com.velnobex.meghagas.Model

import java.io.File

class UploadDocument {
    var fileName: String? = null
    var docType: String? = null
    var docKey: String? = null
    var document: File? = null
}

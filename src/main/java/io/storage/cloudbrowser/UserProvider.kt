/*
 * Data record of an account's type, label and token; @Keep stops code shrinking from removing or
 * renaming it.
 */
package io.storage.cloudbrowser

import androidx.annotation.Keep

@Keep
data class UserProvider(
        val type : String = "",
        val label : String = "",
        val token : String = "")

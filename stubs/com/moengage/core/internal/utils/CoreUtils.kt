// Core SDK stand-in.
package com.moengage.core.internal.utils

import android.content.Context
import android.content.pm.PackageManager
import org.json.JSONArray

fun currentMillis(): Long = System.currentTimeMillis()

/** Keeps the array's order. */
fun JSONArray.jsonArrayToStringSet(): Set<String> = (0 until length()).mapTo(LinkedHashSet()) { getString(it) }

object CoreUtils {
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

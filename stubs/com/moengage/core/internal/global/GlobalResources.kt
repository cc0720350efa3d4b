// Core SDK stand-in.
package com.moengage.core.internal.global

import java.util.concurrent.Executors

object GlobalResources {
    val executor = Executors.newCachedThreadPool()
}

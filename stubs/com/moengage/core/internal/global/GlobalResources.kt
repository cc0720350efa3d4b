// Stand-in for the core SDK, which is not in this project.
package com.moengage.core.internal.global

import java.util.concurrent.Executors

object GlobalResources {
    val executor = Executors.newCachedThreadPool()
}

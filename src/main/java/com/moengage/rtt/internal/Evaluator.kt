/*
 * Pure checks for real-time triggers.
 */
package com.moengage.rtt.internal

import com.moengage.core.internal.logger.Logger

class Evaluator(private val logger: Logger) {
    private val tag = "RTT_2.2.1_Evaluator"

    /**
     * Equality passes. For example, a lastShowTime of 1000, a delay of 500 and now 1500 give true.
     */
    fun shouldShowTrigger(lastShowTime: Long, globalDelay: Long, now: Long) =
        (lastShowTime + globalDelay <= now).also { logger.log { "$tag shouldShowTrigger() : $it" } }

    fun isRttEvent(triggerEvents: Set<String>, eventName: String) = eventName in triggerEvents
}

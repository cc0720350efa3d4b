// Stand-in for the core SDK, which is not in this project.
package com.moengage.core.model

data class AccountMeta(val appId: String)

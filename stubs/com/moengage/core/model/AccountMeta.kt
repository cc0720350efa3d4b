// Core SDK stand-in.
package com.moengage.core.model

data class AccountMeta(val appId: String)

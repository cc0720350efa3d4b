// Core SDK stand-in.
package com.moengage.core.internal.exception

class NetworkRequestDisabledException : Exception()

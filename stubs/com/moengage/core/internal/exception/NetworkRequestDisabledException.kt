// Stand-in for the core SDK, which is not in this project.
package com.moengage.core.internal.exception

class NetworkRequestDisabledException : Exception()

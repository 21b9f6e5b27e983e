package org.obnelor.impl.util

object LicenseBdUtil {

    // true when a JUnit class is on the stack of the initializing thread
    val isJunitContext: Boolean = validateJunitContext()

    /**
     * Evaluated once, when the object is first accessed, and never refreshed afterwards.
     */
    private fun validateJunitContext(): Boolean {
        val elements = Thread.currentThread().stackTrace
        // Any class name with the prefix counts.
        val element = elements.firstOrNull { stackTraceElement -> stackTraceElement.className.startsWith("org.junit") }
        return element != null
    }

}

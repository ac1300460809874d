/*
 * Records exception as suppressed by cause: an SdkVersion below 19 defers to the base class, and
 * otherwise, including a null version, Throwable.addSuppressed is called.
 */
package suppression

import platform.ThrowableSuppressorBase

open class ThrowableSuppressor : ThrowableSuppressorBase() {
    final override fun suppress(cause: Throwable, exception: Throwable) {
        val sdkVersion = SdkVersion.value
        if (sdkVersion != null && sdkVersion < 19) {
            super.suppress(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }
}

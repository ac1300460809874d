/*
 * Provides a one-argument callback that ignores its cause and acts according to kind. Kind 0
 * releases an InterstitialAdHolder, kind 1 first clears the holder's reference through its updater
 * and then releases it, and any other kind removes a TaskRunnable from a HandlerHolder's handler.
 */
package app.async

import app.dispatch.HandlerHolder
import app.listeners.TaskRunnable
import kotlin.jvm.internal.Lambda

class CancelAction(
    val kind: Int,
    val target: Any?,
    val extra: Any?
) : Lambda<Unit>(1),
    (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> {
                (target as InterstitialAdHolder).release(null)
            }
            1 -> {
                val holder = target as InterstitialAdHolder
                InterstitialAdHolder.updater.set(holder, null)
                holder.release(null)
            }
            else -> {
                (target as HandlerHolder).handler.removeCallbacks(extra as TaskRunnable)
            }
        }
    }

}

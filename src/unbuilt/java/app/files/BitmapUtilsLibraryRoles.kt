// Library roles cut from app/files/BitmapUtils.kt: they need coroutine and reflection internals
// that no served package has (see README). Kept here, out of the build.
import D0.h_2
import W0.o_2
import W0.w
import app.time.TimeUnitRef
import app.internal.s_2
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.reflect.KClass
/**
 * Throws when the value is not an instance; on success it returns nothing.
 */
fun KClass<*>.castTo(value: Any?) {
    if (!isInstance(value)) {
        throw ClassCastException("Value cannot be cast to $qualifiedName")
    }
}

/**
 * A null handler yields null instead of a proxy.
 */
fun newProxy(clazz: Class<*>, handler: InvocationHandler?): Any? {
    if (handler == null) return null
    return clazz.cast(
        Proxy.newProxyInstance(
            // class loader of this utility file, not of the proxied interface
            object {}.javaClass.classLoader,
            arrayOf(clazz),
            handler
        )
    )
}

/**
 * TimeUnit.convert truncates toward coarser units, so 1500 ms becomes 1 second, and it saturates
 * at Long.MIN_VALUE or Long.MAX_VALUE on overflow.
 */
fun convertDuration(
    duration: Long,
    sourceUnit: TimeUnitRef,
    targetUnit: TimeUnitRef
) = targetUnit.timeUnit.convert(duration, sourceUnit.timeUnit)


fun <T> lazy(initializer: () -> T) = h_2(initializer)

fun CoroutineContext.Element.minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
    return if (this.key == key) EmptyCoroutineContext else this
}


// Runs the block directly and returns its result, or the suspension marker while the coroutine is still completing
fun runCoroutine(coroutine: s_2, receiver: s_2, block: (Any?, Any?) -> Any?): Any? {
    val result: Any? = try {
        block.invoke(receiver, coroutine)
    } catch (e: Throwable) {
        // The exception is wrapped in o_2 rather than escaping, so it passes through coroutine.I
        // like a result.
        o_2(false, e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.I(result)
    if (state === w.e_2) return COROUTINE_SUSPENDED
    // An o_2 state rethrows the exception it carries in a.
    if (state is o_2) throw state.a
    return w.r(state)
}
operator fun CoroutineContext.Element.get(
    key: CoroutineContext.Key<*>
): CoroutineContext.Element? {
    // Matches only this element's own key.
    return if (this.key == key) this else null
}


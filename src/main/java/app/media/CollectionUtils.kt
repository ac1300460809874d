/*
 * Exposes a collection's element count as a plain function.
 */
package app.media

object CollectionUtils {

    fun sizeOf(value: Collection<*>): Int = value.size

}

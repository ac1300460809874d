/*
 * Provides a singleton function that builds a new RangeBounds from an id and an optional previous
 * RangeBounds, with 0 as the third argument. It also reports itself as a reference to
 * createSegment on Segments.
 */
package app.async

import kotlin.jvm.internal.FunctionReferenceImpl

object SegmentFactory :
    FunctionReferenceImpl(
        2,
        Segments::class.java,
        "createSegment",
        "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
        1
    ),
    (Long, RangeBounds?) -> RangeBounds {
    override fun invoke(id: Long, prev: RangeBounds?) =
        RangeBounds(id, prev, 0)
}

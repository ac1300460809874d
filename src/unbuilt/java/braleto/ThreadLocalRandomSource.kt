/*
 * Backs RandomSourceBase with the current thread's ThreadLocalRandom, fetched on every access.
 */
package braleto

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSourceBase

class ThreadLocalRandomSource : RandomSourceBase() {

    override val random: Random
        get() = ThreadLocalRandom.current()

}

/*
 * Backs RandomSourceBase with the Random from its RandomThreadLocal field, read on each access.
 */
package random

import java.util.Random

class RandomStorage : RandomSourceBase() {

    @JvmField
    val implStorage = RandomThreadLocal()

    override val random: Random
        get() = implStorage.get() as Random

}

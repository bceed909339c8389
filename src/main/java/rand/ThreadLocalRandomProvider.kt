/*
 * Hands out the calling thread's ThreadLocalRandom as the Random returned by the a() override.
 */
package rand

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : q2.a_2() {
    override fun a(): Random = ThreadLocalRandom.current()
}

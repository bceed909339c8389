/*
 * Checks LegacyTotp.generate against fixed tables of times and expected codes for SHA1, SHA256 and
 * SHA512, its rejection of bad arguments, and the countdown from secondsInWindow. Each call gets
 * the time in milliseconds, so the table's seconds are multiplied by 1000 first.
 */
package ro.lanravia.caiauth.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** RFC 6238 appendix B test vectors, 8 digits, 30 s step. */
class LegacyTotpTest {

    /**
     * Each algorithm has its own ASCII seed of 20, 32 or 64 bytes, and the expected codes hold
     * only for these exact bytes.
     */
    private val sha1Seed = "12345678901234567890".toByteArray()
    private val sha256Seed = "12345678901234567890123456789012".toByteArray()
    private val sha512Seed = "1234567890123456789012345678901234567890123456789012345678901234".toByteArray()

    /**
     * The last row's time does not fit in a 32-bit Int, so the time and its milliseconds must stay
     * Long all the way through.
     */
    private val vectors = listOf(
        // time (s), SHA1, SHA256, SHA512
        listOf(59L, "94287082", "46119246", "90693936"),
        listOf(1111111109L, "07081804", "68084774", "25091201"),
        listOf(1234567890L, "89005924", "91819424", "93441116"),
        listOf(20000000000L, "65353130", "77737706", "47863826"),
    )

    @Test
    fun matchesRfc6238VectorsForEveryAlgorithm() {
        for (v in vectors) {
            // The rows are List<Any>, so the time needs a cast. For example, 59 s becomes 59_000
            // ms, which is step 1 for a 30 s window.
            val ms = (v[0] as Long) * 1000
            assertEquals(v[1], LegacyTotp.generate(sha1Seed, ms, 8, "SHA1", 30))
            // The lowercase "sha256" shows that the algorithm name is accepted in any case.
            assertEquals(v[2], LegacyTotp.generate(sha256Seed, ms, 8, "sha256", 30))
            assertEquals(v[3], LegacyTotp.generate(sha512Seed, ms, 8, "SHA512", 30))
        }
        // six digits keep the low six of the same value
        assertEquals("287082", LegacyTotp.generate(sha1Seed, 59_000))
    }

    @Test
    fun rejectsBadArguments() {
        // Five and nine digits are refused while six and eight work, as are a zero step and an
        // unsupported algorithm.
        assertThrows(IllegalArgumentException::class.java) { LegacyTotp.generate(sha1Seed, 0, 5) }
        assertThrows(IllegalArgumentException::class.java) { LegacyTotp.generate(sha1Seed, 0, 9) }
        assertThrows(IllegalArgumentException::class.java) { LegacyTotp.generate(sha1Seed, 0, 6, "SHA1", 0) }
        assertThrows(IllegalArgumentException::class.java) { LegacyTotp.generate(sha1Seed, 0, 6, "MD5") }
    }

    @Test
    fun secondsInWindowCountsDownToOne() {
        // The result is the step minus the seconds already used. At 60 s that is 30 − 0 = 30, a
        // fresh window. At 59 s it is 30 − 29 = 1.
        assertEquals(30, LegacyTotp.secondsInWindow(60_000, 30))
        assertEquals(1, LegacyTotp.secondsInWindow(59_000, 30))
    }
}

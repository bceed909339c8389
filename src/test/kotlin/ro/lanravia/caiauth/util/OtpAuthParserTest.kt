/*
 * Checks OtpAuthParser.parse on otpauth URIs. The issuer comes from the label's prefix, and an
 * issuer parameter overrides it. The defaults are six digits, SHA1 and 30 s, and options are read
 * in any case. For hotp the counter is read. The parser returns null for a wrong scheme or type,
 * or for a missing or invalid secret.
 */
package ro.lanravia.caiauth.util

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OtpAuthParserTest {

    @Test
    fun issuerFromPathWithDefaults() {
        val p = OtpAuthParser.parse("otpauth://totp/Example:alice@example.com?secret=JBFHX9CSUMMI2IFV")!!
        assertEquals("totp", p.type)
        assertEquals("Example", p.issuer)
        assertEquals("alice@example.com", p.accountName)
        assertEquals("Example (alice@example.com)", p.label)
        // ISO_8859_1 turns each character into one byte, so the expected secret bytes can be
        // written as a string.
        assertArrayEquals("Hello!\u00de\u00ad\u00be\u00ef".toByteArray(Charsets.ISO_8859_1), p.secret)
        assertEquals(6, p.digits)
        assertEquals("SHA1", p.algorithm)
        assertEquals(30L, p.period)
    }

    @Test
    fun issuerParameterOverridesPathAndOptionsAreRead() {
        // The lowercase secret and algorithm are accepted, and the algorithm comes back in upper
        // case. The issuer parameter "New" wins over "Old".
        val p = OtpAuthParser.parse(
            "otpauth://totp/Old:bob?secret=jbakq3syrdoz7pza&issuer=New&digits=8&algorithm=sha256&period=60"
        )!!
        assertEquals("New", p.issuer)
        assertEquals("New (bob)", p.label)
        assertEquals(8, p.digits)
        assertEquals("SHA256", p.algorithm)
        assertEquals(60L, p.period)
    }

    @Test
    fun accountWithoutIssuerIsUnknown() {
        // A label without a colon has no issuer, so "Unknown" is used. The counter is read as a
        // Long.
        val p = OtpAuthParser.parse("otpauth://hotp/carol?secret=JBSWY3DP&counter=5")!!
        assertEquals("Unknown", p.issuer)
        assertEquals(5L, p.counter)
    }

    @Test
    fun rejectsWrongSchemeTypeAndSecret() {
        // The first three cases are the https scheme, the motp type and a missing secret. The
        // fourth is a secret containing characters that are not base32.
        assertNull(OtpAuthParser.parse("https://totp/Example:alice?secret=JBFHX9CSUMMI2IFV"))
        assertNull(OtpAuthParser.parse("otpauth://motp/Example:alice?secret=JBFHX9CSUMMI2IFV"))
        assertNull(OtpAuthParser.parse("otpauth://totp/Example:alice"))
        assertNull(OtpAuthParser.parse("otpauth://totp/Example:alice?secret=NOT-BASE32!"))
    }
}

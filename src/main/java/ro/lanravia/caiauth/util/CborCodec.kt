package ro.lanravia.caiauth.util

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.cbor.CBORFactory
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

/**
 * CBOR codec backed by Jackson's CBOR data format.
 */
object CborCodec {
    /**
     * Public because the inline reified decode reads it at call sites. The Kotlin module lets
     * Jackson build data classes through their constructors.
     */
    val mapper: ObjectMapper = ObjectMapper(CBORFactory()).registerKotlinModule()

    fun encode(obj: Any): ByteArray = mapper.writeValueAsBytes(obj)

    /** Decodes CBOR bytes into the requested type. */
    inline fun <reified T> decode(bytes: ByteArray): T = mapper.readValue<T>(bytes)
}

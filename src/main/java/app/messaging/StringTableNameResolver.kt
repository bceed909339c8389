/*
 * Resolves name indices against a table whose records each point to a string and a parent index,
 * and builds the full name by walking parents until -1. Package parts are joined with "/" and name
 * parts with "."; for example, the chain kotlin and collections (package) with Map and Entry
 * (name) gives "kotlin/collections/Map.Entry". then and onComplete reuse the same two fields with
 * unrelated types, so each method works only when the fields hold its types.
 */
package app.messaging

import android.os.Bundle
import java.util.LinkedList
import W2.n_2
import W2.o_2
import Z1.m_2
import a2.x_2

public final class StringTableNameResolver(
    @JvmField var nameTable: Any?,
    @JvmField var strings: Any?
) : h1.c_2, h1.f_2, Y2.c_2 {

    constructor() : this(null, null)

    override fun a(i: Int): String {
        val parts = d(i)
        val packages = parts.f
        val joinedNames = x_2.e0(parts.g, ".", null, null, null, 62)

        return if (packages.isNotEmpty()) {
            val joinedPackages = x_2.e0(packages, "/", null, null, null, 62)
            "$joinedPackages/$joinedNames"
        } else {
            joinedNames
        }
    }

    override fun b(i: Int): String {
        return (strings as o_2).g[i] as String
    }

    /**
     * True when any record on the chain has kind ordinal 2.
     */
    override fun c(i: Int): Boolean {
        return d(i).h
    }

    // Walks the parent chain and splits the entries into package parts and class name parts.
    fun d(i: Int): m_2<List<String>, List<String>, Boolean> {
        val packages = LinkedList<String>()
        val names = LinkedList<String>()
        var isMember = false
        var currentIndex = i
        // Adding to the front while climbing toward the root leaves the outermost part first.
        while (currentIndex != -1) {
            val record = (nameTable as n_2).g[currentIndex]
            val name = (strings as o_2).g[record.i] as String
            when (record.j!!.ordinal) {
                0 -> names.addFirst(name)
                1 -> packages.addFirst(name)
                2 -> {
                    names.addFirst(name)
                    isMember = true
                }
            }
            currentIndex = record.h
        }
        return m_2(packages, names, isMember)
    }

    /**
     * If the task succeeded with a Bundle containing "google.messenger", it is replaced by a new
     * call on the client for the stored Bundle; otherwise the original task is returned.
     */
    override fun then(task: h1.k_2): Any {
        var result = task
        val client = strings as H0.c_2
        if (result.o()) {
            val bundle = result.k() as Bundle?
            if (bundle != null && bundle.containsKey("google.messenger")) {
                result = client.a(nameTable as Bundle).q(H0.C.f, H0.B.f)
            }
        }
        return result
    }

    /**
     * Removes the finished source from the collection held by the K0.m_2 in nameTable.
     */
    override fun onComplete(task: h1.k_2) {
        ((nameTable as K0.m_2).b).remove(strings as h1.l_2)
    }
}

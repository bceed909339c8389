/*
 * Declares start and stop callbacks, both of which an implementer must provide.
 */
package handlers

interface Listener {
    fun onStart()
    fun onStop()
}

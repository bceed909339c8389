/*
 * A singleton Listener whose start and stop callbacks do nothing.
 */
package handlers

object NoOpHandler : Listener {

    override fun onStart() {}

    override fun onStop() {}
}

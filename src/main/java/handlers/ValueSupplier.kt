/*
 * A no-argument function type returning T, with no members of its own.
 */
package handlers

interface ValueSupplier<T> : Function0<T>

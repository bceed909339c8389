/*
 * A no-argument function type that yields T and adds no members.
 */
package handlers

interface ValueProducer<T> : Function0<T>

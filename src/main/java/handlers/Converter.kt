/*
 * Names a one-argument function type that takes P and returns R.
 */
package handlers

interface Converter<P, R> : Function1<P, R>

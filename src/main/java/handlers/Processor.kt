/*
 * Another one-argument function type from P to R, with no extra members.
 */
package handlers

interface Processor<P, R> : Function1<P, R>

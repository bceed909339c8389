/*
 * Marker interface parameterised by K and V; it declares no members.
 */
package handlers

interface Mapping<K, V>

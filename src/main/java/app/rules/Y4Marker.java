/*
 * Final class with no fields or methods, used as the node type that YNodeRule's apply casts to.
 */
package app.rules;

public final class Y4Marker {
}

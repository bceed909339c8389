/*
 * An empty final class with no fields, methods or explicit constructor.
 */
package app.mlkit;

public final class FlagHolderB {}

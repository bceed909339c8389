/*
 * A generic final Runnable whose only member is run.
 */
package app.mlkit;

public final class ValueTask<V> implements Runnable {
    @Override
    public final void run() {
        throw null;
    }
}

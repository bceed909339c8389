/*
 * A final class whose only members override equals and hashCode.
 */
package app.mlkit;

public final class ValueHolderB {

    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}

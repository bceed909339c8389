/*
 * Final class overriding equals and hashCode instead of inheriting Object's identity-based
 * versions.
 */
package app.rules;

public final class V3ValueKey {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}

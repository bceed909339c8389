/*
 * Registers a two-level field descriptor once at class initialization and exposes a shared
 * INSTANCE whose apply expects an A4Marker node and a RuleScope.
 */
package app.rules;

import app.registry.RuleRegistrant;
import app.registry.RuleScope;
import app.support.Registration;

public final class ANodeRule implements RuleRegistrant {
    public static final ANodeRule INSTANCE = new ANodeRule();

    // Field descriptors numbered 1 to 2.
    static {
        Registration.register(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class, new FieldTagValue(1)), 2)));
    }

    @Override
    public final void apply(Object node, Object scope) {
        // A node of any other type fails this cast with ClassCastException, while a null node
        // passes it.
        A4Marker value = (A4Marker) node;
        RuleScope ruleScope = (RuleScope) scope;
        throw null;
    }
}

/*
 * Registers a three-level nested field descriptor once at class initialization and exposes a
 * shared INSTANCE whose apply expects an H2Node and a RuleScope.
 */
package app.rules;

import app.registry.RuleRegistrant;
import app.registry.RuleScope;
import app.support.Registration;

public final class HModifierRule implements RuleRegistrant {
    public static final HModifierRule INSTANCE = new HModifierRule();

    // Field descriptors numbered 1 to 3.
    static {
        // Inside out, FieldTagValue(1) passes through b_2.i, then b_2.e with 2, b_2.i, b_2.e with
        // 3, and a final b_2.i.
        Registration.register(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class, new FieldTagValue(1)), 2)), 3)));
    }

    @Override
    public final void apply(Object node, Object scope) {
        // Any other node type fails here with ClassCastException.
        H2Node value = (H2Node) node;
        RuleScope ruleScope = (RuleScope) scope;
        throw null;
    }
}

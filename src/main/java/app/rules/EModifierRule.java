/*
 * Registers a six-level nested field descriptor once, when the class initializes, and exposes a
 * shared INSTANCE whose apply expects an E2Node and a RuleScope.
 */
package app.rules;

import app.registry.RuleRegistrant;
import app.registry.RuleScope;
import app.support.Registration;

public final class EModifierRule implements RuleRegistrant {
    public static final EModifierRule INSTANCE = new EModifierRule();

    // Field descriptors numbered 1 to 6.
    static {
        // The descriptor is built inside out from FieldTagValue(1). Each step wraps the previous
        // result in b_2.i with FieldTag.class, then in b_2.e with the next number, 2 through 6. It
        // ends in one last b_2.i.
        Registration.register(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)), 5)),
                6)));
    }

    @Override
    public final void apply(Object node, Object scope) {
        // Any other node type fails here with ClassCastException.
        E2Node value = (E2Node) node;
        RuleScope ruleScope = (RuleScope) scope;
        throw null;
    }
}

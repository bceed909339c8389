/*
 * Registers a four-level nested field descriptor once, when the class initializes, and exposes a
 * shared INSTANCE whose apply expects a Z3Node and a RuleScope.
 */
package app.rules;

import app.registry.RuleRegistrant;
import app.registry.RuleScope;
import app.support.Registration;

public final class ZPatternRule implements RuleRegistrant {
    public static final ZPatternRule INSTANCE = new ZPatternRule();

    // Field descriptors numbered 1 to 4.
    static {
        // Inside out, FieldTagValue(1) goes through b_2.i with FieldTag.class, then b_2.e with 2.
        // That pair repeats for 3 and 4, and a last b_2.i wraps the whole.
        Registration.register(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)));
    }

    @Override
    public final void apply(Object node, Object scope) {
        // Any other node type fails here with ClassCastException, while null passes.
        Z3Node value = (Z3Node) node;
        RuleScope ruleScope = (RuleScope) scope;
        throw null;
    }
}

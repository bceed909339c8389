/*
 * Registers FieldTagValue(1), wrapped once by b_2.i with FieldTag.class, when the class
 * initializes, and exposes a shared INSTANCE whose apply expects a W4Marker.
 */
package app.rules;

import app.registry.RuleRegistrant;
import app.registry.RuleScope;
import app.support.Registration;

public final class WNodeRule implements RuleRegistrant {
    public static final WNodeRule INSTANCE = new WNodeRule();

    // Field descriptor numbered 1.
    static {
        Registration.register(androidx.compose.foundation.b_2.i(FieldTag.class, new FieldTagValue(1)));
    }

    @Override
    public final void apply(Object node, Object scope) {
        // Any other node type fails here with ClassCastException.
        W4Marker value = (W4Marker) node;
        RuleScope ruleScope = (RuleScope) scope;
        throw null;
    }
}

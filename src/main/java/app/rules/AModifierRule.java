/*
 * Registers a nested field descriptor with Registration once, when the class is first initialized,
 * and exposes one shared INSTANCE whose apply expects an A3Node and a RuleScope.
 */
package app.rules;

import app.registry.RuleRegistrant;
import app.registry.RuleScope;
import app.support.Registration;

public final class AModifierRule implements RuleRegistrant {
    public static final AModifierRule INSTANCE = new AModifierRule();

    // Field descriptors numbered 1 to 5.
    static {
        // The descriptor is built inside out. FieldTagValue(1) is wrapped by b_2.i with
        // FieldTag.class, then by b_2.e with 2. The same pair repeats for 3, 4 and 5, with one
        // last b_2.i outermost.
        Registration.register(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class,
                androidx.compose.foundation.b_2.e(androidx.compose.foundation.b_2.i(FieldTag.class, new FieldTagValue(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void apply(Object node, Object scope) {
        A3Node value = (A3Node) node;
        RuleScope ruleScope = (RuleScope) scope;
        throw null;
    }
}

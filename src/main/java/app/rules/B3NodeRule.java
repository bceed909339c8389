/*
 * Registers FieldTagValue(1), wrapped once by b_2.i with FieldTag.class, at class initialization,
 * and exposes a shared INSTANCE whose apply expects a B3Node.
 */
package app.rules;

import app.registry.RuleRegistrant;
import app.registry.RuleScope;
import app.support.Registration;

public final class B3NodeRule implements RuleRegistrant {
    /**
     * This is assigned before the static block runs, since static initializers execute in textual
     * order.
     */
    public static final B3NodeRule INSTANCE = new B3NodeRule();

    // Field descriptor numbered 1.
    static {
        Registration.register(androidx.compose.foundation.b_2.i(FieldTag.class, new FieldTagValue(1)));
    }

    @Override
    public final void apply(Object node, Object scope) {
        B3Node value = (B3Node) node;
        RuleScope ruleScope = (RuleScope) scope;
        throw null;
    }
}

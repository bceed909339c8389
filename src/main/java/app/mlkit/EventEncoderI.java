/*
 * When the class loads, seals a single ModelTarget map holding Stage(1), with no nesting. INSTANCE
 * is the shared registrant.
 */
package app.mlkit;

import app.components.MapFactory;
import app.components.MapNesting;
import app.encoding.RuleRegistrant;
import app.encoding.RuleScope;

public final class EventEncoderI implements RuleRegistrant {
    public static final EventEncoderI INSTANCE = new EventEncoderI();

    static {
        MapNesting.seal(MapFactory.of(ModelTarget.class, new Stage(1)));
    }

    @Override
    public final void register(Object eventType, Object ruleBuilder) {
        // Both casts throw ClassCastException for arguments of any other type.
        EventModelI entity = (EventModelI) eventType;
        RuleScope builder = (RuleScope) ruleBuilder;
        throw null;
    }
}

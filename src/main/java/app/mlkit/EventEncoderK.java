/*
 * When the class loads, a ModelTarget map holding Stage(1) is nested with tag 2, then wrapped in
 * an outer map that is sealed. INSTANCE is the shared registrant.
 */
package app.mlkit;

import app.components.MapFactory;
import app.components.MapNesting;
import app.encoding.RuleRegistrant;
import app.encoding.RuleScope;

public final class EventEncoderK implements RuleRegistrant {
    public static final EventEncoderK INSTANCE = new EventEncoderK();

    // Builds the nested tag maps, innermost first.
    static {
        MapNesting.seal(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class, new Stage(1)), 2)));
    }

    @Override
    public final void register(Object eventType, Object ruleBuilder) {
        // Both casts throw ClassCastException for arguments of any other type.
        EventModelK entity = (EventModelK) eventType;
        RuleScope builder = (RuleScope) ruleBuilder;
        throw null;
    }
}

/*
 * When the class loads, builds a four-level chain of ModelTarget maps and seals the outermost one.
 * The innermost map holds Stage(1), and the outer levels are nested with tags 2, 3 and 4. INSTANCE
 * is the shared registrant.
 */
package app.mlkit;

import app.components.MapFactory;
import app.components.MapNesting;
import app.encoding.RuleRegistrant;
import app.encoding.RuleScope;

public final class EventEncoderC implements RuleRegistrant {
    public static final EventEncoderC INSTANCE = new EventEncoderC();

    // Builds the nested tag maps, innermost first.
    static {
        MapNesting.seal(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class, new Stage(1)), 2)), 3)), 4)));
    }

    @Override
    public final void register(Object eventType, Object ruleBuilder) {
        // Both casts throw ClassCastException for arguments of any other type.
        EventModelC entity = (EventModelC) eventType;
        RuleScope builder = (RuleScope) ruleBuilder;
        throw null;
    }
}

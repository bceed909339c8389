/*
 * When the class loads, builds a seven-level chain of ModelTarget maps and seals the outermost
 * one. The innermost map holds Stage(1), and each outer level is nested with the next tag from 2
 * to 7. INSTANCE is the shared registrant.
 */
package app.mlkit;

import app.components.MapFactory;
import app.components.MapNesting;
import app.encoding.RuleRegistrant;
import app.encoding.RuleScope;

public final class EventEncoderE implements RuleRegistrant {
    public static final EventEncoderE INSTANCE = new EventEncoderE();

    // Builds the nested tag maps, innermost first.
    static {
        // Reading outward, the Stage(1) map is nested with tag 2, that map's wrapper with tag 3,
        // and so on up to tag 7.
        MapNesting.seal(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class, new Stage(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void register(Object eventType, Object ruleBuilder) {
        // Both casts throw ClassCastException for arguments of any other type.
        EventModelE entity = (EventModelE) eventType;
        RuleScope builder = (RuleScope) ruleBuilder;
        throw null;
    }
}

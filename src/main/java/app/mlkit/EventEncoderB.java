/*
 * When the class loads, builds a six-level chain of ModelTarget maps and seals the outermost one.
 * The innermost map holds Stage(1), and each outer level is nested with the next tag from 2 to 6.
 * INSTANCE is the shared registrant.
 */
package app.mlkit;

import app.components.MapFactory;
import app.components.MapNesting;
import app.encoding.RuleRegistrant;
import app.encoding.RuleScope;

public final class EventEncoderB implements RuleRegistrant {
    public static final EventEncoderB INSTANCE = new EventEncoderB();

    // Builds the nested tag maps, innermost first.
    static {
        MapNesting.seal(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class, new Stage(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void register(Object eventType, Object ruleBuilder) {
        // Both casts throw ClassCastException unless eventType is an EventModelB and ruleBuilder
        // is a RuleScope.
        EventModelB entity = (EventModelB) eventType;
        RuleScope builder = (RuleScope) ruleBuilder;
        throw null;
    }
}

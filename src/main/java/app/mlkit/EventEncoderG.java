/*
 * When the class loads, builds an eleven-level chain of ModelTarget maps from Stage(1) outward,
 * using tags 2 to 11. It then seals a separate one-level map holding Stage(12). INSTANCE is the
 * shared registrant.
 */
package app.mlkit;

import app.components.MapFactory;
import app.components.MapNesting;
import app.encoding.RuleRegistrant;
import app.encoding.RuleScope;

import java.util.Collections;
import java.util.HashMap;

public final class EventEncoderG implements RuleRegistrant {
    public static final EventEncoderG INSTANCE = new EventEncoderG();

    // Builds the nested tag maps, innermost first; only the map with tag 12 is sealed.
    static {
        // Reading outward, the Stage(1) map is nested with tag 2, that map's wrapper with tag 3,
        // and so on until the map nested with tag 11 is assigned to map.
        HashMap map = MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class,
                MapNesting.nest(MapFactory.of(ModelTarget.class, new Stage(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)), 9)), 10)), 11));
        Collections.unmodifiableMap(new HashMap<>(map));
        // This call builds a fresh map, so the tag chain held in map stays unsealed.
        MapNesting.seal(MapFactory.of(ModelTarget.class, new Stage(12)));
    }

    @Override
    public final void register(Object eventType, Object ruleBuilder) {
        // Both casts throw ClassCastException unless eventType is an EventModelG and ruleBuilder
        // is a RuleScope.
        EventModelG entity = (EventModelG) eventType;
        RuleScope builder = (RuleScope) ruleBuilder;
        throw null;
    }
}

/*
 * Immutable scheduler config that pairs a Clock with a map from config keys to their values.
 * Equality and hashing use both fields and accept any SchedulerConfig.
 */
package app.scheduler;

import time.Clock;

import config.ConfigKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link SchedulerConfig}
 * 將 Clock 及設定值 Map 包裝在一起
 */
public final class SchedulerConfigImpl extends SchedulerConfig {
    /** 調度器使用的時鐘 */
    public final Clock clock;
    /** 將每個 key 作為鍵，對應之設定值作為值 */
    public final Map<ConfigKey, ConfigValue> values;

    /** 調度器使用的時鐘 */
    @Override
    public final Clock getClock() {
        return clock;
    }

    /** 將每個 key 作為鍵，對應之設定值作為值 */
    @Override
    public final Map<ConfigKey, ConfigValue> getValues() {
        return values;
    }

    /**
     * The map reference is stored directly, so later changes to it show through getValues, equals
     * and hashCode.
     */
    public SchedulerConfigImpl(Clock clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    @Override
    public final String toString() {
        return "SchedulerConfig{"
                + "clock="
                + clock
                + ", values="
                + values
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Uses the other object's getters, so it matches any SchedulerConfig implementation with
        // an equal clock and equal values.
        if (o instanceof SchedulerConfig) {
            SchedulerConfig that = (SchedulerConfig) o;
            return this.clock.equals(that.getClock())
                    && this.values.equals(that.getValues());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Same mixing as ConfigValueImpl: multiply by 1000003, then XOR in each field's hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= clock.hashCode();
        h$ *= 1000003;
        h$ ^= values.hashCode();
        return h$;
    }
}

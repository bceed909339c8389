/*
 * Immutable value for one scheduler config entry: a delay amount, a maximum allowed delay and a
 * set of flags. Equality and hashing cover all three fields, so any ConfigValue with the same
 * getter results compares equal.
 */
package app.scheduler;

import java.util.Set;

/** {@link SchedulerConfig.ConfigValue} 的實作
 * 針對一個 key 的工作設定，包括延遲參數和一組旗標 */
public final class ConfigValueImpl extends SchedulerConfig.ConfigValue {
    /** 延遲量 */
    public final long delta;
    /** 允許的最大延遲 */
    public final long maxAllowedDelay;
    /** 旗標集合 */
    public final Set<SchedulerConfig.Flag> flags;

    /** {@inheritDoc} */
    @Override
    public final long getDelta() {
        return delta;
    }

    /** {@inheritDoc} */
    @Override
    public final Set<SchedulerConfig.Flag> getFlags() {
        return flags;
    }

    /** {@inheritDoc} */
    @Override
    public final long getMaxAllowedDelay() {
        return maxAllowedDelay;
    }

    /**
     * The flags reference is stored directly, so later changes to that set show through getFlags,
     * equals and hashCode.
     */
    public ConfigValueImpl(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public final String toString() {
        return "ConfigValue{"
                + "delta="
                + delta
                + ", maxAllowedDelay="
                + maxAllowedDelay
                + ", flags="
                + flags
                + "}";
    }

    /** 比較兩個 {@code ConfigValue} 物件是否相等 */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the other object's getters, so it matches any ConfigValue subclass, not
        // only this one.
        if (o instanceof SchedulerConfig.ConfigValue) {
            SchedulerConfig.ConfigValue that = (SchedulerConfig.ConfigValue) o;
            return this.delta == that.getDelta()
                    && this.maxAllowedDelay == that.getMaxAllowedDelay()
                    && this.flags.equals(that.getFlags());
        }
        return false;
    }

    /** 回傳哈希碼值 */
    @Override
    public final int hashCode() {
        // Each field is mixed in by multiplying by 1000003 and then XOR-ing in its hash. For a
        // long, XOR-ing its upper 32 bits into the value folds them into the low half. The
        // compound assignment then keeps only the low 32 bits. For example, delta = 1L<<32
        // contributes 1.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (delta >>> 32) ^ delta;
        h$ *= 1000003;
        h$ ^= (maxAllowedDelay >>> 32) ^ maxAllowedDelay;
        h$ *= 1000003;
        h$ ^= flags.hashCode();
        return h$;
    }
}

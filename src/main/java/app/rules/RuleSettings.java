/*
 * Holds eleven final settings taken from a SettingsBuilder in its constructor. The boxed Boolean
 * and Integer fields can hold null, unlike primitives, so an absent flag or number stays
 * distinguishable.
 */
package app.rules;

public final class RuleSettings {
    public final String label;
    public final String subtitle;
    public final String text;
    public final String caption;
    public final L5Marker style;
    public final String tag;
    public final Boolean enabled;
    public final Boolean visible;
    public final Boolean checked;
    public final Integer count;
    public final Integer index;

    /**
     * Each builder field is read once here, so reassigning a builder field later leaves this
     * object unchanged. A null builder fails with NullPointerException.
     */
    public RuleSettings(SettingsBuilder builder) {
        this.label = builder.label;
        this.subtitle = builder.subtitle;
        this.text = builder.text;
        this.caption = builder.caption;
        this.style = builder.style;
        this.tag = builder.tag;
        this.enabled = builder.enabled;
        this.visible = builder.visible;
        this.checked = builder.checked;
        this.count = builder.count;
        this.index = builder.index;
    }
}

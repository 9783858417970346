// Stand-in for NeoForge's ModConfigSpec: only the members this mod calls.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) { return this; }
        public BooleanValue define(String path, boolean defaultValue) { return init(new BooleanValue(), defaultValue); }
        /**
         * Bounds are ignored here; NeoForge corrects out-of-range values on load.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return init(new IntValue(), defaultValue); }
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) { return init(new DoubleValue(), defaultValue); }
        public ModConfigSpec build() { return new ModConfigSpec(); }
    }

    public static class ConfigValue<T> {
        T defaultValue;
        T value;

        /**
         * Gives the value at once in this stub; NeoForge throws before the config loads.
         */
        public T get() { return value; }
        public T getDefault() { return defaultValue; }
        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> { }
    public static class IntValue extends ConfigValue<Integer> { }
    public static class DoubleValue extends ConfigValue<Double> { }

    private static <V extends ConfigValue<T>, T> V init(V configValue, T defaultValue) {
        configValue.defaultValue = defaultValue;
        configValue.value = defaultValue;
        return configValue;
    }
}

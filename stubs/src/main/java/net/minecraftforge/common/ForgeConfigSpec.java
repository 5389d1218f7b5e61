// Stand-in for the host (Forge): config spec built by a Builder, backed by a night-config TOML file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<String[]> sectionComments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Host: reads the file (defaults written when absent), corrects every value, saves when changed. */
    public void setConfig(CommentedFileConfig file) {
        // The file is loaded here. Forge's setConfig instead receives an already loaded config,
        // corrects and saves it, then resets the value caches.
        file.load();
        boolean changed = false;
        for (String[] section : sectionComments) {
            List<String> path = Arrays.asList(section).subList(0, section.length - 1);
            if (!section[section.length - 1].equals(file.getComment(path))) {
                file.setComment(path, section[section.length - 1]);
                changed = true;
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = file.get(v.path);
            Object fixed = v.correct(raw);
            if (fixed != raw) {
                file.set(v.path, fixed);
                changed = true;
            }
            if (v.comment != null && !v.comment.equals(file.getComment(v.path))) {
                file.setComment(v.path, v.comment);
                changed = true;
            }
        }
        this.config = file;
        if (changed || !file.getFile().exists()) file.save();
    }

    public CommentedFileConfig getConfig() {
        return config;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String[]> sectionComments = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) {
                List<String> p = new ArrayList<>(currentPath);
                p.add(comment);
                sectionComments.add(p.toArray(new String[0]));
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(name.split("\\.")));
            return p;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, comment, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, comment, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue, Collection<V> acceptableValues) {
            return add(new EnumValue<>(path(path), defaultValue, comment, acceptableValues));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values), new ArrayList<>(sectionComments));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        private final Predicate<Object> valid;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.valid = valid;
        }

        /** Returns raw when valid, else the corrected value to store. */
        Object correct(Object raw) {
            return valid.test(raw) ? raw : defaultValue;
        }

        Object stored(T value) {
            return value;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // The value is read from the file config on every call; Forge's ConfigValue caches it
            // until the config reloads.
            return convert(spec.config.get(path));
        }

        public void set(T value) {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.config.set(path, stored(value));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, o -> o instanceof Boolean);
        }
    }

    private static <N extends Comparable<N>> Object range(Object raw, N def, N min, N max, Function<Number, N> conv) {
        if (!(raw instanceof Number n)) return def;
        N v = conv.apply(n);
        if (v.compareTo(min) < 0) return min;
        if (v.compareTo(max) > 0) return max;
        return v.equals(raw) ? raw : v;
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, null);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof Number n && (n.doubleValue() != n.intValue())) raw = null;
            return range(raw, defaultValue, min, max, Number::intValue);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, null);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return range(raw, defaultValue, min, max, Number::doubleValue);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Collection<T> acceptable;

        EnumValue(List<String> path, T defaultValue, String comment, Collection<T> acceptable) {
            super(path, defaultValue, comment, null);
            this.acceptable = acceptable;
        }

        @Override
        Object correct(Object raw) {
            T v = raw == null ? null : convertOrNull(raw);
            if (v == null || !acceptable.contains(v)) return defaultValue.name();
            return raw;
        }

        private T convertOrNull(Object raw) {
            if (defaultValue.getDeclaringClass().isInstance(raw)) return defaultValue.getDeclaringClass().cast(raw);
            for (T c : defaultValue.getDeclaringClass().getEnumConstants()) {
                if (c.name().equalsIgnoreCase(raw.toString())) return c;
            }
            return null;
        }

        @Override
        Object stored(T value) {
            return value.name();
        }

        @Override
        T convert(Object raw) {
            return convertOrNull(raw);
        }
    }
}

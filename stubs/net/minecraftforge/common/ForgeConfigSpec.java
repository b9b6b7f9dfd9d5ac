// Stand-in for Forge's ForgeConfigSpec (Forge is the host; not served by any registry): flat TOML values with defaults,
// ranges and comments, read from and written to the config file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public boolean isLoaded() { return file != null; }

    /** Reads path; a missing file, key or out-of-range value gets its default, and the file is written back. */
    public void load(Path path) {
        Map<String, String> raw = new HashMap<>();
        try {
            if (Files.exists(path)) for (String line : Files.readAllLines(path)) {
                String l = line.strip();
                int eq = l.indexOf('=');
                if (l.isEmpty() || l.startsWith("#") || eq < 0) continue;
                raw.put(l.substring(0, eq).strip(), l.substring(eq + 1).strip());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ConfigValue<?> v : values) v.read(raw.get(v.path));
        file = path;
        save();
    }

    void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> v : values) {
            for (String c : v.comments) out.append("#").append(c).append('\n');
            if (v.range != null) out.append("#Range: ").append(v.range).append('\n');
            out.append(v.path).append(" = ").append(v.text()).append("\n\n");
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            value.comments = comment;
            comment = new String[0];
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path, defaultValue)); }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            // Parsing always yields null here, so a value defined this way reads back as its
            // default unless the default is a String, whereas Forge reads such values from the
            // TOML file when they match the default's class.
            return add(new ConfigValue<>(path, defaultValue, s -> null, null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return add(new IntValue(path, defaultValue, min, max)); }
        public LongValue defineInRange(String path, long defaultValue, long min, long max) { return add(new LongValue(path, defaultValue, min, max)); }
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) { return add(new DoubleValue(path, defaultValue, min, max)); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        final String path;
        final T defaultValue;
        final Function<String, T> parse;
        final String range;
        final Predicate<T> valid;
        String[] comments = new String[0];
        ForgeConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parse, String range) { this(path, defaultValue, parse, range, v -> true); }

        ConfigValue(String path, T defaultValue, Function<String, T> parse, String range, Predicate<T> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parse = parse;
            this.range = range;
            this.valid = valid;
        }

        void read(String text) {
            T parsed = null;
            if (text != null) {
                try {
                    // Only one leading and one trailing quote are stripped and no escapes are
                    // read, while Forge's TOML reader decodes escape sequences in strings.
                    parsed = defaultValue instanceof String ? (T) text.replaceAll("^\"|\"$", "") : parse.apply(text);
                } catch (RuntimeException e) {
                    parsed = null;
                }
            }
            value = parsed != null && valid.test(parsed) ? parsed : defaultValue;
        }

        String text() { return value instanceof String s ? "\"" + s + "\"" : String.valueOf(value); }

        public String getPath() { return path; }
        public T getDefault() { return defaultValue; }

        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public void set(T newValue) {
            value = newValue;
            // Each set rewrites the whole file here, whereas Forge's set only changes the value in
            // memory and writes the file when save is called.
            if (spec != null) spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, s -> s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, Integer::valueOf, "" + min + " ~ " + max, v -> v >= min && v <= max);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(String path, long defaultValue, long min, long max) {
            super(path, defaultValue, Long::valueOf, "" + min + " ~ " + max, v -> v >= min && v <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, Double::valueOf, "" + min + " ~ " + max, v -> v >= min && v <= max);
        }
    }
}

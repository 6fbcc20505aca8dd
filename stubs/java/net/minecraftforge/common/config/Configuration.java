// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration file in Forge's format: categories of typed keys. A missing file is created empty; one
 * that can't be read is set aside as <name>_<yyyyMMddHHmmss>.errored and an empty one takes its place.
 */
public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new LinkedHashMap<>();
    private boolean changed;

    public Configuration(File file) {
        this.file = file;
        try {
            if (file.isFile()) {
                parse(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
                return;
            }
        } catch (IOException | IllegalArgumentException unreadable) {
            categories.clear();
            File aside = new File(file.getPath() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + ".errored");
            if (!file.renameTo(aside)) {
                throw new IllegalStateException("Could not set " + file + " aside", unreadable);
            }
        }
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[0]);
        } catch (IOException unwritable) {
            throw new UncheckedIOException(unwritable);
        }
    }

    private void parse(List<String> lines) {
        Map<String, Property> category = null;
        Property list = null;
        StringBuilder comment = new StringBuilder();
        for (String raw : lines) {
            String line = raw.trim();
            if (list != null) {
                if (line.equals(">")) {
                    list = null;
                } else if (!line.isEmpty()) {
                    list.values.add(line);
                }
                continue;
            }
            if (line.startsWith("#")) {
                comment.append(comment.length() == 0 ? "" : "\n").append(line.substring(1).trim());
                continue;
            }
            if (line.isEmpty()) {
                continue;
            }
            if (category == null && line.length() > 1 && line.endsWith("{")) {
                comment.setLength(0);
                category = categories.computeIfAbsent(line.substring(0, line.length() - 1).trim(),
                        name -> new LinkedHashMap<>());
                continue;
            }
            if (category != null && line.equals("}")) {
                category = null;
                continue;
            }
            // Only the type letters I, B and S are read here, and a category cannot open inside
            // another. Forge's parser also reads other letters, such as D for decimals, and nested
            // categories. In this stub, a line using either makes the whole file count as
            // unreadable, so it is set aside as .errored.
            if (category == null || line.length() < 3 || line.charAt(1) != ':' || "IBS".indexOf(line.charAt(0)) < 0) {
                throw new IllegalArgumentException("Unreadable line: " + raw);
            }
            String rest = line.substring(2);
            Property property;
            int equals = rest.indexOf('=');
            if (rest.endsWith("<")) {
                list = new Property(line.charAt(0), true, Property.listOf());
                category.put(rest.substring(0, rest.length() - 1).trim(), list);
                property = list;
            } else if (equals > 0) {
                property = new Property(line.charAt(0), false, Property.listOf(rest.substring(equals + 1).trim()));
                category.put(rest.substring(0, equals).trim(), property);
            } else {
                throw new IllegalArgumentException("Unreadable line: " + raw);
            }
            property.comment = comment.length() == 0 ? null : comment.toString();
            comment.setLength(0);
        }
        if (category != null || list != null) {
            throw new IllegalArgumentException("The file ends inside a category or a list");
        }
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, 'I', false, String.valueOf(defaultValue));
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, 'B', false, String.valueOf(defaultValue));
    }

    public Property get(String category, String key, int[] defaultValues) {
        return get(category, key, 'I', true, Arrays.stream(defaultValues).mapToObj(String::valueOf).toArray(String[]::new));
    }

    public Property get(String category, String key, String[] defaultValues) {
        return get(category, key, 'S', true, defaultValues);
    }

    /** The key's property, added with the default when absent. */
    private Property get(String category, String key, char type, boolean list, String... defaults) {
        Map<String, Property> properties = categories.computeIfAbsent(category, name -> new LinkedHashMap<>());
        Property property = properties.get(key);
        if (property == null) {
            property = new Property(type, list, Property.listOf(defaults));
            properties.put(key, property);
            changed = true;
        }
        property.defaults = defaults;
        return property;
    }

    /** The key's property in any category, or null. */
    public Property find(String key) {
        for (Map<String, Property> properties : categories.values()) {
            if (properties.containsKey(key)) return properties.get(key);
        }
        return null;
    }

    /** Whether a key was added since the file was read or saved. */
    public boolean hasChanged() {
        // Here only a key added through get sets this flag, and Property.set leaves it alone. In
        // Forge, changing a property's value also makes hasChanged return true.
        return changed;
    }

    public void save() {
        StringBuilder out = new StringBuilder("# Configuration file\n\n");
        for (Map.Entry<String, Map<String, Property>> category : categories.entrySet()) {
            out.append(category.getKey()).append(" {\n\n");
            for (Map.Entry<String, Property> entry : category.getValue().entrySet()) {
                Property property = entry.getValue();
                if (property.comment != null) {
                    for (String line : property.comment.split("\n")) {
                        out.append("    # ").append(line).append('\n');
                    }
                }
                out.append("    ").append(property.type).append(':').append(entry.getKey());
                if (property.isList) {
                    out.append(" <\n");
                    for (String value : property.values) {
                        out.append("        ").append(value).append('\n');
                    }
                    out.append("     >\n\n");
                } else {
                    out.append('=').append(property.values.get(0)).append("\n\n");
                }
            }
            out.append("}\n\n");
        }
        try {
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException unwritable) {
            throw new UncheckedIOException(unwritable);
        }
        changed = false;
    }
}

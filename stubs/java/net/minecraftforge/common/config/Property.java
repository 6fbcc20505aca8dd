// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.common.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One setting of a configuration file; a value it can't read gives the default. */
public class Property {
    /** I for whole numbers, B for switches, S for text. */
    public final char type;
    public final boolean isList;
    public final List<String> values;
    public String comment;
    String[] defaults = new String[0];

    Property(char type, boolean isList, List<String> values) {
        this.type = type;
        this.isList = isList;
        this.values = values;
    }

    /** Takes the text as the value; a list takes its comma-separated entries. */
    public void set(String text) {
        values.clear();
        for (String entry : isList ? text.split(",") : new String[] { text }) {
            if (!isList || !entry.trim().isEmpty()) values.add(entry.trim());
        }
    }

    public int getInt() {
        try {
            return Integer.parseInt(values.get(0));
        } catch (RuntimeException unreadable) {
            return Integer.parseInt(defaults[0]);
        }
    }

    public boolean getBoolean() {
        String value = values.isEmpty() ? "" : values.get(0);
        return "true".equalsIgnoreCase(value) || !"false".equalsIgnoreCase(value) && Boolean.parseBoolean(defaults[0]);
    }

    public int[] getIntList() {
        List<String> read = values;
        int[] numbers = new int[read.size()];
        try {
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = Integer.parseInt(read.get(i));
            }
            return numbers;
        } catch (NumberFormatException unreadable) {
            return Arrays.stream(defaults).mapToInt(Integer::parseInt).toArray();
        }
    }

    public String[] getStringList() {
        return values.toArray(new String[0]);
    }

    static List<String> listOf(String... entries) {
        return new ArrayList<>(Arrays.asList(entries));
    }
}

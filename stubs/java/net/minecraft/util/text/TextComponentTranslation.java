// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.util.text;

import java.util.HashMap;
import java.util.Map;

/** Shown through the loaded lang files, as the client shows it; a key they lack shows as the key. */
public class TextComponentTranslation implements ITextComponent {
    /** Filled by the stand-in from each mod's assets/<modid>/lang/en_us.lang. */
    public static final Map<String, String> LANG = new HashMap<>();

    private final String key;
    private final Object[] args;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public String text() {
        String format = LANG.get(key);
        return format == null ? key : String.format(format, args);
    }
}

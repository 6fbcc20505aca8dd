// Stand-in (stubs/) for Minecraft 1.12.2: reads a mod's assets from the class path, as the client does.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.client.model.ModelLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

final class Assets {
    private static final Logger LOGGER = LogManager.getLogger("minecraft");

    /** Reads assets/<modid>/lang/en_us.lang ("key=text" lines) into the translations. */
    static void loadLang(String modid) throws IOException {
        InputStream in = Assets.class.getClassLoader().getResourceAsStream("assets/" + modid + "/lang/en_us.lang");
        if (in == null) {
            return;
        }
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                int equals = line.indexOf('=');
                // Only en_us is read here, while the game also loads the chosen language over it.
                if (!line.startsWith("#") && equals > 0) {
                    TextComponentTranslation.LANG.put(line.substring(0, equals), line.substring(equals + 1));
                }
            }
        }
    }

    /**
     * Loads the inventory model of each item that ModelLoader was given, and each block's states, their models,
     * textures and name, logging what was loaded or an error that names what is missing.
     */
    static void loadModels(Collection<Block> blocks) {
        for (ModelResourceLocation model : ModelLoader.MODELS.values()) {
            if (loadModel(new ResourceLocation(model.getNamespace(), "item/" + model.getPath()))) {
                LOGGER.info("Loaded the {} model {}", model.getVariant(), model);
            }
        }
        for (Block block : blocks) {
            ResourceLocation id = block.getRegistryName();
            String file = "assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json";
            JsonObject blockstate = readJson(file);
            if (blockstate == null) {
                continue;
            }
            JsonObject variants = blockstate.getAsJsonObject("variants");
            // Only a "variants" object is read, so a blockstate written with "multipart", which
            // the game accepts, is reported as having no variant for each state.
            boolean complete = variants != null;
            for (IBlockState state : block.getBlockState().states()) {
                String key = state.variant().isEmpty() ? "normal" : state.variant();
                JsonElement variant = variants == null ? null : variants.get(key);
                if (variant == null) {
                    LOGGER.error("{} has no variant {}", file, key);
                    complete = false;
                    continue;
                }
                // Of a variant array only the first entry's model is checked, while the game picks
                // among all the entries by weight.
                JsonObject chosen = variant.isJsonArray() ? variant.getAsJsonArray().get(0).getAsJsonObject()
                        : variant.getAsJsonObject();
                ResourceLocation model = new ResourceLocation(chosen.get("model").getAsString());
                complete &= loadModel(new ResourceLocation(model.getNamespace(), "block/" + model.getPath()));
            }
            if (complete) {
                LOGGER.info("Loaded the blockstate {} from {}", id, file);
            }
            String name = TextComponentTranslation.LANG.get(block.getTranslationKey() + ".name");
            if (name == null) {
                LOGGER.error("The lang file has no name for {} under {}.name", id, block.getTranslationKey());
            } else {
                LOGGER.info("The block {} is named {}", id, name);
            }
        }
    }

    /** A model file with its mod's parents and textures; the game's own are taken as present. */
    private static boolean loadModel(ResourceLocation model) {
        if ("minecraft".equals(model.getNamespace())) {
            return true;
        }
        JsonObject json = readJson("assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json");
        if (json == null) {
            return false;
        }
        boolean complete = !json.has("parent") || loadModel(new ResourceLocation(json.get("parent").getAsString()));
        JsonObject textures = json.has("textures") ? json.getAsJsonObject("textures") : new JsonObject();
        for (Map.Entry<String, JsonElement> texture : textures.entrySet()) {
            ResourceLocation image = new ResourceLocation(texture.getValue().getAsString());
            String file = "assets/" + image.getNamespace() + "/textures/" + image.getPath() + ".png";
            if (!"minecraft".equals(image.getNamespace()) && Assets.class.getClassLoader().getResource(file) == null) {
                LOGGER.error("Missing texture file {}", file);
                complete = false;
            }
        }
        return complete;
    }

    private static JsonObject readJson(String file) {
        InputStream in = Assets.class.getClassLoader().getResourceAsStream(file);
        if (in == null) {
            LOGGER.error("Missing model file {}", file);
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException | RuntimeException unreadable) {
            LOGGER.error("Could not read {}", file, unreadable);
            return null;
        }
    }

    private Assets() {
    }
}

// Stand-in (stubs/) for Forge 1.12.2: finds the mod by its annotations and calls it, as Forge does.
package standin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.relauncher.Side;

/** The loaded mods: each @Mod class's instance, its id and its @Mod.EventHandler methods. */
final class ModLoader {
    final List<Object> mods = new ArrayList<>();
    final List<String> modIds = new ArrayList<>();

    /**
     * Finds the annotated classes among the compiled classes on the class path, constructs each @Mod class,
     * syncs each @Config class with its file, and registers each @Mod.EventBusSubscriber for this side.
     */
    static ModLoader load(boolean client) throws IOException, ReflectiveOperationException {
        ModLoader loader = new ModLoader();
        List<Class<?>> found = compiledClasses();
        for (Class<?> type : found) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                loader.mods.add(type.getConstructor().newInstance());
                loader.modIds.add(mod.modid());
                Assets.loadLang(mod.modid());
            }
        }
        for (Class<?> type : found) {
            Config config = type.getAnnotation(Config.class);
            if (config != null) {
                ConfigManager.register(config.modid(), type);
                ConfigManager.sync(config.modid(), Config.Type.INSTANCE);
            }
        }
        for (Class<?> type : found) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (client || Arrays.asList(subscriber.value()).contains(Side.SERVER))) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
        return loader;
    }

    /** Every class compiled into a folder of the class path, loaded without being initialised. */
    private static List<Class<?>> compiledClasses() throws IOException {
        ClassLoader classLoader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL root : Collections.list(classLoader.getResources(""))) {
            if (!"file".equals(root.getProtocol())) {
                continue;
            }
            Path folder;
            try {
                folder = Paths.get(root.toURI());
            } catch (URISyntaxException unreadable) {
                throw new IOException(unreadable);
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(folder)) {
                files = walk.filter(file -> file.toString().endsWith(".class")).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                String relative = folder.relativize(file).toString();
                String name = relative.substring(0, relative.length() - ".class".length()).replace(File.separatorChar, '.');
                try {
                    classes.add(Class.forName(name, false, classLoader));
                } catch (ClassNotFoundException | LinkageError unloadable) {
                    // Not a class this loader can use; Forge passes such files over too.
                }
            }
        }
        return classes;
    }

    /** Calls each mod's @Mod.EventHandler methods that take this event. */
    void call(Object event) throws ReflectiveOperationException {
        for (Object mod : mods) {
            for (Method method : mod.getClass().getMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(mod, event);
                    } catch (InvocationTargetException failure) {
                        if (failure.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) failure.getCause();
                        }
                        throw failure;
                    }
                }
            }
        }
    }
}

// Stand-in for FML's mod discovery: finds mods by META-INF/neoforge.mods.toml, constructs each
// @Mod class and registers the mod's @EventBusSubscriber classes on the game bus.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    /**
     * Only the first modId in a mods.toml is taken, while FML accepts several [[mods]] entries per
     * file.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final String TOML = "META-INF/neoforge.mods.toml";

    /** The root folder (or opened jar) of every mod found, for reading its data/ files. */
    private static final List<Path> roots = new ArrayList<>();
    private static final List<String> modIds = new ArrayList<>();
    /** Subscribers go on the static game bus once per JVM, as in one game process. */
    private static boolean subscribed = false;
    private static ClassLoader loader;

    private ModLoader() {
    }

    public static List<Path> getModRoots() {
        return Collections.unmodifiableList(roots);
    }

    /**
     * Finds every mod on the class path (and in the given jars), constructs its @Mod class and,
     * the first time, registers its subscribers.
     */
    public static void loadMods(List<Path> extraJars) {
        try {
            if (!subscribed) {
                ClassLoader parent = Thread.currentThread().getContextClassLoader();
                for (URL url : Collections.list(parent.getResources(TOML))) {
                    if (url.getProtocol().equals("jar")) {
                        String jar = url.getPath().substring(0, url.getPath().indexOf("!/"));
                        addRoot(FileSystems.newFileSystem(Path.of(new URL(jar).toURI()), (ClassLoader) null).getPath("/"));
                    } else {
                        addRoot(Path.of(url.toURI()).getParent().getParent());
                    }
                }
                List<URL> urls = new ArrayList<>();
                for (Path jar : extraJars) {
                    addRoot(FileSystems.newFileSystem(jar, (ClassLoader) null).getPath("/"));
                    urls.add(jar.toUri().toURL());
                }
                loader = new URLClassLoader(urls.toArray(new URL[0]), parent);
            }
            // One bus is shared by every mod and made anew on each call, whereas in FML each mod
            // has its own bus.
            IEventBus modBus = BusBuilder.builder().build();
            for (int i = 0; i < roots.size(); i++) {
                loadMod(roots.get(i), modIds.get(i), loader, modBus);
            }
            subscribed = true;
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load mods", e);
        }
    }

    private static void addRoot(Path root) throws IOException {
        String toml = Files.readString(root.resolve(TOML), StandardCharsets.UTF_8);
        Matcher m = MOD_ID.matcher(toml);
        if (!m.find()) throw new IllegalStateException("No modId in " + root.resolve(TOML));
        roots.add(root);
        modIds.add(m.group(1));
    }

    private static void loadMod(Path root, String modId, ClassLoader loader, IEventBus modBus) throws Exception {
        List<String> classNames;
        try (Stream<Path> files = Files.walk(root)) {
            classNames = files.map(root::relativize).map(Path::toString)
                    .filter(p -> p.endsWith(".class") && !p.startsWith("META-INF"))
                    .map(p -> p.substring(0, p.length() - 6).replace('/', '.').replace('\\', '.'))
                    .sorted()
                    .toList();
        }
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames) {
            Class<?> cls = Class.forName(name, false, loader);
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = cls;
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) subscribers.add(cls);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root);
        try {
            // Only an IEventBus-only or no-argument constructor is tried; FML can also inject
            // ModContainer and Dist.
            modClass.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (NoSuchMethodException e) {
            modClass.getConstructor().newInstance();
        }
        if (subscribed) return;
        for (Class<?> cls : subscribers) {
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            (sub.bus() == EventBusSubscriber.Bus.GAME ? NeoForge.EVENT_BUS : modBus).register(cls);
        }
    }
}

// Stand-in for Minecraft's ServerAdvancementManager: reads every mod's data/<ns>/advancement/*.json.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager(List<Path> dataRoots) {
        for (Path root : dataRoots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve("advancement");
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.list(dir)) {
                        // Only files directly inside the advancement folder are read here, so an
                        // advancement in a subfolder, as Minecraft allows, is never loaded.
                        for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                            load(stripSlash(ns.getFileName().toString()), file);
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Failed to read advancements under " + data, e);
            }
        }
    }

    private static String stripSlash(String name) {
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    private void load(String namespace, Path file) throws IOException {
        String name = file.getFileName().toString();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name.substring(0, name.length() - 5));
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            String title = id.toString();
            boolean announce = true;
            if (json.has("display")) {
                JsonObject display = json.getAsJsonObject("display");
                JsonElement t = display.get("title");
                if (t != null) title = t.isJsonObject() && t.getAsJsonObject().has("text")
                        ? t.getAsJsonObject().get("text").getAsString() : t.getAsString();
                if (display.has("announce_to_chat")) announce = display.get("announce_to_chat").getAsBoolean();
            } else {
                announce = false;
            }
            // Only the criterion names are kept; requirements, parent and rewards are dropped,
            // unlike Minecraft, where the requirements decide when an advancement is done.
            List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
            advancements.put(id, new AdvancementHolder(id, title, announce, criteria));
        }
    }

    /** Null for an unknown id. */
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}

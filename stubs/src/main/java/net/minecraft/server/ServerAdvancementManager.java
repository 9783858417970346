// Stand-in for Minecraft's ServerAdvancementManager: only the members this mod calls.
package net.minecraft.server;

import com.google.gson.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;
import net.minecraft.advancements.*;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private static final Pattern FILE = Pattern.compile("data/([^/]+)/advancement/(.+)\\.json");
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        try {
            for (URL root : Collections.list(getClass().getClassLoader().getResources("data"))) {
                // Only classpath directories are scanned, so advancements inside jars are skipped,
                // unlike the game's data packs.
                if (!root.getProtocol().equals("file")) continue;
                Path base = Path.of(root.toURI()).getParent();
                try (Stream<Path> walk = Files.walk(base.resolve("data"))) {
                    for (Path file : walk.toList()) {
                        Matcher m = FILE.matcher(base.relativize(file).toString().replace('\\', '/'));
                        if (!m.matches()) continue;
                        JsonObject criteria = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("criteria");
                        Map<String, String> triggers = new LinkedHashMap<>();
                        // Only each criterion's trigger name is kept; conditions, rewards and
                        // display are dropped.
                        criteria.keySet().forEach(name -> triggers.put(name, criteria.getAsJsonObject(name).get("trigger").getAsString()));
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2));
                        advancements.put(id, new AdvancementHolder(id, new Advancement(triggers)));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}

// Stand-in for Minecraft 1.21.1, not the real game: the client's en_us strings, read from every
// loaded namespace's assets/<namespace>/lang/en_us.json.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Language {
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
    }

    /**
     * Built anew on each call, so strings of mods loaded since are found.
     */
    public static Language getInstance() {
        Language language = new Language();
        BuiltInRegistries.ITEM.keySet().stream().map(ResourceLocation::getNamespace).distinct().forEach(language::load);
        return language;
    }

    private void load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(entry -> strings.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the lang file of " + namespace, e);
        }
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}

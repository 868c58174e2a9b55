// Stand-in for NeoForge 21.1's loader (FML), not the real one. It finds every mod on the class
// path by its META-INF/neoforge.mods.toml, builds each mod's @Mod class with a mod event bus,
// registers the @EventBusSubscriber classes of that mod file on it (client ones too: client and
// server share one process), posts a RegisterEvent for each registry in the game's order, then
// RegisterCapabilitiesEvent, RegisterMenuScreensEvent and EntityRenderersEvent.RegisterRenderers,
// and last fills the creative tabs. Mods load once per process.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([a-z][a-z0-9_]*)\"");
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();

    private ModLoader() {
    }

    /**
     * Loads every mod on the class path, the first time it is called; returns the ids of the
     * loaded mods, in the order they loaded.
     */
    public static synchronized List<String> loadMods() {
        if (!MOD_BUSES.isEmpty()) return List.copyOf(MOD_BUSES.keySet());
        Bootstrap.bootStrap();
        try {
            for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources(MODS_TOML))) {
                loadModFile(toml);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRATION_ORDER) {
            post(() -> new RegisterEvent(registry.key(), registry));
        }
        post(RegisterCapabilitiesEvent::new);
        post(RegisterMenuScreensEvent::new);
        post(EntityRenderersEvent.RegisterRenderers::new);
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(false, null);
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            BuiltInRegistries.CREATIVE_MODE_TAB.get(id).buildContents(parameters);
        }
        return List.copyOf(MOD_BUSES.keySet());
    }

    private static void post(Supplier<? extends Event> event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event.get()));
    }

    private static void loadModFile(URL toml) throws IOException {
        String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the [[mods]] tables name this file's mods; the dependency tables name others.
        List<String> modIds = new ArrayList<>();
        String table = "";
        for (String line : text.split("\\R")) {
            if (line.startsWith("[")) table = line.trim();
            Matcher matcher = MOD_ID.matcher(line);
            if (table.equals("[[mods]]") && matcher.find()) modIds.add(matcher.group(1));
        }
        if (modIds.isEmpty()) throw new IllegalStateException(toml + " names no modId");

        List<Class<?>> classes = scanClasses(toml);
        for (String modId : modIds) {
            IEventBus modBus = BusBuilder.builder().build();
            MOD_BUSES.put(modId, modBus);
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                String owner = subscriber == null ? "" : subscriber.modid().isEmpty() ? modIds.get(0) : subscriber.modid();
                if (subscriber != null && subscriber.bus() == EventBusSubscriber.Bus.MOD && owner.equals(modId)) {
                    modBus.register(type);
                }
            }
            Class<?> modClass = classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + toml));
            try {
                modClass.getConstructor(IEventBus.class).newInstance(modBus);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + modId, e);
            }
        }
    }

    /**
     * Every class in the class path folder that holds the mods file, loaded without running its
     * static initialisers.
     */
    private static List<Class<?>> scanClasses(URL toml) throws IOException {
        Path root;
        try {
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IllegalStateException("Mods are loaded from class path folders only: " + toml, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                name = name.substring(0, name.length() - ".class".length());
                if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
                try {
                    classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    throw new IllegalStateException("Cannot load " + name, e);
                }
            }
        }
        return classes;
    }
}

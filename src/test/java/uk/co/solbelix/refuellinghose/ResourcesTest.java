/*
 * Checks the mod's resource files against its registered blocks and items: blockstate variants and
 * their models with textures, the English names, and the loot tables with the pickaxe tag. The
 * static initializer fills the registries before any test reads them. open, json and asset read
 * classpath resources and fail the test with the path when a file is absent. checkModel follows a
 * model's parent chain.
 */
package uk.co.solbelix.refuellinghose;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;

/**
 * The mod's models, names, textures and drops are there for every block and item it registers.
 */
class ResourcesTest {
    static {
        // A static initializer runs once when the class is first used, before any test method
        // reads the registries.
        ModLoader.loadMods();
    }

    private static InputStream open(String path) {
        // The leading slash makes the path absolute from the classpath root instead of relative to
        // this class's package.
        InputStream in = ResourcesTest.class.getResourceAsStream("/" + path);
        // The path is the failure message, so a missing file is named in the report.
        assertNotNull(in, path);
        return in;
    }

    private static JsonObject json(String path) {
        return JsonParser.parseReader(new InputStreamReader(open(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String asset(String kind, String id, String extension) {
        ResourceLocation location = ResourceLocation.parse(id);
        // For example asset("models", "refuellinghose:item/pump_reel", ".json") gives
        // "assets/refuellinghose/models/item/pump_reel.json".
        return "assets/" + location.getNamespace() + "/" + kind + "/" + location.getPath() + extension;
    }

    /**
     * A model of the mod's own, with its textures and its parent's, all present.
     */
    private static void checkModel(String id) throws IOException {
        // Models in another namespace are not checked, and following their parents stops here.
        if (!id.startsWith("refuellinghose:")) return;
        JsonObject model = json(asset("models", id, ".json"));
        if (model.has("textures")) {
            for (var texture : model.getAsJsonObject("textures").entrySet()) {
                String name = texture.getValue().getAsString();
                // A value starting with "#" points to another texture variable in the model, not
                // to a file, so it is skipped; ImageIO.read returns null for data it cannot
                // decode, and that fails too.
                if (!name.startsWith("#")) assertNotNull(ImageIO.read(open(asset("textures", name, ".png"))), name);
            }
        }
        if (model.has("parent")) checkModel(model.get("parent").getAsString());
    }

    @Test
    void everyBlockStateHasAModelWithItsTextures() throws IOException {
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            if (!id.getNamespace().equals("refuellinghose")) continue;
            // Each of the mod's blocks has to have a blockstate file with a "variants" object.
            JsonObject variants = json(asset("blockstates", id.toString(), ".json")).getAsJsonObject("variants");
            Block block = BuiltInRegistries.BLOCK.get(id);
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                // Properties are compared as sets, so a variant keyed "running=false,facing=north"
                // matches a state whose string reads "facing=north,running=false".
                Set<String> values = Set.of(state.getPropertiesString().split(","));
                List<JsonElement> matches = variants.entrySet().stream()
                    .filter(variant -> Set.of(variant.getKey().split(",")).equals(values)).map(variant -> variant.getValue()).toList();
                // Exactly one variant must match each possible state; a state with no variant or
                // with two fails, and the state is named.
                assertEquals(1, matches.size(), state.toString());
                checkModel(matches.get(0).getAsJsonObject().get("model").getAsString());
            }
        }
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            // Item models are looked up by the path item/<id>, whether or not the item places a
            // block.
            if (id.getNamespace().equals("refuellinghose")) checkModel("refuellinghose:item/" + id.getPath());
        }
        // The entity texture is checked on its own, because no block or item model leads to it.
        assertNotNull(ImageIO.read(open("assets/refuellinghose/textures/entity/refuelling_hose.png")));
    }

    @Test
    void everyBlockItemEntityAndTheTabHasAName() {
        JsonObject names = json("assets/refuellinghose/lang/en_us.json");
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (!id.getNamespace().equals("refuellinghose")) continue;
            Item item = BuiltInRegistries.ITEM.get(id);
            // A BlockItem is named by its block's key, so a BlockItem for block pump_reel is
            // looked up as block.refuellinghose.pump_reel; any other item uses
            // item.refuellinghose.<id>.
            String key = item instanceof BlockItem blockItem
                ? "block.refuellinghose." + BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).getPath()
                : "item.refuellinghose." + id.getPath();
            assertTrue(names.has(key), key);
        }
        // The dock has no item among the mod's items, so the loop above never reaches its name,
        // and it is checked here.
        assertTrue(names.has("block.refuellinghose.pump_control_dock"));
        assertTrue(names.has("entity.refuellinghose.pickup_nozzle_entity"));
        // An untranslated key comes back unchanged from getString, so a different string shows
        // that the tab's name was found in the language data.
        assertNotEquals("itemGroup.refuellinghose", Component.translatable("itemGroup.refuellinghose").getString());
    }

    @Test
    void reelAndNozzleDropThemselvesAndArePickaxeBlocks() {
        for (String block : List.of("pump_reel", "pickup_nozzle")) {
            // Only the first entry of the first pool is read; its name has to be the block itself.
            JsonObject entry = json("data/refuellinghose/loot_table/blocks/" + block + ".json")
                .getAsJsonArray("pools").get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
            assertEquals("refuellinghose:" + block, entry.get("name").getAsString());
            // The tag check is a substring test on the JSON text of the tag's values array.
            assertTrue(json("data/minecraft/tags/block/mineable/pickaxe.json").getAsJsonArray("values").toString().contains("refuellinghose:" + block));
        }
    }
}

// Stand-in for Minecraft 1.21.1, not the real game: a text shown to a player, plain or translated.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static Component literal(String text) {
        return new Text(text, false);
    }

    /**
     * Resolved through the loaded lang files when read; an unknown key reads as itself.
     */
    static Component translatable(String key) {
        return new Text(key, true);
    }

    record Text(String text, boolean translated) implements Component {
        @Override
        public String getString() {
            return translated ? Language.getInstance().getOrDefault(text) : text;
        }
    }
}

// Stand-in for Minecraft's Component: a piece of (possibly translated) text with a style and appended siblings.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.List;

public interface Component {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** The plain text: these contents, then every sibling's text. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().getString());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    /**
     * Copies siblings recursively, unlike Minecraft's copy, which puts the same sibling objects
     * into a new list.
     */
    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        for (Component sibling : getSiblings()) {
            copy.append(sibling.copy());
        }
        return copy;
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

}

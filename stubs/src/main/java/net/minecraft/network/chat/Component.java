// Stand-in for Minecraft's Component: only the members this mod calls.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.util.*;
import net.minecraft.core.HolderLookup;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(key, fallback, args);
    }

    class Serializer {
        /**
         * The registries argument is ignored, and click and hover events never appear because this
         * Style does not keep them.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) { return tree(component).toString(); }

        private static JsonObject tree(Component c) {
            MutableComponent m = (MutableComponent) c;
            JsonObject o = new JsonObject();
            o.addProperty(m.args == null ? "text" : "translate", m.text);
            o.addProperty("fallback", m.fallback);
            o.addProperty("color", m.style.color() == null ? null : m.style.color().name().toLowerCase(Locale.ROOT));
            o.addProperty("bold", m.style.bold());
            o.addProperty("italic", m.style.italic());
            o.addProperty("underlined", m.style.underlined());
            o.entrySet().removeIf(e -> e.getValue().isJsonNull());
            if (m.args != null && m.args.length > 0) {
                o.add("with", array(Arrays.asList(m.args)));
            }
            if (!m.siblings.isEmpty()) {
                o.add("extra", array(m.siblings));
            }
            return o;
        }

        private static JsonArray array(Iterable<?> items) {
            JsonArray out = new JsonArray();
            items.forEach(a -> out.add(a instanceof Component c ? tree(c) : new JsonPrimitive(String.valueOf(a))));
            return out;
        }
    }
}

// Stand-in for the host (Minecraft): a chat component with style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    /** The client language: every assets/<ns>/lang/en_us.json on the classpath, read on first use. */
    private static Map<String, String> language;
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    /** The translation key, or null for a literal. */
    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131157_(f); return this; }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }

    @Override public String getString() {
        StringBuilder b = new StringBuilder();
        b.append(text != null ? text : translate());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    /** The key's en_us text with %s (or %1$s) filled from the args in order; the bare key when absent, the text as it is when the args do not fit. */
    private String translate() {
        String format = language().getOrDefault(key, key);
        StringBuilder b = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int end = 0, next = 0;
        try {
            while (m.find()) {
                b.append(format, end, m.start());
                end = m.end();
                if (m.group(2).equals("%")) b.append('%');
                else if (!m.group(2).equals("s")) return format;
                else {
                    Object arg = args[m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++];
                    b.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            return format;
        }
        return b.append(format.substring(end)).toString();
    }

    /**
     * The map is built once and never refreshed, while Minecraft's language follows the chosen
     * language and reloads with resource packs.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (List<Resource> packs : new ResourceManager("assets").m_214160_("lang", id -> id.m_135815_().equals("lang/en_us.json")).values())
                for (Resource pack : packs) {
                    try (Reader r = pack.m_215508_()) {
                        JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
        }
        return language;
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, key, style, siblings); }
    @Override public String toString() { return getString(); }
}

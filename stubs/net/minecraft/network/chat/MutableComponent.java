// Stand-in for Minecraft's MutableComponent: a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /**
     * Any letter after % takes an argument here, while Minecraft's translation accepts only %s and
     * %%.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static Map<String, String> language;
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return Collections.unmodifiableList(siblings); }

    @Override
    public MutableComponent m_6879_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String literal) {
        return m_7220_(Component.m_237113_(literal));
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    /** This component's own text: a literal's text, or the translation of the key; the key with its arguments when there is none. */
    public String ownText() {
        if (key == null) return text;
        String pattern = language().get(key);
        if (pattern == null) {
            // A key with no translation shows as key(arg, ...) here, while Minecraft shows only
            // the key and drops its arguments.
            if (args.length == 0) return key;
            StringBuilder sb = new StringBuilder(key).append('(');
            for (int i = 0; i < args.length; i++) sb.append(i > 0 ? ", " : "").append(argText(args[i]));
            return sb.append(')').toString();
        }
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index >= 0 && index < args.length ? argText(args[index]) : "";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    @Override
    public String toString() { return getString(); }

    /** The en_us strings of every assets/<namespace>/lang/en_us.json on the classpath, read once. */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader loader = MutableComponent.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("assets");
            Set<String> namespaces = new LinkedHashSet<>();
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(url.toURI()))) {
                        dirs.filter(Files::isDirectory).forEach(d -> namespaces.add(d.getFileName().toString()));
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    for (Enumeration<JarEntry> e = jar.getJarFile().entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.startsWith("assets/") && name.endsWith("/lang/en_us.json")) namespaces.add(name.split("/")[1]);
                    }
                }
            }
            for (String ns : namespaces) {
                Enumeration<URL> files = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStreamReader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        json.entrySet().forEach(en -> map.put(en.getKey(), en.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        language = map;
        return map;
    }
}

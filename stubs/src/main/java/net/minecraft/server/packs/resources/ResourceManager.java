// Stand-in for the host (Minecraft): the server data packs = every data/ folder on the classpath (directories and jars); or the client's assets/.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceManager implements ResourceProvider {
    /** "ns:path" under data/ (or assets/) → every pack's copy, lowest pack first. */
    private final Map<ResourceLocation, List<Resource>> files = new TreeMap<>();
    private final String type;

    public ResourceManager() {
        this("data");
    }

    /** type "data" (server) or "assets" (client). */
    public ResourceManager(String type) {
        this.type = type;
        // Packs in this stub are the classpath roots, in classpath order, unlike Minecraft, which
        // builds its packs from the enabled data packs.
        for (Path root : classpathRoots(type)) {
            try {
                if (Files.isDirectory(root)) scanDir(root);
                else if (Files.isRegularFile(root)) scanJar(root);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    private void add(String pack, String entry, URL url) {
        // entry: <type>/<ns>/<path>
        String[] parts = entry.split("/", 3);
        if (parts.length < 3 || parts[2].isEmpty() || parts[2].endsWith("/")) return;
        ResourceLocation id = ResourceLocation.m_135820_(parts[1] + ":" + parts[2]);
        if (id != null) files.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack, url));
    }

    private void scanDir(Path root) throws IOException {
        Path data = root.resolve(type);
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> s = Files.walk(data)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
                add(root.toString(), root.relativize(p).toString().replace(File.separatorChar, '/'), p.toUri().toURL());
        }
    }

    private void scanJar(Path jar) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries()))
                if (!e.isDirectory() && e.getName().startsWith(type + "/"))
                    add(jar.toString(), e.getName(), new URL("jar:" + jar.toUri() + "!/" + e.getName()));
        }
    }

    /** Classpath entries, with the Class-Path of manifest-only jars (as test runners use) followed. */
    static Set<Path> classpathRoots(String type) {
        Set<Path> roots = new LinkedHashSet<>();
        Deque<Path> todo = new ArrayDeque<>();
        for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!e.isEmpty()) todo.add(Paths.get(e).toAbsolutePath().normalize());
        try {
            for (URL u : Collections.list(ResourceManager.class.getClassLoader().getResources(type))) {
                if (u.getProtocol().equals("file")) todo.add(Paths.get(u.toURI()).getParent());
                else if (u.getProtocol().equals("jar")) todo.add(Paths.get(new URL(u.getPath().substring(0, u.getPath().indexOf("!/"))).toURI()));
            }
        } catch (Exception ignored) {
        }
        while (!todo.isEmpty()) {
            Path p = todo.poll();
            if (!roots.add(p) || !Files.isRegularFile(p)) continue;
            try (JarFile jar = new JarFile(p.toFile())) {
                Manifest m = jar.getManifest();
                String cp = m == null ? null : m.getMainAttributes().getValue("Class-Path");
                if (cp != null) for (String e : cp.trim().split("\\s+"))
                    if (!e.isEmpty()) todo.add(Paths.get(p.getParent().toUri().resolve(e)).normalize());
            } catch (Exception ignored) {
            }
        }
        return roots;
    }

    /** Files under <type>/<ns>/<dir>/ whose id passes the filter; the top pack wins. */
    public Map<ResourceLocation, Resource> m_214159_(String dir, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        m_214160_(dir, filter).forEach((k, v) -> out.put(k, v.get(v.size() - 1)));
        return out;
    }

    /** Like m_214159_ but with every pack's copy, lowest first (tags merge them). */
    public Map<ResourceLocation, List<Resource>> m_214160_(String dir, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>();
        String prefix = dir + "/";
        files.forEach((id, list) -> {
            if (id.m_135815_().startsWith(prefix) && filter.test(id)) out.put(id, list);
        });
        return out;
    }

    @Override public Optional<Resource> m_213713_(ResourceLocation id) {
        List<Resource> l = files.get(id);
        return l == null ? Optional.empty() : Optional.of(l.get(l.size() - 1));
    }
}

// Stand-in for Minecraft's ResourceManager (the host; not served by any registry): the server's data/ resources, read
// from the classpath (the mod's jar stands in for the enabled datapacks).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** Every data/<namespace>/<folder>/**<suffix> file, keyed namespace:folder/path, with its text. */
    public Map<ResourceLocation, String> listResources(String folder, String suffix) {
        Map<ResourceLocation, String> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = getClass().getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!url.getProtocol().equals("file")) continue;
                Path data = Path.of(url.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path f : files.filter(p -> p.toString().endsWith(suffix)).toList())
                                out.put(new ResourceLocation(ns.getFileName().toString(), folder + "/" + dir.relativize(f).toString().replace('\\', '/')), Files.readString(f));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}

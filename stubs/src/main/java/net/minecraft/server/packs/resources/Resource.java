// Stand-in for the host (Minecraft): one file of a data pack on the classpath.
package net.minecraft.server.packs.resources;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String sourcePackId;
    private final URL url;

    public Resource(String sourcePackId, URL url) { this.sourcePackId = sourcePackId; this.url = url; }

    public String m_215506_() { return sourcePackId; }
    public InputStream m_215507_() throws IOException { return url.openStream(); }
    public BufferedReader m_215508_() throws IOException { return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8)); }
}

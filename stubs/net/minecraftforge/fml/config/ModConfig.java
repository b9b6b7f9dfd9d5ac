// Stand-in for FML's ModConfig (Forge is the host; not served by any registry): a registered spec and its file.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private final String modId;
    private Path path;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }
    public String getModId() { return modId; }
    public Path getFullPath() { return path; }

    /** Reads the file in dir, writing defaults for what it lacks, as FML's config tracker does. */
    public void load(Path dir) {
        path = dir.resolve(fileName);
        spec.load(path);
    }
}

// Stand-in for Minecraft's ResourceManager (the host; not served by any registry): the loaded data packs, asked by folder
// for their JSON files (id namespace:path-without-.json).
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Map<ResourceLocation, JsonElement> json(String directory);
}

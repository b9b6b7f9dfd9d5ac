// Stand-in for TaCZ's CrawlKey (another mod; not served by any registry): the crawl key binding.
package com.tacz.guns.client.input;

import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

public class CrawlKey {
    public static final KeyMapping CRAWL_KEY = new KeyMapping("key.tacz.crawl.desc", GLFW.GLFW_KEY_C, "key.category.tacz");
}

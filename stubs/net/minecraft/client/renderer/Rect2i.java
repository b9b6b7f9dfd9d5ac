// Stand-in for Minecraft's Rect2i (the host; not served by any registry): a screen rectangle.
package net.minecraft.client.renderer;

public record Rect2i(int x, int y, int width, int height) {}

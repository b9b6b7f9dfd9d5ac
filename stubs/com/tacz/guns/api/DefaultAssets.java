// Stand-in for TaCZ's DefaultAssets (not served by any registry): the empty attachment id.
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

public final class DefaultAssets {
    public static final ResourceLocation EMPTY_ATTACHMENT_ID = new ResourceLocation("tacz", "empty");

    private DefaultAssets() {}

    public static boolean isEmptyAttachmentId(ResourceLocation id) { return id == null || EMPTY_ATTACHMENT_ID.equals(id); }
}

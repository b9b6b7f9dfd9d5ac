// Stand-in for the Mixin library's @Pseudo (not served by any registry; nothing weaves here): the attributes this mod uses.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Pseudo {}

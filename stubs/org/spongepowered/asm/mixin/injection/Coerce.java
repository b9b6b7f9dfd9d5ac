// Stand-in for the Mixin library's @Coerce (not served by any registry; nothing weaves here): the attributes this mod uses.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.PARAMETER)
public @interface Coerce {}

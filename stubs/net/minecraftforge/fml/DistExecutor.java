// Stand-in for FML's DistExecutor  (part of the host; not served by any registry): the integrated client, both sides in one process, so client code runs.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) { if (dist == Dist.CLIENT) toRun.get().run(); }
    public static final Dist DIST = Dist.CLIENT;
}

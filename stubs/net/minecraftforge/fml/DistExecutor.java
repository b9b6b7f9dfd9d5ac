// Stand-in for FML's DistExecutor (Forge is the host; not served by any registry): the stand-in game is a client with an
// integrated server, so client code runs.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    public static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) { if (dist == DIST) toRun.get().run(); }
}

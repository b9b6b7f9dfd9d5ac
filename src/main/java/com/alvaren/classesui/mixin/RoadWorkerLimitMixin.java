/*
 * Narrows the parallelism argument given to the ForkJoinPool constructor in AsyncExecutor's static
 * initializer, so the pool gets the smaller of the requested value and 2.
 */
package com.alvaren.classesui.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * 将路桥模组静态初始化中创建的 ForkJoinPool 并行度限制为最多 2。
 * 该类不存在或注入点未命中时跳过，不阻断启动。
 */
@Pseudo
@Mixin(
    targets = "net.oxcodsnet.roadarchitect.util.AsyncExecutor",
    remap = false
)
public abstract class RoadWorkerLimitMixin {
    @ModifyArg(
        method = "<clinit>",
        at = @At(
            value = "INVOKE",
            target = "Ljava/util/concurrent/ForkJoinPool;<init>(I)V"
        ),
        index = 0,
        remap = false,
        require = 0
    )
    private static int alvaren$boundRoadWorkers(final int original) {
        // For example, 8 becomes 2, 2 stays 2 and 1 stays 1.
        return Math.min(original, 2);
    }
}

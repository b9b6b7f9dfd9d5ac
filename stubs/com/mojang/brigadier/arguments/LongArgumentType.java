// Stand-in for Brigadier's LongArgumentType (part of the host; not served by any registry): only the members this mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class LongArgumentType implements ArgumentType<Long> {
    private final long min, max;

    private LongArgumentType(long min, long max) { this.min = min; this.max = max; }

    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }
    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, Long.class); }

    @Override public Long parse(com.mojang.brigadier.StringReader reader) throws CommandSyntaxException {
        long v = reader.readLong();
        // Unlike Brigadier, the cursor stays past the number when this range check throws.
        if (v < min) throw new CommandSyntaxException("Long must not be less than " + min + ", found " + v);
        if (v > max) throw new CommandSyntaxException("Long must not be more than " + max + ", found " + v);
        return v;
    }
}

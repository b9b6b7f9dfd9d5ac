// Stand-in for Minecraft's BlockPosArgument (the host; not served by any registry): x y z, absolute or ~relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<String[]> {
    public static BlockPosArgument m_118239_() { return new BlockPosArgument(); } // blockPos
    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, String name) { // getBlockPos
        String[] c = context.getArgument(name, String[].class);
        Vec3 at = context.getSource().m_81371_();
        return BlockPos.m_274446_(new Vec3(coord(c[0], at.f_82479_), coord(c[1], at.f_82480_), coord(c[2], at.f_82481_)));
    }
    private static double coord(String s, double origin) { return s.startsWith("~") ? origin + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s); }

    @Override public String[] parse(StringReader reader) throws CommandSyntaxException {
        String[] c = new String[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) { if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)"); reader.skip(); }
            c[i] = reader.readWhile(ch -> ch != ' ');
            // Only absolute and ~ forms are accepted, not Minecraft's ^ local coordinates. An
            // absolute value may carry decimals here, which Minecraft rejects for block positions.
            if (!c[i].matches("~?(-?[0-9]+(\\.[0-9]+)?)?") || c[i].isEmpty()) throw new CommandSyntaxException("Expected integer");
        }
        return c;
    }
}

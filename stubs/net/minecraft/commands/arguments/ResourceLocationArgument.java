// Stand-in for Minecraft's ResourceLocationArgument (the host; not served by any registry): a namespace:path id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument m_106984_() { return new ResourceLocationArgument(); } // id
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) { return context.getArgument(name, ResourceLocation.class); } // getId

    @Override public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        // Reads up to the next space, while Minecraft stops at the first character not allowed in
        // an id.
        String text = reader.readWhile(c -> c != ' ');
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null || text.isEmpty()) throw new CommandSyntaxException("Invalid ID");
        return id;
    }
}

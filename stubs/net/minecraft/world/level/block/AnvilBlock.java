// Stand-in for Minecraft's AnvilBlock (the host; not served by any registry): only its type is checked.
package net.minecraft.world.level.block;

public class AnvilBlock extends Block {
    public AnvilBlock(Properties properties) { super(properties); }
}

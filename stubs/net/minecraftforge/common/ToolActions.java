// Stand-in for Forge's ToolActions (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.common;

public final class ToolActions {
    public static final ToolAction AXE_DIG = ToolAction.get("axe_dig");
    public static final ToolAction PICKAXE_DIG = ToolAction.get("pickaxe_dig");
    public static final ToolAction SHOVEL_DIG = ToolAction.get("shovel_dig");
    public static final ToolAction HOE_TILL = ToolAction.get("till");

    private ToolActions() {}
}

// Stand-in for PMMO's EventType (not served by any registry): only the members this mod calls.
package harmonised.pmmo.api.enums;

public enum EventType { ANVIL_REPAIR, BLOCK_BREAK, BLOCK_PLACE, BREED, BREW, CRAFT, CONSUME, DEAL_DAMAGE, ENCHANT, FISH, SMELT, HIT_BLOCK, ACTIVATE_ITEM, JUMP, KILL, SPRINTING, SWIMMING }

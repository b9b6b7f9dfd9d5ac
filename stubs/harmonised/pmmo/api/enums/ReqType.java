// Stand-in for PMMO's ReqType (not served by any registry): only the members this mod calls.
package harmonised.pmmo.api.enums;

public enum ReqType { WEAR, USE_ENCHANTMENT, TOOL, WEAPON, USE, PLACE, BREAK, KILL, TRAVEL, RIDE, TAME, BREED, INTERACT, ENTITY_INTERACT }

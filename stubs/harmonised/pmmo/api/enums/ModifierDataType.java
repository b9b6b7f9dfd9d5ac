// Stand-in for PMMO's ModifierDataType (not served by any registry): only the members this mod calls.
package harmonised.pmmo.api.enums;

public enum ModifierDataType { BIOME, HELD, WORN, DIMENSION }

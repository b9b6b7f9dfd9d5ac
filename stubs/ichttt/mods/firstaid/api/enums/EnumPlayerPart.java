// Stand-in for FirstAid's EnumPlayerPart (not served by any registry): the body parts of the damage model.
package ichttt.mods.firstaid.api.enums;

public enum EnumPlayerPart { HEAD, LEFT_ARM, LEFT_LEG, BODY, RIGHT_ARM, RIGHT_LEG }

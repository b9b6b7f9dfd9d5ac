// Stand-in for FirstAid's MessageApplyHealingItem (not served by any registry): only the members this mod calls.
package ichttt.mods.firstaid.common.network;

public class MessageApplyHealingItem {}

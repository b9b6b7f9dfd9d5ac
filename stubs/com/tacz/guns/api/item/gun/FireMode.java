// Stand-in for TaCZ's FireMode (not served by any registry): only the members this mod calls.
package com.tacz.guns.api.item.gun;

public enum FireMode { SEMI }

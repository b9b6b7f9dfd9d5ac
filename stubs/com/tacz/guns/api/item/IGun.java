// Stand-in for TaCZ's IGun (another mod; not served by any registry): marks gun items.
package com.tacz.guns.api.item;

public interface IGun {}

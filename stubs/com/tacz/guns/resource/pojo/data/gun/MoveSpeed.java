// Stand-in for TaCZ's MoveSpeed (not served by any registry): only the members this mod calls.
package com.tacz.guns.resource.pojo.data.gun;

public class MoveSpeed {}

// Stand-in for MTS's bullet item (another mod; not served by any registry; this mod reads it by reflection only): its pack
// definition.
package minecrafttransportsimulator;

public class ItemBullet {
    public final JSONBullet definition;

    public ItemBullet(JSONBullet definition) { this.definition = definition; }
}

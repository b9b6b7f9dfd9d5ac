// Stand-in for MTS's PartGun (another mod; not served by any registry): the fields this mod reads by reflection; each
// update fires one round of the loaded bullet.
package minecrafttransportsimulator.entities.instances;

import mcinterface1201.WrapperEntity;
import mcinterface1201.WrapperWorld;
import minecrafttransportsimulator.ItemBullet;
import minecrafttransportsimulator.Point3D;

public class PartGun {
    public final WrapperWorld world;
    public final String uniqueUUID;
    public final Point3D position;
    public ItemBullet lastLoadedBullet;
    public WrapperEntity lastController;
    private int bulletsFired;

    public PartGun(WrapperWorld world, String uniqueUUID, Point3D position) {
        this.world = world;
        this.uniqueUUID = uniqueUUID;
        this.position = position;
    }

    public void update() { if (lastLoadedBullet != null) bulletsFired++; }
}

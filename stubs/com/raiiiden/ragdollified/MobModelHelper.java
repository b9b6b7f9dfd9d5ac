// Stand-in for Ragdollified's MobModelHelper (another mod; not served by any registry): the ragdoll model types.
package com.raiiiden.ragdollified;

public class MobModelHelper {
    public enum ModelType { HUMANOID, QUADRUPED, GENERIC }
}

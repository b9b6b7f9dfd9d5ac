// Stand-in for Minecraft's Attribute (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() { return defaultValue; } // getDefaultValue
    public Attribute m_22084_(boolean sync) { // setSyncable
        syncable = sync;
        return this;
    }
    public boolean m_22086_() { return syncable; } // isClientSyncable
    public double m_6740_(double value) { return value; } // sanitizeValue
    public String m_22087_() { return descriptionId; } // getDescriptionId
}

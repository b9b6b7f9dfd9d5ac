// Stand-in for Minecraft's EntityType (the host; not served by any registry): id, factory and the attributes its entities
// carry by default.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;

public class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> { T create(EntityType<T> type, Level level); }

    /**
     * No factory is given for player or item, so m_20615_ gives null for both; Minecraft also
     * gives null for a player but builds an ItemEntity for item.
     */
    public static final EntityType<Player> f_20532_ = register("player", null); // PLAYER
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = register("item", null); // ITEM
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> f_20501_ = monster("zombie", Zombie::new); // ZOMBIE
    /**
     * Cow and rabbit fall in MobCategory.MISC here, unlike Minecraft, which files both as
     * CREATURE.
     */
    public static final EntityType<net.minecraft.world.entity.animal.Cow> f_20557_ = register("cow", net.minecraft.world.entity.animal.Cow::new); // COW
    public static final EntityType<net.minecraft.world.entity.animal.Rabbit> f_20517_ = register("rabbit", net.minecraft.world.entity.animal.Rabbit::new); // RABBIT
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> f_20548_ = register("arrow", net.minecraft.world.entity.projectile.Arrow::new); // ARROW

    /**
     * Pig builds an anonymous Mob, and husk, drowned and zombie villager build a plain Zombie, not
     * Minecraft's Pig, Husk, Drowned or ZombieVillager classes, so checks for those classes fail.
     */
    public static final EntityType<Mob> PIG = mob("pig", MobCategory.CREATURE);
    public static final EntityType<Zombie> HUSK = monster("husk", Zombie::new);
    public static final EntityType<Zombie> DROWNED = monster("drowned", Zombie::new);
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = monster("zombie_villager", Zombie::new);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = monster("zombified_piglin", ZombifiedPiglin::new);

    private final Factory<T> factory;
    private final MobCategory category;
    private final List<Attribute> attributes = new ArrayList<>();

    public EntityType(Factory<T> factory) { this(factory, MobCategory.MISC); }
    public EntityType(Factory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

    public static <T extends Entity> EntityType<T> register(String id, Factory<T> factory) { return register(id, factory, MobCategory.MISC); }
    public static <T extends Entity> EntityType<T> register(String id, Factory<T> factory, MobCategory category) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation(id), new EntityType<>(factory, category));
    }

    /** A mob type with vanilla's mob attributes (health, follow range, speed, attack damage). */
    public static <T extends Mob> EntityType<T> register(String id, Factory<T> factory, MobCategory category, boolean mob) {
        EntityType<T> type = register(id, factory, category);
        type.attributes.addAll(List.of(Attributes.f_22276_, Attributes.f_22277_, Attributes.f_22279_, Attributes.f_22281_));
        return type;
    }

    private static <T extends Mob> EntityType<T> monster(String id, Factory<T> factory) { return register(id, factory, MobCategory.MONSTER, true); }
    private static EntityType<Mob> mob(String id, MobCategory category) { return register(id, (t, l) -> new Mob(t, l) {}, category, true); }

    public MobCategory m_20674_() { return category; } // getCategory

    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) { // create
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        Entity e = id == null ? null : BuiltInRegistries.f_256780_.m_6612_(id).map(t -> t.m_20615_(level)).orElse(null);
        if (e != null) e.load(tag);
        return Optional.ofNullable(e);
    }

    /** The attributes every entity of this type gets (vanilla's defaults plus EntityAttributeModificationEvent's). */
    public List<Attribute> defaultAttributes() { return attributes; }

    /** The type's name as the English language file gives it ("zombie" is "Zombie"). */
    public net.minecraft.network.chat.Component m_20676_() { // getDescription
        String path = BuiltInRegistries.f_256780_.m_7981_(this).m_135815_();
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return net.minecraft.network.chat.Component.m_237113_(name.toString());
    }
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); } // create

    @Override public String toString() { return "EntityType[" + BuiltInRegistries.f_256780_.m_7981_(this) + "]"; }
}

// Stand-in for Minecraft's BlockState: only the members this mod calls.
package net.minecraft.world.level.block.state;

import com.google.gson.*;
import java.io.*;
import java.net.URL;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private static final Map<TagKey<Block>, Set<ResourceLocation>> TAGS = new HashMap<>();
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    /**
     * Tag members are read once from every matching tag JSON on the classpath and cached for good,
     * not taken from loaded data packs as in the game.
     */
    public boolean is(TagKey<Block> tag) { return TAGS.computeIfAbsent(tag, BlockState::loadTag).contains(BuiltInRegistries.BLOCK.getKey(owner)); }
    public boolean isAir() { return owner == Blocks.AIR; }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) { return (T) values.get(property); }

    /**
     * Each call builds a new state, and a property the block lacks is added instead of throwing as
     * the game does.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return new BlockState(owner, next);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
        return owner instanceof EntityBlock eb ? eb.getTicker(level, this, type) : null;
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.owner == owner && s.values.equals(values); }
    @Override public int hashCode() { return 31 * owner.hashCode() + values.hashCode(); }
    @Override public String toString() { return BuiltInRegistries.BLOCK.getKey(owner) + values.toString(); }

    private static Set<ResourceLocation> loadTag(TagKey<Block> tag) {
        Set<ResourceLocation> ids = new HashSet<>();
        String path = "data/" + tag.location().getNamespace() + "/tags/block/" + tag.location().getPath() + ".json";
        try {
            for (URL url : Collections.list(BlockState.class.getClassLoader().getResources(path))) {
                try (Reader in = new InputStreamReader(url.openStream())) {
                    for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                        ids.add(ResourceLocation.parse(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }
}

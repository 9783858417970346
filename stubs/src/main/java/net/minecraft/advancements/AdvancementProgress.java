// Stand-in for Minecraft's AdvancementProgress: only the members this mod calls.
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> granted = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) { this.criteria = criteria; }
    public boolean isDone() { return !criteria.isEmpty() && granted.containsAll(criteria); }
    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && granted.add(criterion); }
}

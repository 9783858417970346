package com.example.datacenter.software;

import net.minecraft.nbt.CompoundTag;

/** The system a machine runs; starts on its platform's default, saved by id. */
public class MachineSoftware {
    private final OperatingSystem.Platform platform;
    private final Runnable onChange;
    private OperatingSystem current;

    public MachineSoftware(OperatingSystem.Platform platform, Runnable onChange) {
        this.platform = platform;
        this.onChange = onChange;
        // The default is the first of forPlatform(), i.e. the first constant of that platform in
        // declaration order. Every platform needs at least one system.
        this.current = OperatingSystem.forPlatform(platform).get(0);
    }

    public OperatingSystem current() {
        return current;
    }

    public OperatingSystem.Platform platform() {
        return platform;
    }

    /** False when {@code os} is already installed. */
    public boolean install(OperatingSystem os) {
        if (os == current) {
            return false;
        }
        current = os;
        // onChange runs only on an actual change, never on reinstalling the current system.
        onChange.run();
        return true;
    }

    public void save(CompoundTag tag) {
        tag.putString("os", current.id());
    }

    /** Unknown ids or another platform's system leave the current one. */
    public void load(CompoundTag tag) {
        // A missing or unknown id gives null, so the system chosen in the constructor stays.
        OperatingSystem os = OperatingSystem.byId(tag.getString("os"));
        if (os != null && OperatingSystem.forPlatform(platform).contains(os)) {
            current = os;
        }
    }
}

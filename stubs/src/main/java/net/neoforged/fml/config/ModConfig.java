// Stand-in for NeoForge's ModConfig: only the members this mod calls.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        SERVER
    }
}

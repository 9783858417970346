// Stand-in for NeoForge's Mod: only the members this mod calls.
package net.neoforged.fml.common;

/**
 * With no runtime retention, reflection cannot read this annotation, unlike NeoForge's.
 */
public @interface Mod {
    String value();
}

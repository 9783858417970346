// Stand-in for Minecraft's ClientGamePacketListener: only the members this mod calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener { }

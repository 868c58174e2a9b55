// Stand-in for NeoForge 21.1, not the real loader: answers a capability query for one object.
package net.neoforged.neoforge.capabilities;

public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}

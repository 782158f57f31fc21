// Stand-in for the host class net.minecraft.network.syncher.SyncedDataHolder (Minecraft/NeoForge are not available here).
package net.minecraft.network.syncher;

import java.util.List;

public interface SyncedDataHolder {
    /** Called after a value changed (by set, or by an update received from the other side). */
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);

    default void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {}
}

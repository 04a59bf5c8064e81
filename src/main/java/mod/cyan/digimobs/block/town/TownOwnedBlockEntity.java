/*
 * Block entity contract: a nullable town id, plus a local owner that defaults to null.
 */
package mod.cyan.digimobs.block.town;

import java.util.UUID;

import javax.annotation.Nullable;

public interface TownOwnedBlockEntity {
    @Nullable UUID getTownId();
    default @Nullable UUID getLocalOwnerId() {
        return null;
    }
}

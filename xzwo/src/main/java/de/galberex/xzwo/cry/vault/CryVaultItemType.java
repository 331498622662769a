/*
 * Enumerates the kinds of vault item, with IDENTITY as the only constant. Each constant carries a
 * stored name, which toString returns, and a numeric id required by IdEnum. Both fromString
 * overloads pass the lookup over all constants to IdEnums, and CryVaultItem uses them when
 * restoring the type.
 */
package de.galberex.xzwo.cry.vault;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CryVaultItemType implements IdEnum {

    // ************************************************************************

    IDENTITY("CRY_VAULT_ITEM_TYPE_IDENTITY", 0);

    // ************************************************************************

    private final String name;
    /**
     * Returned by id() to meet the IdEnum contract.
     */
    private final long id;

    // ************************************************************************

    private CryVaultItemType(String name, long id) {
        this.name = name;
        this.id = id;
    }

    // ************************************************************************

    @Override
    public String toString() {
        // Returns the stored name, not the Java constant name, so toString() and name() return
        // different strings.
        return name;
    }

    // ************************************************************************

    @Override
    public long id() {
        return id;
    }

    public static Optional<CryVaultItemType> fromString(String value) {
        // Lookup over all constants is done by IdEnums; the result is empty when no constant
        // matches.
        return IdEnums.fromString(value, CryVaultItemType.values());
    }

    public static Optional<CryVaultItemType> fromString(Optional<String> value) {
        // The overload for an Optional string, which is the shape CryVaultItem passes in from a
        // store lookup.
        return IdEnums.fromString(value, CryVaultItemType.values());
    }

    // ************************************************************************
}

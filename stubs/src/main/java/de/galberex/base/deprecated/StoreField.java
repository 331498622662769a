/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.deprecated;

import de.galberex.base.StoreAddress;

/**
 * A named field of a stored object, implemented by the nested Values/Stores enums.
 */
public interface StoreField {

	StoreAddress getAddress();
}

package de.galberex.xzwo.cs.module;

import de.galberex.base.Store;

/**
 * Status of a single module, serialisable to a Store.
 */
public interface ModuleStatus {
	
	/**
	 * Generate and return a {@link de.galberex.base.Store} representing the ModuleStatus.
	 * @return the generated {@link de.galberex.base.Store}
	 */
	Store store();
}

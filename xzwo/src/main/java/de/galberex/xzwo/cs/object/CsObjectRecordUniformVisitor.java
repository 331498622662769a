/*
 * Callback that receives an object record together with its parent record when there is one.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Optional;

public interface CsObjectRecordUniformVisitor {
	
	
	public boolean visit(Optional<CsObjectRecord<?>> parent, CsObjectRecord<?> object);
	
}

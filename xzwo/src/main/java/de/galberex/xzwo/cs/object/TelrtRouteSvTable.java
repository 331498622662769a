/*
 * Keeps the telrt route sv records of one sort inside a larger object table and links them to
 * other records by name. A backward lookup finds the telrt stacks that have a route whose sv name
 * is a given record. In traverse, the code walks forward from a record to whatever restrt route
 * sv, usrrt route sv or numvalrt its backend name finds, sharing one visited-name set across the
 * recursive walk. The Builder rewrites the backend name of stored records. When a record is
 * renamed or removed, it forwards that change to the condition and telrt stack builders.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.numvalrt.Numvalrt;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.restrt.route.RestrtRouteSv;
import de.galberex.xzwo.telrt.TelrtStack;
import de.galberex.xzwo.telrt.route.TelrtRoute;
import de.galberex.xzwo.telrt.route.TelrtRouteSv;
import de.galberex.xzwo.telrt.route.TelrtRouteSvOptions;
import de.galberex.xzwo.usrrt.route.UsrrtRouteSv;

import java.util.HashSet;

public final class TelrtRouteSvTable extends CsSortObjectTable<TelrtRouteSv> {

	//
	// Class begin.
	//

	public static final PbSort SORT = TelrtRouteSv.SORT;

	//
	// Class end.
	//

	//
	// Object begin.
	//

	private TelrtRouteSvTable(CsObjectTable table, Builder tableBuilder) {
		super(table, tableBuilder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	//
	// Referencing objects of TelrtStack begin: routes sv name.
	//

	/**
	 * Adds all objects of type {@link TelrtStack} having a route whose sv name refers to the
	 * specified route sv to the specified builder.
	 *
	 * @param object
	 *            The specified route sv.
	 * @param builder
	 *            The specified object table builder.
	 */
	public void addByRoutesSvNameReferencingTelrtStacks(final TelrtRouteSv object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (TelrtStack referencingObject : table.telrtStacks()) {
			for (TelrtRoute route : referencingObject.getConfig().getRoutes()) {
				// Routes without an sv name are skipped; the first route naming this record adds
				// its stack and ends that stack's scan, so several matching routes add the stack
				// once here.
				if (route.getSvName().isPresent() && object.getName().equals(route.getSvName().get())) {
					builder.telrtStacks().add(referencingObject);
					break;
				}
			}
		}
	}

	/**
	 * Runs the lookup into a fresh builder, so the result holds only the matching stacks.
	 */
	public CsObjectTable getByRoutesSvNameReferencingTelrtStacks(final TelrtRouteSv object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRoutesSvNameReferencingTelrtStacks(object, builder);
		return builder.build();
	}

	//
	// Referencing objects of TelrtStack end.
	//

	@Override
	public void addReferencingObjects(TelrtRouteSv object, CsObjectTable.Builder builder) {
		// Base-class referencing objects are added first, then the stacks whose routes name this
		// record.
		super.addReferencingObjects(object, builder);
		addByRoutesSvNameReferencingTelrtStacks(object, builder);
	}

	@Override
	public void traverse(TelrtRouteSv object, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");
		// Marking the name before visiting stops cycles; a false visitor result leaves the record
		// marked but walks none of its backends.
		if (visitedObjects.contains(object.getName())) {
			return;
		}
		visitedObjects.add(object.getName());
		if (!visitor.visit(parent, object)) {
			return;
		}
		// The backend name may refer to a restrt route sv, a usrrt route sv or a numvalrt.
		Optional<RestrtRouteSv> restrtRouteSv =
				table.restrtRouteSvs().get(object.getConfig().getBackendName());
		// All three lookups use the same backend name, so every sort holding a record under that
		// name is walked, in the order restrt, usrrt, numvalrt, each with this record as parent.
		if (restrtRouteSv.isPresent()) {
			table.restrtRouteSvs().traverse(restrtRouteSv.get(), Optional.of(object), visitedObjects, visitor);
		}
		Optional<UsrrtRouteSv> usrrtRouteSv =
				table.usrrtRouteSvs().get(object.getConfig().getBackendName());
		if (usrrtRouteSv.isPresent()) {
			table.usrrtRouteSvs().traverse(usrrtRouteSv.get(), Optional.of(object), visitedObjects, visitor);
		}
		Optional<Numvalrt> numvalrt =
				table.numvalrts().get(object.getConfig().getBackendName());
		if (numvalrt.isPresent()) {
			table.numvalrts().traverse(numvalrt.get(), Optional.of(object), visitedObjects, visitor);
		}
	}

	/**
	 * Copies this table into a Builder tied to tableBuilder, through which removeReferences and
	 * replaceReferences reach other sorts.
	 */
	TelrtRouteSvTable.Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return TelrtRouteSvTable.Builder.copyOf(tableBuilder, this);
	}

	//
	// Object end.
	//

	//
	// Class begin.
	//

	public static final class Builder extends CsSortObjectTable.Builder<TelrtRouteSv> {

		static TelrtRouteSvTable.Builder newInstance(CsObjectTable.Builder tableBuilder) {
			return new TelrtRouteSvTable.Builder(tableBuilder);
		}

		static TelrtRouteSvTable.Builder copyOf(CsObjectTable.Builder tableBuilder, TelrtRouteSvTable source) {
			return new TelrtRouteSvTable.Builder(tableBuilder, source);
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(CsObjectTable.Builder tableBuilder, TelrtRouteSvTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		public void replaceBackendName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names leave everything as it is. Example: with old Optional.of(X) and new
			// Optional.of(Y), each record whose backend name is X is rebuilt with Y and handed to
			// replace; an empty new name, as passed by removeBackendName, clears the field.
			if (newName.equals(oldName)) {
				return;
			}
			for (TelrtRouteSv object : this) {
				if (!object.getConfig().getBackendName().equals(oldName)) {
					continue;
				}
				TelrtRouteSvOptions options = object.getConfig().newBuilder().setBackendName(newName).build();
				object = object.newBuilder().setConfig(options).build();
				replace(object);
			}
		}

		public void removeBackendName(CsObjectRecordName name) {
			replaceBackendName(Optional.<CsObjectRecordName>of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears name from operand A and operand B of plain and hysteresis ruleset rules in
		 * conditions, and from route sv names in telrt stacks; the record's own backend name is
		 * left alone.
		 */
		@Override
		public void removeReferences(CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			tableBuilder.telrtStacks().removeRouteSvName(name);
		}

		@Override
		public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
			// Names are wrapped in Optional for the shared replace methods, and the targets are
			// the same ones cleared in removeReferences.
			Optional<CsObjectRecordName> optOldName = Optional.<CsObjectRecordName>of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.<CsObjectRecordName>of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteSvName(optOldName, optNewName);
		}

		//
		// Object begin.
		//

		@Override
		TelrtRouteSvTable build(CsObjectTable table) {
			// Creates the finished table from this builder's contents, bound to the given
			// containing table.
			return new TelrtRouteSvTable(table, this);
		}

		//
		// Object end.
		//

	}

	//
	// Class end.
	//

}

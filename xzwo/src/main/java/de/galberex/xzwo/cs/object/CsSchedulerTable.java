/*
 * Table of scheduler records inside a CsObjectTable that can find the SIP registrations whose
 * configuration names a given scheduler. Its Builder works against the enclosing table builder, so
 * removing or renaming a scheduler rewrites every condition operand and registration that refers
 * to it. Traversal visits each scheduler at most once and descends no further.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cs.scheduler.CsScheduler;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipua.registration.SipuaRegistration;

import java.util.HashSet;

public final class CsSchedulerTable extends CsSortObjectTable<CsScheduler> {
	
	
	/**
	 * Shared with CsScheduler so that the table and its Builder report the same sort as the
	 * records they hold.
	 */
	public static final PbSort SORT = CsScheduler.SORT;
	
	
	private CsSchedulerTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}
	
	@Override
	public PbSort getSort() {
		return SORT;
	}
	
	// csSchedulerName
	public void addByCsConditionNameReferencingSipuaRegistration(final CsScheduler object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SipuaRegistration referencingObject : this.table.sipuaRegistrations()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getCsSchedulerName();
			if (name.isPresent()) {
				if (object.getName().equals(name.get())) {
					builder.sipuaRegistrations().add(referencingObject);
				}
			}
		}
	}
	
	/**
	 * Uses a fresh builder, so the returned table holds only the matching registrations.
	 */
	public CsObjectTable getByCsConditionNameReferencingSipuaRegistration(final CsScheduler object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addByCsConditionNameReferencingSipuaRegistration(object, builder);
		return builder.build();
	}
	// ========================================================================
	
	@Override
	public void addReferencingObjects(final CsScheduler object, final CsObjectTable.Builder builder) {
		// Referrers found by the base class are added first, then the registrations that name this
		// scheduler.
		super.addReferencingObjects(object, builder);
		this.addByCsConditionNameReferencingSipuaRegistration(object, builder);
	}
	
	@Override
	public void traverse(final CsScheduler object, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");
		// The name is recorded before the visitor runs, so a record reached again by another path
		// or through a cycle is skipped; no child records are walked from a scheduler.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			if (visitor.visit(parent, object)) {
				// Nothing to do
			}
		}
	}
	
	/**
	 * Copies this table's records into a new builder attached to the given table builder.
	 */
	CsSchedulerTable.Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return CsSchedulerTable.Builder.copyOf(tableBuilder, this);
	}
	
	
	public static final class Builder extends CsSortObjectTable.Builder<CsScheduler> {
		
		
		/**
		 * Starts an empty builder; copyOf below starts from an existing table's records instead.
		 */
		static CsSchedulerTable.Builder newInstance(CsObjectTable.Builder tableBuilder) {
			return new CsSchedulerTable.Builder(tableBuilder);
		}
		
		static CsSchedulerTable.Builder copyOf(CsObjectTable.Builder tableBuilder, CsSchedulerTable source) {
			return new CsSchedulerTable.Builder(tableBuilder, source);
		}
		
		
		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}
		
		private Builder(CsObjectTable.Builder tableBuilder, CsSchedulerTable source) {
			super(tableBuilder, source);
		}
		
		
		@Override
		public PbSort getSort() {
			return CsSchedulerTable.SORT;
		}
		
		
		/**
		 * Clears this name from operands A and B of both the normal and hysteresis rulesets of
		 * every condition, and from the registrations that name this scheduler; skipping any one
		 * leaves a dangling reference.
		 */
		@Override
		public void removeReferences(CsObjectRecordName name) {
			this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			this.tableBuilder.sipuaRegistrations().removeCsSchedulerName(name);
		}
		
		@Override
		public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
			// Both names are wrapped because the replace methods take optionals; the same five
			// reference sites as in removeReferences are rewritten, in the same order.
			Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			this.tableBuilder.sipuaRegistrations().replaceCsSchedulerName(optOldName, optNewName);
		}
		
		@Override
		CsSchedulerTable build(CsObjectTable table) {
			// The CsObjectTable passed here becomes the table that the referencing-registration
			// lookups scan.
			return new CsSchedulerTable(table, this);
		}
	}
}

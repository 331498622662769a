/*
 * Holds the time reporter records of a CsObjectTable. It offers no lookups for records that
 * reference a reporter. Cross-record work happens only in its Builder, which clears or renames a
 * reporter's name in condition rule operands. traverse marks each reporter once per walk and
 * reports it to the visitor without going further.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Optional;
import de.galberex.xzwo.misc.time.MiscTimeReporter;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class MiscTimeReporterTable extends CsSortObjectTable<MiscTimeReporter> {

	/**
	 * Taken from MiscTimeReporter.SORT, so the table, its Builder and the records share one sort.
	 */
	public static final PbSort SORT = MiscTimeReporter.SORT;



	private MiscTimeReporterTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}


	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Visits this object once per walk; it leads on to no further record.
	 */
	@Override
	public void traverse(final MiscTimeReporter object, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		// The name is recorded before the visit; a reporter reached again through another parent
		// gets false from add and is skipped.
		if (visitedObjects.add(object.getName())) {
			visitor.visit(parent, object);
		}
	}


	/**
	 * Returns a builder started from this table through copyOf and tied to the given enclosing
	 * table builder.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}





	/**
	 * The Builder class is used to Build this {@link MiscTimeReporterTable}
	 */
	public static final class Builder extends CsSortObjectTable.Builder<MiscTimeReporter> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final MiscTimeReporterTable source) {
			return new Builder(tableBuilder, source);
		}


		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final MiscTimeReporterTable source) {
			super(tableBuilder, source);
		}


		@Override
		public PbSort getSort() {
			return SORT;
		}


		/**
		 * Only condition rule operands A and B, plain and hysteresis, are cleared of a dropped
		 * reporter's name; no other sibling collection is touched here.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
		}


		/**
		 * Wraps both names in Optional once and passes that pair to all four condition replace
		 * methods.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
		}


		/**
		 * Package-private; wraps this builder in a new table for the given enclosing table through
		 * the private constructor.
		 */
		@Override
		MiscTimeReporterTable build(final CsObjectTable table) {
			return new MiscTimeReporterTable(table, this);
		}
	}
}

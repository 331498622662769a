/*
 * Holds the MnsForwarderDomain records of one sort inside a CsObjectTable and links them to other
 * record tables in both directions. The reverse lookups scan the enclosing table's telfw stacks
 * for domain-name lists that contain a domain's name, and add the matching stacks to a
 * CsObjectTable.Builder. traverse walks forward from a domain to its media pump domain and shares
 * one visited-name set with the other tables to break cycles. The nested Builder edits this table
 * and, through the shared tableBuilder, rewrites or strips references to a domain held by
 * condition rulesets and telfw stacks.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.media.pump.MediaPumpDomain;
import de.galberex.xzwo.mns.forwarder.MnsForwarderDomain;
import de.galberex.xzwo.mns.forwarder.MnsForwarderOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telfw.TelfwStack;

import java.util.HashSet;

public final class MnsForwarderDomainTable extends CsSortObjectTable<MnsForwarderDomain> {

	public static final PbSort SORT = MnsForwarderDomain.SORT;

	private MnsForwarderDomainTable(CsObjectTable table, Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}
	
	/**
	 * Adds to builder each telfw stack whose configured domain names contain this domain's name;
	 * matching is by name, and records already in builder stay untouched.
	 */
	public void addByDomainNamesReferencingTelfwStacks(
			MnsForwarderDomain object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelfwStack referencingObject : table.telfwStacks()) {
			if (referencingObject.getConfig().getDomainNames().contains(object.getName())) {
				builder.telfwStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Collects the matches into a fresh table builder and returns the built table.
	 */
	public CsObjectTable getByDomainNamesReferencingTelfwStacks(
			MnsForwarderDomain object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByDomainNamesReferencingTelfwStacks(object, builder);
		return builder.build();
	}

	@Override
	public void addReferencingObjects(
			MnsForwarderDomain object, CsObjectTable.Builder builder) {
		// Superclass references are gathered first, then the telfw stacks naming this domain.
		super.addReferencingObjects(object, builder);
		addByDomainNamesReferencingTelfwStacks(object, builder);
	}

	@Override
	public void traverse(
			MnsForwarderDomain object, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");
		// The name is recorded before the visitor runs, so a cycle leading back here returns at
		// once, and a domain the visitor declines is still not revisited in the same walk.
		if (visitedObjects.contains(object.getName())) {
			return;
		}
		visitedObjects.add(object.getName());
		// A false from the visitor stops descent below this domain, but the walk elsewhere goes
		// on.
		if (!visitor.visit(parent, object)) {
			return;
		}
		// When the lookup finds no record for the configured name, the walk ends at this domain;
		// otherwise it continues with this domain passed as the parent.
		Optional<MediaPumpDomain> mediaPumpDomain = 
				table.mediaPumpDomains().get(object.getConfig().getMediaPumpDomainName());
		if (mediaPumpDomain.isPresent()) {
			table.mediaPumpDomains().traverse(
					mediaPumpDomain.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * Seeds a Builder with this table's records and binds it to tableBuilder, so reference updates
	 * can reach sibling tables.
	 */
	Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}
	
	public static final class Builder extends CsSortObjectTable.Builder<MnsForwarderDomain> {

		static Builder newInstance(CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(CsObjectTable.Builder tableBuilder, MnsForwarderDomainTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}
		
		private Builder(CsObjectTable.Builder tableBuilder, MnsForwarderDomainTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Points every domain whose media pump domain name equals oldName at newName instead; an
		 * empty newName clears the reference, e.g. oldName Optional.of(A) and newName empty leave
		 * each former user of A with an empty name. Options and domain are rebuilt and swapped in
		 * with replace.
		 */
		public void replaceMediaPumpDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names would change nothing, so the loop is skipped rather than rebuilding each
			// match.
			if (newName.equals(oldName)) {
				return;
			}
			for (final MnsForwarderDomain object : this) {
				if (object.getConfig().getMediaPumpDomainName().equals(oldName)) {
					MnsForwarderOptions options =
							object.getConfig().newBuilder()
								.setMediaPumpDomainName(newName)
								.build();
					MnsForwarderDomain newObject =
							object.newBuilder()
								.setConfig(options)
								.build();
					replace(newObject);
				}
			}
		}

		/**
		 * Clears the media pump domain name of every domain that named value.
		 */
		public void removeMediaPumpDomainName(CsObjectRecordName value) {
			replaceMediaPumpDomainName(Optional.of(value), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Strips the name from all four condition operand fields, plain and hysteresis, and from
		 * telfw stack domain lists.
		 */
		@Override
		public void removeReferences(CsObjectRecordName objectName) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(objectName);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(objectName);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(objectName);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(objectName);
			tableBuilder.telfwStacks().removeDomainName(objectName);
		}

		@Override
		public void replaceReferences(
				CsObjectRecordName oldName, CsObjectRecordName newName) {
			// Condition builders take Optional names, so both are wrapped; the telfw stack builder
			// takes the old name bare.
			Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.telfwStacks().replaceDomainName(oldName, optNewName);
		}

		@Override
		MnsForwarderDomainTable build(CsObjectTable table) {
			return new MnsForwarderDomainTable(table, this);
		}

	}

}

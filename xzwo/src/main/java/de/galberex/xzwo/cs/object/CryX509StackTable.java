package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cry.x509.CryX509Stack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.ldap.connection.LdapConnection;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Table of X.509 stacks. A stack names no other record; TLS stacks and LDAP connections refer to
 * it.
 */
public final class CryX509StackTable extends CsSortObjectTable<CryX509Stack> {

	public static final PbSort SORT = CryX509Stack.SORT;

	private CryX509StackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every TLS stack that uses object as its X.509 stack.
	 */
	public void addByCryX509StackNameReferencingInsStacks(final CryX509Stack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Every TLS stack is scanned; one with no X.509 stack set never matches.
		for (final InsStack referencingObject : table.insStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getCryX509StackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.insStacks().add(referencingObject);
			}
		}
	}

	/**
	 * A fresh builder is used, so the result holds only TLS stacks.
	 */
	public CsObjectTable getByCryX509StackNameReferencingInsStacks(final CryX509Stack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByCryX509StackNameReferencingInsStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every LDAP connection that uses object as its X.509 stack.
	 */
	public void addByCryX509StackNameReferencingLdapConnections(final CryX509Stack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Every LDAP connection is scanned; one with no X.509 stack set never matches.
		for (final LdapConnection referencingObject : table.ldapConnections()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getCryX509StackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.ldapConnections().add(referencingObject);
			}
		}
	}

	/**
	 * A fresh builder is used, so the result holds only LDAP connections.
	 */
	public CsObjectTable getByCryX509StackNameReferencingLdapConnections(final CryX509Stack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByCryX509StackNameReferencingLdapConnections(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final CryX509Stack object, final CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
		// TLS stacks are added before LDAP connections; the builder's contains check keeps any
		// record from being added twice.
		addByCryX509StackNameReferencingInsStacks(object, builder);
		addByCryX509StackNameReferencingLdapConnections(object, builder);
	}

	@Override
	public void traverse(final CryX509Stack object, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");
		// The name is marked before the visitor runs, so a record reached again, or through a
		// cycle, is visited once.
		if (visitedObjects.contains(object.getName())) {
			return;
		}
		visitedObjects.add(object.getName());
		// This record names no other record, so there is nothing to descend into.
		visitor.visit(parent, object);
	}

	/**
	 * Starts a builder from this table's records that belongs to tableBuilder, so reference
	 * updates reach TLS stacks, LDAP connections and conditions.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<CryX509Stack> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final CryX509StackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final CryX509StackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * and from every record kind that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			// TLS stacks and LDAP connections are both cleared, as either may use the removed
			// stack.
			tableBuilder.insStacks().removeCryX509StackName(name);
			tableBuilder.ldapConnections().removeCryX509StackName(name);
		}

		/**
		 * Renames in the same places that removeReferences clears. Both names are wrapped as
		 * present, so references that are unset stay unset.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			// These builders store the X.509 stack name as optional, so the wrapped names are
			// passed to them.
			tableBuilder.insStacks().replaceCryX509StackName(optOldName, optNewName);
			tableBuilder.ldapConnections().replaceCryX509StackName(optOldName, optNewName);
		}

		@Override
		CryX509StackTable build(final CsObjectTable table) {
			return new CryX509StackTable(table, this);
		}
	}
}

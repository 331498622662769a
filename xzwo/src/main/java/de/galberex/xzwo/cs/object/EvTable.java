/*
 * Holds the Ev records of one object table and links each Ev to the SMTP, HTTP and IPC transport
 * tables through its backend name. traverse walks from an Ev to its matching transports and shares
 * one visited set with those tables. The nested Builder edits the records: it rewrites backend
 * names in place and keeps condition operands in step when an Ev is renamed or removed. A table is
 * built from a Builder, and newBuilder copies a table back into a builder bound to a new table
 * builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ev.Ev;
import de.galberex.xzwo.ev.EvOptions;
import de.galberex.xzwo.ev.http.EvHttp;
import de.galberex.xzwo.ev.ipc.EvIpc;
import de.galberex.xzwo.ev.smtp.EvSmtp;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;
import java.util.Iterator;

public final class EvTable extends CsSortObjectTable<Ev> {

	/**
	 * Reuses the record sort, so the table and its builder report the same sort.
	 */
	public static final PbSort SORT = Ev.SORT;

	private EvTable(CsObjectTable table, Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return (SORT);
	}

	/**
	 * Only the base-class referencers are collected here; no sort-specific scan is added for Ev.
	 */
	@Override
	public void addReferencingObjects(Ev object, CsObjectTable.Builder builder) {
		super.addReferencingObjects(object, builder);
	}

	@Override
	public void traverse(Ev object, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects,
			CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The name is marked visited before the visitor runs, so a path that leads back to this Ev
		// stops here instead of recursing again.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			// Transports are followed only when the visitor returns true for this Ev; a false
			// result prunes everything below it.
			if (visitor.visit(parent, object)) {
				// The same backend name is looked up in each of the three transport tables in
				// turn: SMTP first, then HTTP, then IPC. A name found in several of them is
				// followed in each one.
				Optional<EvSmtp> smtpTransportStack = table.evSmtpTransports().get(
						object.getConfig().getBackendName());
				if (smtpTransportStack.isPresent()) {
					table.evSmtpTransports().traverse(smtpTransportStack.get(),
							Optional.of(object), visitedObjects, visitor);
				}
				Optional<EvHttp> httpTransport = table.evHttpTransports().get(
						object.getConfig().getBackendName());
				if (httpTransport.isPresent()) {
					table.evHttpTransports().traverse(httpTransport.get(),
							Optional.of(object), visitedObjects, visitor);
				}
				Optional<EvIpc> ipcTransport = table.evIpcTransports().get(
						object.getConfig().getBackendName());
				if (ipcTransport.isPresent()) {
					table.evIpcTransports().traverse(ipcTransport.get(),
							Optional.of(object), visitedObjects, visitor);
				}
			}
		}
	}

	/**
	 * Copies this table's records into a builder tied to the given table builder, so edits can
	 * reach sibling tables through it.
	 */
	Builder newBuilder(CsObjectTable.Builder tableBuilder) {
		return (Builder.copyOf(tableBuilder, this));
	}

	public static final class Builder extends
	CsSortObjectTable.Builder<Ev> {

		static Builder newInstance(CsObjectTable.Builder tableBuilder) {
			return (new Builder(tableBuilder));
		}

		static Builder copyOf(CsObjectTable.Builder tableBuilder,
				EvTable source) {
			return (new Builder(tableBuilder, source));
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(CsObjectTable.Builder tableBuilder, EvTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return (SORT);
		}

		/**
		 * Compares the whole Optional, so an empty oldName matches Evs that have no backend at
		 * all. Example: with oldName of("a") and newName empty, each Ev pointing at "a" ends up
		 * with no backend.
		 */
		public void replaceBackendStackName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			// Equal names would rebuild every matching record unchanged, so the scan is skipped.
			if (newName.equals(oldName)) {
				return;
			}

			for (Iterator<Ev> iterator = this.iterator(); iterator.hasNext();) {
				Ev object = iterator.next();
				if (object.getConfig().getBackendName().equals(
						oldName)) {
					EvOptions options = object.getConfig().newBuilder()
							.setBackendName(newName).build();
					// A new Ev is built with the changed options and swapped in through replace,
					// instead of changing the current one.
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the backend link by replacing the name with an empty Optional.
		 */
		public void removeBackendStackName(CsObjectRecordName name) {
			replaceBackendStackName(Optional.of(name), Optional.empty());
		}

		/**
		 * Removing an Ev clears only the condition operands that name it: operands A and B in both
		 * the plain and the hysteresis rulesets.
		 */
		@Override
		public void removeReferences(CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(
					name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(
					name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(
					name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(
					name);
		}

		/**
		 * Renaming rewrites the same four operand fields that removal clears, wrapping both names
		 * in Optional as the condition builder methods expect.
		 */
		@Override
		public void replaceReferences(CsObjectRecordName oldName,
				CsObjectRecordName newName) {
			Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(
					optOldName, optNewName);

			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(
					optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(
					optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(
					optOldName, optNewName);
		}

		@Override
		EvTable build(CsObjectTable table) {
			return (new EvTable(table, this));
		}

	}

}

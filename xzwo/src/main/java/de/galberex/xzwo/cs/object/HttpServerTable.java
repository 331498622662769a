/*
 * Holds the HTTP server records of one object table. A provisioning server refers to an HTTP
 * server by name, and that link can be found through the table and kept up to date through the
 * builder. traverse walks from a server to its in-stack and ins-stack and shares one visited set
 * with those tables. The nested Builder renames or clears the stack links on servers. When a
 * server is renamed or removed, it also updates provisioning servers and condition operands.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.http.server.HttpServer;
import de.galberex.xzwo.http.server.HttpServerOptions;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.provisioning.server.ProvisioningServer;
import de.galberex.xzwo.provisioning.server.ProvisioningServerOptions;

import java.util.HashSet;
import java.util.Iterator;

public final class HttpServerTable extends CsSortObjectTable<HttpServer> {

	/**
	 * Reuses the record sort, so the table and its builder report the same sort.
	 */
	public static final PbSort SORT = HttpServer.SORT;

	private HttpServerTable(CsObjectTable table, Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return (SORT);
	}

	/**
	 * Goes through every provisioning server and adds to the caller's builder each one whose HTTP
	 * server name equals this server's name; an empty name never matches.
	 */
	public void addByHttpServerNameReferencingProvisioningServers(
			HttpServer object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (ProvisioningServer referencingObject : table.provisioningServers()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig()
					.getHttpServerName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.provisioningServers().add(referencingObject);
			}
		}
	}

	/**
	 * Scans into a fresh table builder and returns the built table of matching provisioning
	 * servers only.
	 */
	public CsObjectTable getByHttpServerNameReferencingProvisioningServers(
			HttpServer object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByHttpServerNameReferencingProvisioningServers(object, builder);
		return (builder.build());
	}

	/**
	 * Adds the base-class referencers, then the provisioning servers. That table is the one
	 * removeReferences and replaceReferences update besides the conditions.
	 */
	@Override
	public void addReferencingObjects(HttpServer object,
			CsObjectTable.Builder builder) {

		super.addReferencingObjects(object, builder);
		addByHttpServerNameReferencingProvisioningServers(object, builder);
	}

	@Override
	public void traverse(HttpServer object, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects,
			CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// Marking the name before visiting stops a path that leads back to this server from
		// recursing again.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			// The stacks are followed only when the visitor accepts this server; the in-stack is
			// visited before the ins-stack.
			if (visitor.visit(parent, object)) {
				Optional<InStack> inStack = table.inStacks().get(
						object.getConfig().getInStackName());
				if (inStack.isPresent()) {
					table.inStacks().traverse(inStack.get(),
							Optional.of(object), visitedObjects, visitor);
				}
				Optional<InsStack> insStack = table.insStacks().get(
						object.getConfig().getInsStackName());
				if (insStack.isPresent()) {
					table.insStacks().traverse(insStack.get(),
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
			CsSortObjectTable.Builder<HttpServer> {

		static Builder newInstance(CsObjectTable.Builder tableBuilder) {
			return (new Builder(tableBuilder));
		}

		static Builder copyOf(CsObjectTable.Builder tableBuilder,
				HttpServerTable source) {
			return (new Builder(tableBuilder, source));
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(CsObjectTable.Builder tableBuilder,
				HttpServerTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return (SORT);
		}

		/**
		 * Matches the whole Optional, so an empty oldName selects servers with no in-stack.
		 * Example: oldName of("s1") and newName empty clear the in-stack of each server on "s1".
		 */
		public void replaceInStackName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			// Equal names would rebuild each matching record unchanged, so the scan is skipped.
			if (newName.equals(oldName)) {
				return;
			}

			for (Iterator<HttpServer> iterator = this.iterator(); iterator
					.hasNext();) {
				HttpServer object = iterator.next();
				if (object.getConfig().getInStackName().equals(oldName)) {
					// update
					HttpServerOptions options = object.getConfig().newBuilder()
							.setInStackName(newName).build();
					// A new server is built around the changed options and put back through
					// replace.
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the in-stack link by passing an empty Optional as the new name.
		 */
		public void removeInStackName(CsObjectRecordName name) {
			replaceInStackName(Optional.of(name), Optional.empty());
		}

		/**
		 * Works like replaceInStackName but on the separate ins-stack field.
		 */
		public void replaceInsStackName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {
				return;
			}

			for (Iterator<HttpServer> iterator = this.iterator(); iterator
					.hasNext();) {
				HttpServer object = iterator.next();
				if (object.getConfig().getInsStackName().equals(oldName)) {
					// update
					HttpServerOptions options = object.getConfig().newBuilder()
							.setInsStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the ins-stack link by passing an empty Optional as the new name.
		 */
		public void removeInsStackName(CsObjectRecordName name) {
			replaceInsStackName(Optional.of(name), Optional.empty());
		}

		/**
		 * Removing a server clears the four condition operand fields naming it and the HTTP server
		 * name of provisioning servers.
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
			tableBuilder.provisioningServers().removeHttpServerName(name);
		}

		/**
		 * Renaming rewrites the same five fields that removal clears, wrapping both names in
		 * Optional as the replace methods expect.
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
			tableBuilder.provisioningServers().replaceHttpServerName(optOldName,
					optNewName);
		}

		/**
		 * Builds the table around this builder's records and the finished object table.
		 */
		@Override
		HttpServerTable build(CsObjectTable table) {
			return (new HttpServerTable(table, this));
		}

	}

}

/*
 * Keeps the restrt route services of a larger object table and finds the telrt route services that
 * name a given route as their backend. Traversal goes from a route to the HTTP client named in its
 * options, and a shared visited-name set stops repeats. The nested Builder rewrites or clears HTTP
 * client names across the routes while a table is rebuilt. When a route is removed or renamed, the
 * Builder passes the change on to condition rules and to telrt route backend names through the
 * shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.restrt.RestrtOptions;
import de.galberex.xzwo.restrt.route.RestrtRouteSv;
import de.galberex.xzwo.telrt.route.TelrtRouteSv;

import java.util.HashSet;

public final class RestrtRouteSvTable extends CsSortObjectTable<RestrtRouteSv> {

	public static final PbSort SORT = RestrtRouteSv.SORT;

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds to builder every telrt route service in the enclosing table whose backend name is
	 * present and equal to this route's name.
	 */
	public void addByBackendNameReferencingTelrtRouteSv(final RestrtRouteSv object,
			final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (TelrtRouteSv referencingObject : table.telrtRouteSvs()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getBackendName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.telrtRouteSvs().add(referencingObject);
			}
		}
	}

	/**
	 * Runs the scan into a fresh table builder, so the result is a table holding only the matching
	 * telrt routes.
	 */
	public CsObjectTable getByBackendNameReferencingTelrtRouteSv(final RestrtRouteSv object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendNameReferencingTelrtRouteSv(object, builder);
		return builder.build();
	}

	@Override
	public void addReferencingObjects(final RestrtRouteSv object, final CsObjectTable.Builder builder) {
		// The base class's referencing objects are collected first, then the telrt routes that use
		// this route as their backend.
		super.addReferencingObjects(object, builder);

		addByBackendNameReferencingTelrtRouteSv(object, builder);
	}

	@Override
	public void traverse(final RestrtRouteSv object, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The name is marked before the visit, so a cycle back to this route stops at this check.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			// The HTTP client is walked only when the visitor returns true; a name with no
			// matching client is skipped.
			if (visitor.visit(parent, object)) {
				Optional<HttpClient> httpClient = table.httpClients().get(object.getConfig().getHttpClientName());
				if (httpClient.isPresent()) {
					table.httpClients().traverse(httpClient.get(), Optional.of(object), visitedObjects, visitor);
				}
			}
		}
	}

	public static final class Builder extends CsSortObjectTable.Builder<RestrtRouteSv> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final RestrtRouteSvTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final RestrtRouteSvTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		public void replaceHttpClientName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			// Equal names, including two empty ones, change nothing and return at once.
			if (newName.equals(oldName)) {
				return;
			}

			for (RestrtRouteSv object : this) {
				// The Optionals are compared directly, with no presence check, so an empty oldName
				// matches routes that have no client name. For example, oldName empty and newName
				// h gives h to each such route.
				if (object.getConfig().getHttpClientName().equals(oldName)) {
					RestrtOptions options = object.getConfig().newBuilder().setHttpClientName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * An empty new name clears the client name on every route that used this name.
		 */
		public void removeHttpClientName(final CsObjectRecordName name) {
			replaceHttpClientName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		@Override
		public void removeReferences(final CsObjectRecordName name) {
			// Removes the name from both operands of plain and hysteresis ruleset rules, then
			// clears it as a backend name on telrt route services.
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);

			tableBuilder.telrtRouteSvs().removeBackendName(name);
		}

		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			// Rewrites oldName to newName in the same places that removeReferences clears, with
			// both names wrapped as present Optionals.
			Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			Optional<CsObjectRecordName> optNewName = Optional.of(newName);

			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);

			tableBuilder.telrtRouteSvs().replaceBackendName(optOldName, optNewName);
		}

		@Override
		RestrtRouteSvTable build(final CsObjectTable table) {
			return new RestrtRouteSvTable(table, this);
		}
	}

	private RestrtRouteSvTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	/**
	 * Returns a builder filled with this table's routes and bound to tableBuilder; edits go into
	 * the next table built, not into this one.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}
}

/*
 * Holds the HTTP client records of one object table and tracks which other records point at a
 * client by name. The addBy scans go through seven sibling tables and put every record whose HTTP
 * client name matches into a caller's table builder. The getBy methods run one of these scans into
 * a fresh builder and return the built table. traverse follows a client to its in-stack and
 * ins-stack. The nested Builder renames or clears those stack links and keeps the seven
 * referencing tables and the condition operands in step when a client is renamed or removed.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.xzwo.cdrhook.CdrhookClient;
import de.galberex.xzwo.cdrhook.CdrhookRestOptions;
import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.ev.http.EvHttp;
import de.galberex.xzwo.ev.http.EvHttpOptions;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.numvalrt.Numvalrt;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.msgraph.client.MsgraphClient;
import de.galberex.xzwo.msgraph.client.MsgraphClientOptions;
import de.galberex.xzwo.oauth.client.OauthClient;
import de.galberex.xzwo.oauth.client.OauthClientOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.restrt.RestrtOptions;
import de.galberex.xzwo.restrt.route.RestrtRouteSv;
import de.galberex.xzwo.webrtc.WebrtcOptions;
import de.galberex.xzwo.webrtc.WebrtcStack;

import java.util.HashSet;
import java.util.Iterator;

public final class HttpClientTable extends CsSortObjectTable<HttpClient> {

	/**
	 * Reuses the record sort, so the table and its builder report the same sort.
	 */
	public static final PbSort SORT = HttpClient.SORT;

	private HttpClientTable(CsObjectTable table, Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return (SORT);
	}

	/**
	 * Goes through every EV HTTP transport in the table and adds to the caller's builder each one
	 * whose HTTP client name equals this client's name. Transports with an empty name are skipped.
	 * The msgraph, OAuth, REST route, WebRTC and numvalrt scans below follow the same pattern.
	 */
	public void addByHttpNameReferencingEvHttpTransports(
			HttpClient object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (EvHttp referencingObject : table.evHttpTransports()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig()
					.getHttpClientName();
			if (name.isPresent() && object.getName().equals(
					name.get())) {
				builder.evHttpTransports().add(referencingObject);
			}
		}
	}

	/**
	 * Scans into a fresh table builder and builds it, so the result holds only the matching
	 * transports.
	 */
	public CsObjectTable getByHttpNameReferencingEvHttpTransports(HttpClient object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByHttpNameReferencingEvHttpTransports(object, builder);
		return (builder.build());
	}

	public void addByHttpClientNameReferencingMsgraphClients(
			HttpClient object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (MsgraphClient referencingObject : table.msgraphClients()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig()
					.getHttpClientName();
			if (name.isPresent() && object.getName().equals(
					name.get())) {
				builder.msgraphClients().add(referencingObject);
			}
		}
	}

	/**
	 * Returns a table holding only the msgraph clients that name this client.
	 */
	public CsObjectTable getByHttpClientNameReferencingMsgraphClients(HttpClient object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByHttpClientNameReferencingMsgraphClients(object, builder);
		return (builder.build());
	}

	public void addByHttpClientNameReferencingOauthClients(
			HttpClient object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (OauthClient referencingObject : table.oauthClients()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig()
					.getHttpClientName();
			if (name.isPresent() && object.getName().equals(
					name.get())) {
				builder.oauthClients().add(referencingObject);
			}
		}
	}

	/**
	 * Returns a table holding only the OAuth clients that name this client.
	 */
	public CsObjectTable getByHttpClientNameReferencingOauthClients(HttpClient object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByHttpClientNameReferencingOauthClients(object, builder);
		return (builder.build());
	}

	public void addByHttpClientNameReferencingRestrtRouteSvs(
			HttpClient object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (RestrtRouteSv referencingObject : table.restrtRouteSvs()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getHttpClientName();
			if (name.isPresent() && object.getName().equals(
					name.get())) {
				builder.restrtRouteSvs().add(referencingObject);
			}
		}
	}

	/**
	 * Returns a table holding only the REST route records that name this client.
	 */
	public CsObjectTable getByHttpClientNameReferencingRestrtRouteSvs(HttpClient object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByHttpClientNameReferencingRestrtRouteSvs(object, builder);
		return (builder.build());
	}

	public void addByHttpClientNameReferencingWebrtcStacks(
			HttpClient object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (WebrtcStack referencingObject : table.webrtcStacks()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getHttpClientName();
			if (name.isPresent() && object.getName().equals(
					name.get())) {
				builder.webrtcStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Returns a table holding only the WebRTC stacks that name this client.
	 */
	public CsObjectTable getByHttpClientNameReferencingWebrtcStacks(HttpClient object) {
		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByHttpClientNameReferencingWebrtcStacks(object, builder);
		return (builder.build());
	}

	public void addByHttpClientNameReferencingNumvalrts(
			HttpClient object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (Numvalrt referencingObject : table.numvalrts()) {
			Optional<CsObjectRecordName> name = referencingObject.getConfig().getHttpClientName();
			if (name.isPresent() && object.getName().equals(
					name.get())) {
				builder.numvalrts().add(referencingObject);
			}
		}
	}

	/**
	 * CDR hook clients keep the HTTP client name inside optional REST options. Both the options
	 * and the name inside them must be present before the names are compared, so a client without
	 * REST options never matches.
	 */
	public void addByRestOptionsHttpClientNameReferencingCdrhookClients(
			HttpClient object, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (CdrhookClient referencingObject : table.cdrhookClients()) {
			Optional<CdrhookRestOptions> restOptions = referencingObject.getConfig().getRestOptions();
			if (restOptions.isPresent() && restOptions.get().getHttpClientName().isPresent()
					&& object.getName().equals(restOptions.get().getHttpClientName().get())) {
				builder.cdrhookClients().add(referencingObject);
			}
		}
	}

	/**
	 * Adds the base-class referencers first, then runs the seven scans into the same builder.
	 * These seven tables are the ones removeReferences and replaceReferences update, so a new
	 * referencing sort belongs in all three places to keep lookup, removal and renaming
	 * consistent.
	 */
	@Override
	public void addReferencingObjects(HttpClient object,
			CsObjectTable.Builder builder) {

		super.addReferencingObjects(object, builder);
		addByHttpNameReferencingEvHttpTransports(object, builder);
		addByHttpClientNameReferencingMsgraphClients(object, builder);
		addByHttpClientNameReferencingOauthClients(object, builder);
		addByHttpClientNameReferencingRestrtRouteSvs(object, builder);
		addByHttpClientNameReferencingWebrtcStacks(object, builder);
		addByRestOptionsHttpClientNameReferencingCdrhookClients(object, builder);
		addByHttpClientNameReferencingNumvalrts(object, builder);
	}

	@Override
	public void traverse(HttpClient object, Optional<CsObjectRecord<?>> parent,
			HashSet<CsObjectRecordName> visitedObjects,
			CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The name is marked visited before the visitor runs, so a path that returns to this
		// client stops here.
		if (!visitedObjects.contains(object.getName())) {
			visitedObjects.add(object.getName());
			// The stacks are followed only when the visitor returns true for this client; the
			// in-stack is visited before the ins-stack.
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
	CsSortObjectTable.Builder<HttpClient> {

		static Builder newInstance(CsObjectTable.Builder tableBuilder) {
			return (new Builder(tableBuilder));
		}

		static Builder copyOf(CsObjectTable.Builder tableBuilder,
				HttpClientTable source) {
			return (new Builder(tableBuilder, source));
		}

		private Builder(CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(CsObjectTable.Builder tableBuilder, HttpClientTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return (SORT);
		}

		/**
		 * Rewrites the in-stack name of every client whose current name equals oldName as a whole
		 * Optional. Example: oldName of("s1") and newName of("s2") move each client on "s1" to
		 * "s2"; clients on other stacks or with no stack are left alone.
		 */
		public void replaceInStackName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			// Equal names would rebuild each matching record unchanged, so the scan is skipped.
			if (newName.equals(oldName)) {
				return;
			}

			for (Iterator<HttpClient> iterator = this.iterator(); iterator
					.hasNext();) {
				HttpClient object = iterator.next();
				if (object.getConfig().getInStackName().equals(oldName)) {
					// update
					HttpClientOptions options = object.getConfig()
							.newBuilder().setInStackName(newName).build();
					// A new client is built around the changed options and put back through
					// replace.
					object = object.newBuilder().setConfig(options)
							.build();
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
		 * Works like replaceInStackName but on the separate ins-stack field, so a rename of one
		 * stack never touches the other link.
		 */
		public void replaceInsStackName(Optional<CsObjectRecordName> oldName,
				Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {
				return;
			}

			for (Iterator<HttpClient> iterator = this.iterator(); iterator
					.hasNext();) {
				HttpClient object = iterator.next();
				if (object.getConfig().getInsStackName().equals(oldName)) {
					// update
					HttpClientOptions options = object.getConfig()
							.newBuilder().setInsStackName(newName).build();
					object = object.newBuilder().setConfig(options)
							.build();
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
		 * Clears references to this name from condition operands and from the HTTP transport,
		 * msgraph client, REST route, OAuth client, WebRTC stack, CDR hook client and number
		 * validation tables.
		 */
		@Override
		public void removeReferences(CsObjectRecordName name) {
			// Condition operands are cleared in four places: operands A and B in both the plain
			// and the hysteresis rulesets.
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(
					name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(
					name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(
					name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(
					name);
			tableBuilder.msgraphClients().removeHttpClientName(
					name);
			tableBuilder.restrtRouteSvs().removeHttpClientName(
					name);
			tableBuilder.oauthClients().removeHttpClientName(
					name);
			// The CDR hook table uses its own method because the name sits inside the REST
			// options, as the scan above reads it.
			tableBuilder.cdrhookClients().removeRestOptionsHttpClientName(
					name);
			tableBuilder.numvalrts().removeHttpClientName(
					name);
			tableBuilder.evHttpTransports().removeHttpClientName(
					name);
			tableBuilder.webrtcStacks().removeHttpClientName(
					name);
		}

		/**
		 * Renaming rewrites the same eleven fields that removal clears: four condition operands
		 * and one field in each of seven tables. Both names are wrapped in Optional as the
		 * per-table replace methods expect.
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
			tableBuilder.msgraphClients().replaceHttpClientName(
					optOldName, optNewName);
			tableBuilder.restrtRouteSvs().replaceHttpClientName(
					optOldName, optNewName);
			tableBuilder.oauthClients().replaceHttpClientName(
					optOldName, optNewName);
			tableBuilder.cdrhookClients().replaceRestOptionsHttpClientName(
					optOldName, optNewName);
			tableBuilder.numvalrts().replaceHttpClientName(
					optOldName, optNewName);
			tableBuilder.evHttpTransports().replaceHttpClientName(
					optOldName, optNewName);
			tableBuilder.webrtcStacks().replaceHttpClientName(
					optOldName, optNewName);
		}

		/**
		 * Builds the table around this builder's records and the finished object table.
		 */
		@Override
		HttpClientTable build(CsObjectTable table) {
			return (new HttpClientTable(table, this));
		}

	}

}

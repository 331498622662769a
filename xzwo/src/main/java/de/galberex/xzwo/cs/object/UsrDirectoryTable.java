package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.srvlb.SrvlbOptions;
import de.galberex.xzwo.srvlb.SrvlbStack;
import de.galberex.xzwo.telrt.TelrtStack;
import de.galberex.xzwo.telrt.route.TelrtRoute;
import de.galberex.xzwo.telrt.route.TelrtRouteFilter;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usr.UsrOptions;
import de.galberex.xzwo.usrrt.route.UsrrtRouteSv;
import de.galberex.xzwo.webrtc.WebrtcStack;
import de.galberex.xzwo.websocket.WebsocketStack;

import java.util.HashSet;
import java.util.List;

/**
 * Table of user directories. A directory names its backend, which may be a directory of another
 * sort or a telsipreg registrar; sipauth stacks, load balancers, telrt stacks, WebRTC and
 * WebSocket stacks and user based routing services name it.
 */
public final class UsrDirectoryTable extends CsSortObjectTable<UsrDirectory> {

	/**
	 * The table reports the same sort as its records, so a lookup by sort finds this table for any
	 * user directory.
	 */
	public static final PbSort SORT = UsrDirectory.SORT;

	private UsrDirectoryTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every sipauth stack whose client user reference names object.
	 */
	public void addByClientUsrReferenceDirectoryNameReferencingSipauthStacks(final UsrDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SipauthStack referencingObject : table.sipauthStacks()) {
			// Both the client user reference and its directory name are optional. Comparing with
			// Optional.of means a reference with no directory name set never matches.
			final boolean matches = referencingObject.getConfig().getClientUsrReference().isPresent()
					&& referencingObject.getConfig().getClientUsrReference().get().getDirectoryName()
							.equals(Optional.of(object.getName()));
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.sipauthStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByClientUsrReferenceDirectoryNameReferencingSipauthStacks(final UsrDirectory object) {
		// The result holds only the matching sipauth stacks. It is empty when none name the
		// directory.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByClientUsrReferenceDirectoryNameReferencingSipauthStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every sipauth stack that authenticates servers against object.
	 */
	public void addByServerUsrDirectoryNameReferencingSipauthStacks(final UsrDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SipauthStack referencingObject : table.sipauthStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getServerUsrDirectoryName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.sipauthStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByServerUsrDirectoryNameReferencingSipauthStacks(final UsrDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByServerUsrDirectoryNameReferencingSipauthStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every WebRTC stack that uses object.
	 */
	public void addByUsrDirectoryNameReferencingWebrtcStacks(final UsrDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final WebrtcStack referencingObject : table.webrtcStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getUsrDirectoryName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.webrtcStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByUsrDirectoryNameReferencingWebrtcStacks(final UsrDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByUsrDirectoryNameReferencingWebrtcStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every user based routing service that looks users up in object.
	 */
	public void addByUsrDirectoryNameReferencingUsrrtRouteSvs(final UsrDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final UsrrtRouteSv referencingObject : table.usrrtRouteSvs()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getUsrDirectoryName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.usrrtRouteSvs().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByUsrDirectoryNameReferencingUsrrtRouteSvs(final UsrDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByUsrDirectoryNameReferencingUsrrtRouteSvs(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telrt stack with a route filter or establish part that names object.
	 */
	public void addByRoutesUsrDirectoryNameReferencingTelrtStacks(final UsrDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelrtStack referencingObject : table.telrtStacks()) {
			// Wrapped as present, so a filter or fork field that is unset never equals it.
			final Optional<CsObjectRecordName> name = Optional.of(object.getName());
			boolean matches = false;
			for (final TelrtRoute route : referencingObject.getConfig().getRoutes()) {
				for (final TelrtRouteFilter filter : route.getFilters()) {
					// Any one of the seven filter fields naming the directory is enough. matches
					// is only ever set to true, so a stack is added once even if several routes or
					// filters name the directory.
					if (filter.getSourceUsrDirectoryName().equals(name)
							|| filter.getDestinationUsrDirectoryName().equals(name)
							|| filter.getAssertedUsrDirectoryName().equals(name)
							|| filter.getFirstRedirectUsrDirectoryName().equals(name)
							|| filter.getLastRedirectUsrDirectoryName().equals(name)
							|| filter.getTransferrerUsrDirectoryName().equals(name)
							|| filter.getElinUsrDirectoryName().equals(name)) {
						matches = true;
					}
				}
				// The establish part is optional. Its fork directory is checked only when it is
				// set.
				if (route.getEstablish().isPresent()
						&& route.getEstablish().get().getForkUsrDirectoryName().equals(name)) {
					matches = true;
				}
			}
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.telrtStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByRoutesUsrDirectoryNameReferencingTelrtStacks(final UsrDirectory object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByRoutesUsrDirectoryNameReferencingTelrtStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every WebSocket stack that authenticates against object.
	 */
	public void addByAuthenticationDirectoryNameReferencingWebsocketStacks(final UsrDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final WebsocketStack referencingObject : table.websocketStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getAuthenticationDirectoryName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.websocketStacks().add(referencingObject);
			}
		}
	}

	/**
	 * Adds every load-balancer stack whose effective target template names object in the user
	 * reference of its client or client proxy auth policy.
	 */
	public void addByTargetTemplateOptionsUsrReferenceDirectoryNameReferencingSrvlbStacks(final UsrDirectory object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final SrvlbStack referencingObject : table.srvlbStacks()) {
			// With no target template options set, the SrvlbOptions default is checked, so a
			// directory named only in the default template still counts as referenced.
			final SiprtPlainOptions targetTemplateOptions = referencingObject.getConfig().getTargetTemplateOptions()
					.orDefault(SrvlbOptions.getTargetTemplateOptionsDefault());
			// The client policy and the client proxy policy are each optional, and each can hold a
			// user reference.
			for (final Optional<SipdiClientAuthPolicy> policy : List.of(targetTemplateOptions.getClientAuthPolicy(),
					targetTemplateOptions.getClientProxyAuthPolicy())) {
				if (policy.isPresent() && policy.get().getUsrReference().isPresent()
						&& policy.get().getUsrReference().get().getDirectoryName().equals(Optional.of(object.getName()))) {
					builder.srvlbStacks().add(referencingObject);
				}
			}
		}
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final UsrDirectory object, final CsObjectTable.Builder builder) {
		// The later steps share one builder, and the contains checks read it. For example, a
		// sipauth stack that names the directory as both client reference and server directory
		// ends up in the builder once.
		super.addReferencingObjects(object, builder);
		addByClientUsrReferenceDirectoryNameReferencingSipauthStacks(object, builder);
		addByServerUsrDirectoryNameReferencingSipauthStacks(object, builder);
		addByUsrDirectoryNameReferencingWebrtcStacks(object, builder);
		addByUsrDirectoryNameReferencingUsrrtRouteSvs(object, builder);
		addByRoutesUsrDirectoryNameReferencingTelrtStacks(object, builder);
		addByAuthenticationDirectoryNameReferencingWebsocketStacks(object, builder);
		addByTargetTemplateOptionsUsrReferenceDirectoryNameReferencingSrvlbStacks(object, builder);
	}

	@Override
	public void traverse(final UsrDirectory object, final Optional<CsObjectRecord<?>> parent,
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
		// A false result from the visitor stops the descent below this record.
		if (!visitor.visit(parent, object)) {
			return;
		}
		// The backend may be a directory of another sort or a telsipreg registrar, so it is looked
		// up in the whole table.
		final Optional<CsObjectRecord<?>> backendDirectory = table.getObject(object.getConfig().getBackendDirectoryName());
		if (backendDirectory.isPresent()) {
			// The found record walks itself against the whole table with this directory as parent,
			// so the visitor sees the backend beneath it.
			backendDirectory.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<UsrDirectory> {

		/**
		 * Starts empty. copyOf starts from the records of an existing table.
		 */
		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final UsrDirectoryTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final UsrDirectoryTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every backend directory name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceBackendDirectoryName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			// Records are immutable. A changed copy is built and replace stores it under the same
			// name, so the loop variable is reassigned rather than edited.
			for (UsrDirectory object : this) {
				if (object.getConfig().getBackendDirectoryName().equals(oldName)) {
					// Only the backend directory name changes. Every other option is carried over
					// from the old config.
					final UsrOptions options = object.getConfig().newBuilder().setBackendDirectoryName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every backend directory name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeBackendDirectoryName(final CsObjectRecordName name) {
			// For example, removing dir1 turns a backend set to dir1 into unset. Backends naming
			// any other directory are left as they are.
			replaceBackendDirectoryName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * and from every record kind that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			// This list must cover the same fields that addReferencingObjects searches and
			// replaceReferences renames. A new field that can name a user directory needs an entry
			// in all three.
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			tableBuilder.sipauthStacks().removeClientUsrReferenceDirectoryName(name);
			tableBuilder.sipauthStacks().removeServerUsrDirectoryName(name);
			tableBuilder.srvlbStacks().removeTargetTemplateOptionsClientAuthPolicyUsrReferenceDirectoryName(name);
			tableBuilder.srvlbStacks().removeTargetTemplateOptionsClientProxyAuthPolicyUsrReferenceDirectoryName(name);
			tableBuilder.telrtStacks().removeRouteFiltersSourceUsrDirectoryName(name);
			tableBuilder.telrtStacks().removeRouteFiltersDestinationUsrDirectoryName(name);
			tableBuilder.telrtStacks().removeRouteFiltersAssertedUsrDirectoryName(name);
			tableBuilder.telrtStacks().removeRouteFiltersFirstRedirectUsrDirectoryName(name);
			tableBuilder.telrtStacks().removeRouteFiltersLastRedirectUsrDirectoryName(name);
			tableBuilder.telrtStacks().removeRouteFiltersTransferrerUsrDirectoryName(name);
			tableBuilder.telrtStacks().removeRouteFiltersElinUsrDirectoryName(name);
			tableBuilder.telrtStacks().removeRouteEstablishForkUsrDirectoryName(name);
			tableBuilder.webrtcStacks().removeDirectoryName(name);
			tableBuilder.websocketStacks().removeDirectoryName(name);
			tableBuilder.usrrtRouteSvs().removeUsrDirectoryName(name);
		}

		/**
		 * Renames in the same places that removeReferences clears. Both names are wrapped as
		 * present, so references that are unset stay unset.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			// Each call goes through the builder of the referring sort, so the renamed references
			// land in those tables when the whole table is built.
			final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.sipauthStacks().replaceClientUsrReferenceDirectoryName(optOldName, optNewName);
			tableBuilder.sipauthStacks().replaceServerUsrDirectoryName(optOldName, optNewName);
			tableBuilder.srvlbStacks().replaceTargetTemplateOptionsClientAuthPolicyUsrReferenceDirectoryName(optOldName, optNewName);
			tableBuilder.srvlbStacks().replaceTargetTemplateOptionsClientProxyAuthPolicyUsrReferenceDirectoryName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersSourceUsrDirectoryName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersDestinationUsrDirectoryName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersAssertedUsrDirectoryName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersFirstRedirectUsrDirectoryName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersLastRedirectUsrDirectoryName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersTransferrerUsrDirectoryName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersElinUsrDirectoryName(optOldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteEstablishForkUsrDirectoryName(optOldName, optNewName);
			tableBuilder.webrtcStacks().replaceDirectoryName(optOldName, optNewName);
			tableBuilder.websocketStacks().replaceDirectoryName(optOldName, optNewName);
			tableBuilder.usrrtRouteSvs().replaceUsrDirectoryName(optOldName, optNewName);
		}

		@Override
		UsrDirectoryTable build(final CsObjectTable table) {
			// The finished whole table is passed in, so traverse and the lookup methods can reach
			// records of other sorts.
			return new UsrDirectoryTable(table, this);
		}
	}
}

package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.mstel.MstelProvider;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelOptions;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.teldtmf.TeldtmfStack;
import de.galberex.xzwo.telelin.TelelinStack;
import de.galberex.xzwo.telms.TelmsStack;
import de.galberex.xzwo.telpol.TelpolStack;
import de.galberex.xzwo.telrt.TelrtStack;
import de.galberex.xzwo.telrt.route.TelrtRoute;
import de.galberex.xzwo.telrt.route.TelrtRouteFilter;
import de.galberex.xzwo.telsipreg.TelsipregPath;
import de.galberex.xzwo.telsipreg.TelsipregStack;
import de.galberex.xzwo.telteams.tenant.TelteamsTenant;
import de.galberex.xzwo.telteams.tenant.TelteamsTenantSite;

import java.util.HashSet;

/**
 * Table of tel stacks. A stack names its backend, which may be a tel stack of several sorts; tel
 * providers, stacks layered on a tel stack, telrt and telsipreg stacks and teams tenants name it.
 */
public final class TelStackTable extends CsSortObjectTable<TelStack> {

	/**
	 * The table uses the record sort itself, so the table and its records report the same sort.
	 */
	public static final PbSort SORT = TelStack.SORT;

	private TelStackTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Adds every tel media provider that uses object.
	 */
	public void addByTelStackNameReferencingMstelProviders(final TelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		// Providers whose stack name is unset are skipped. So are providers whose record is
		// already in the builder under the same name.
		for (final MstelProvider referencingObject : table.mstelProviders()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.mstelProviders().add(referencingObject);
			}
		}
	}

	/**
	 * A fresh builder is used, so the returned table holds only the records this lookup finds.
	 */
	public CsObjectTable getByTelStackNameReferencingMstelProviders(final TelStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelStackNameReferencingMstelProviders(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telelin stack that works on object.
	 */
	public void addByTelStackNameReferencingTelelinStacks(final TelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelelinStack referencingObject : table.telelinStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telelinStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelStackNameReferencingTelelinStacks(final TelStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelStackNameReferencingTelelinStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telms stack that works on object.
	 */
	public void addByTelStackNameReferencingTelmsStacks(final TelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelmsStack referencingObject : table.telmsStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telmsStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelStackNameReferencingTelmsStacks(final TelStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelStackNameReferencingTelmsStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telpol stack that works on object.
	 */
	public void addByTelStackNameReferencingTelpolStacks(final TelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelpolStack referencingObject : table.telpolStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.telpolStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelStackNameReferencingTelpolStacks(final TelStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelStackNameReferencingTelpolStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every teldtmf stack that works on object.
	 */
	public void addByTelStackNameReferencingTeldtmfStacks(final TelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TeldtmfStack referencingObject : table.teldtmfStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getTelStackName();
			// A record already collected, for example through another of its fields, is not added
			// twice, as names are unique in the builder.
			if (name.isPresent() && object.getName().equals(name.get())
					&& !builder.contains(referencingObject.getName())) {
				builder.teldtmfStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelStackNameReferencingTeldtmfStacks(final TelStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelStackNameReferencingTeldtmfStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telsipreg stack whose fallback or one of whose paths names object.
	 */
	public void addByTelStackNameReferencingTelsipregStacks(final TelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelsipregStack referencingObject : table.telsipregStacks()) {
			// The name is wrapped as present, so a fallback or path whose stack name is unset
			// never matches. Comparing the plain name against these optional fields would never be
			// equal.
			final Optional<CsObjectRecordName> name = Optional.of(object.getName());
			// The result starts from the fallback. The path loop can only turn it to true, and it
			// stops at the first matching path.
			boolean matches = referencingObject.getConfig().getFallbackTelStackName().equals(name);
			for (final TelsipregPath path : referencingObject.getConfig().getPaths()) {
				if (path.getTelStackName().equals(name)) {
					matches = true;
					break;
				}
			}
			// A telsipreg stack already collected through another field or another step is not
			// added again.
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.telsipregStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelStackNameReferencingTelsipregStacks(final TelStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelStackNameReferencingTelsipregStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds every teams tenant with a proxy site that names object.
	 */
	public void addByProxySitesTelStackNameReferencingTelteamsTenants(final TelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelteamsTenant referencingObject : table.telteamsTenants()) {
			boolean matches = false;
			for (final TelteamsTenantSite site : referencingObject.getConfig().getProxySites()) {
				// Sites with no stack name never match. The first matching site is enough to take
				// the tenant.
				if (site.getTelStackName().equals(Optional.of(object.getName()))) {
					matches = true;
					break;
				}
			}
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.telteamsTenants().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByProxySitesTelStackNameReferencingTelteamsTenants(final TelStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByProxySitesTelStackNameReferencingTelteamsTenants(object, builder);
		return builder.build();
	}

	/**
	 * Adds every telrt stack whose source stacks, route filters or establish parts name object.
	 */
	public void addByTelStackNameReferencingTelrtStacks(final TelStack object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final TelrtStack referencingObject : table.telrtStacks()) {
			// Source and filter names are collections tested with contains, but the accept name is
			// optional and compared wrapped. Once matches is true it never goes back to false, so
			// the remaining routes only repeat checks.
			boolean matches = referencingObject.getConfig().getSourceTelStackNames().contains(object.getName());
			for (final TelrtRoute route : referencingObject.getConfig().getRoutes()) {
				for (final TelrtRouteFilter filter : route.getFilters()) {
					if (filter.getSourceTelStackNames().contains(object.getName())
							|| filter.getDestinationTelStackNames().contains(object.getName())) {
						matches = true;
					}
				}
				if (route.getEstablish().isPresent()
						&& route.getEstablish().get().getAcceptTelStackName().equals(Optional.of(object.getName()))) {
					matches = true;
				}
			}
			// The telrt stack is added once, however many of its routes name the stack.
			if (matches && !builder.contains(referencingObject.getName())) {
				builder.telrtStacks().add(referencingObject);
			}
		}
	}

	public CsObjectTable getByTelStackNameReferencingTelrtStacks(final TelStack object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByTelStackNameReferencingTelrtStacks(object, builder);
		return builder.build();
	}

	/**
	 * Adds the conditions that name the record first, then every other record kind that can refer
	 * to it.
	 */
	@Override
	public void addReferencingObjects(final TelStack object, final CsObjectTable.Builder builder) {
		// Each add step skips names the builder already holds. A record that refers to this stack
		// in several ways is listed once, under the first step that finds it.
		super.addReferencingObjects(object, builder);
		addByTelStackNameReferencingMstelProviders(object, builder);
		addByTelStackNameReferencingTelelinStacks(object, builder);
		addByTelStackNameReferencingTelmsStacks(object, builder);
		addByTelStackNameReferencingTelpolStacks(object, builder);
		addByTelStackNameReferencingTeldtmfStacks(object, builder);
		addByTelStackNameReferencingTelsipregStacks(object, builder);
		addByProxySitesTelStackNameReferencingTelteamsTenants(object, builder);
		addByTelStackNameReferencingTelrtStacks(object, builder);
	}

	@Override
	public void traverse(final TelStack object, final Optional<CsObjectRecord<?>> parent,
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
		// The backend may be a tel stack of any sort, so it is looked up in the whole table.
		final Optional<CsObjectRecord<?>> backendStack = table.getObject(object.getConfig().getBackendStackName());
		if (backendStack.isPresent()) {
			// This record becomes the parent, and the same visited set is passed on. A chain of
			// backends that loops back to an earlier stack therefore stops at the first repeat.
			backendStack.get().traverse(table, Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
		}
	}

	/**
	 * The copy holds this table's records and is tied to tableBuilder, which the reference updates
	 * in the Builder act on.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	/**
	 * The Builder edits the stack records and reaches the other record kinds through tableBuilder.
	 * Renames and removals can then update every field that names a stack.
	 */
	public static final class Builder extends CsSortObjectTable.Builder<TelStack> {

		/**
		 * Only code in this package creates builders, always tied to a table builder.
		 */
		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		/**
		 * The new builder starts from the records of source.
		 */
		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final TelStackTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final TelStackTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes every backend stack name reference that equals oldName to newName. An empty oldName selects
		 * the records that have none set, and an empty newName clears the reference.
		 */
		public void replaceBackendStackName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// Equal names, both empty included, would rebuild every matching record for nothing.
			if (newName.equals(oldName)) {
				return;
			}
			// TelStack and its options are changed only through new builders. The rebuilt record,
			// with only the backend name changed, is handed to replace.
			for (TelStack object : this) {
				if (object.getConfig().getBackendStackName().equals(oldName)) {
					final TelOptions options = object.getConfig().newBuilder().setBackendStackName(newName).build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears every backend stack name reference that names name. The named record itself stays, so this
		 * alone does not keep referential integrity.
		 */
		public void removeBackendStackName(final CsObjectRecordName name) {
			// Removal is a replace with an empty new name, so matching records stay in the table
			// with no backend set.
			replaceBackendStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * and from every record kind that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			// Every field that addReferencingObjects searches is cleared here too, condition
			// operands included. A record found as referencing has nothing left that names the
			// removed stack afterwards.
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			tableBuilder.mstelProviders().removeTelStackName(name);
			tableBuilder.telelinStacks().removeTelStackName(name);
			tableBuilder.telmsStacks().removeTelStackName(name);
			tableBuilder.telpolStacks().removeTelStackName(name);
			tableBuilder.teldtmfStacks().removeTelStackName(name);
			tableBuilder.telrtStacks().removeSourceTelStackName(name);
			tableBuilder.telrtStacks().removeRouteFiltersSourceTelStackName(name);
			tableBuilder.telrtStacks().removeRouteFiltersDestinationTelStackName(name);
			tableBuilder.telrtStacks().removeRouteEstablishAcceptTelStackName(name);
			tableBuilder.telsipregStacks().removePathTelStackName(name);
			tableBuilder.telsipregStacks().removeFallbackTelStackName(name);
			tableBuilder.telteamsTenants().removeProxySitesTelStackName(name);
		}

		/**
		 * Renames in the same places that removeReferences clears. Both names are wrapped as
		 * present, so references that are unset stay unset.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			// Wrapping both names as present means unset references never equal optOldName. A
			// rename never fills in a field that was empty.
			final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			tableBuilder.mstelProviders().replaceTelStackName(optOldName, optNewName);
			tableBuilder.telelinStacks().replaceTelStackName(optOldName, optNewName);
			tableBuilder.telmsStacks().replaceTelStackName(optOldName, optNewName);
			tableBuilder.telpolStacks().replaceTelStackName(optOldName, optNewName);
			tableBuilder.teldtmfStacks().replaceTelStackName(optOldName, optNewName);
			// These three telrt calls take the plain old name, while the others take it wrapped.
			// Source names and filter names are held as collections of plain names, as the
			// contains checks in addByTelStackNameReferencingTelrtStacks show.
			tableBuilder.telrtStacks().replaceSourceTelStackName(oldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersSourceTelStackName(oldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteFiltersDestinationTelStackName(oldName, optNewName);
			tableBuilder.telrtStacks().replaceRouteEstablishAcceptTelStackName(optOldName, optNewName);
			tableBuilder.telsipregStacks().replacePathTelStackName(optOldName, optNewName);
			tableBuilder.telsipregStacks().replaceFallbackTelStackName(optOldName, optNewName);
			tableBuilder.telteamsTenants().replaceProxySitesTelStackName(optOldName, optNewName);
		}

		@Override
		TelStackTable build(final CsObjectTable table) {
			// The finished table is handed in, so the lookups in traverse and the reference
			// searches run against the table being built.
			return new TelStackTable(table, this);
		}
	}
}

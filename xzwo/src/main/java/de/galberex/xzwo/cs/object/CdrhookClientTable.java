package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.cdrhook.CdrhookClient;
import de.galberex.xzwo.cdrhook.CdrhookOptions;
import de.galberex.xzwo.cdrhook.CdrhookRestOptions;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Table of CDR hook clients. A client names the HTTP client of its REST options.
 */
public final class CdrhookClientTable extends CsSortObjectTable<CdrhookClient> {

	public static final PbSort SORT = CdrhookClient.SORT;

	private CdrhookClientTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public void traverse(final CdrhookClient object, final Optional<CsObjectRecord<?>> parent,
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
		// The filter node name is not followed, because the sort it names is not known here.
		if (object.getConfig().getRestOptions().isPresent()) {
			// Only the REST options name an HTTP client; a name that finds no record is skipped.
			final Optional<HttpClient> httpClient = table.httpClients().get(object.getConfig().getRestOptions().get().getHttpClientName());
			if (httpClient.isPresent()) {
				// The HTTP client is walked with this client as parent and the shared
				// visitedObjects, so it is visited once however many clients name it.
				table.httpClients().traverse(httpClient.get(), Optional.<CsObjectRecord<?>>of(object), visitedObjects, visitor);
			}
		}
	}

	/**
	 * Starts a builder from this table's records that belongs to tableBuilder, so reference
	 * updates reach the condition builder.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}

	public static final class Builder extends CsSortObjectTable.Builder<CdrhookClient> {

		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final CdrhookClientTable source) {
			return new Builder(tableBuilder, source);
		}

		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final CdrhookClientTable source) {
			super(tableBuilder, source);
		}

		@Override
		public PbSort getSort() {
			return SORT;
		}

		/**
		 * Changes the HTTP client name of the REST options wherever it equals oldName. Clients
		 * without REST options are left as they are.
		 */
		public void replaceRestOptionsHttpClientName(final Optional<CsObjectRecordName> oldName,
				final Optional<CsObjectRecordName> newName) {
			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");
			// With equal names nothing would change, yet every matching client would be rebuilt.
			if (newName.equals(oldName)) {
				return;
			}
			for (CdrhookClient object : this) {
				final Optional<CdrhookRestOptions> restOptions = object.getConfig().getRestOptions();
				// An empty oldName selects clients whose REST options are present but have no HTTP
				// client name. Clients without REST options never match.
				if (restOptions.isPresent() && restOptions.get().getHttpClientName().equals(oldName)) {
					// The REST options are rebuilt through their own builder, so only the HTTP
					// client name changes and their other fields keep their values.
					final CdrhookOptions options = object.getConfig().newBuilder()
							.setRestOptions(restOptions.get().newBuilder().setHttpClientName(newName).build())
							.build();
					object = object.newBuilder().setConfig(options).build();
					replace(object);
				}
			}
		}

		/**
		 * Clears the HTTP client name of the REST options wherever it names name. This method alone
		 * does not keep referential integrity.
		 */
		public void removeRestOptionsHttpClientName(final CsObjectRecordName name) {
			replaceRestOptionsHttpClientName(Optional.of(name), Optional.<CsObjectRecordName>empty());
		}

		/**
		 * Clears the removed name from the condition operands, plain and hysteresis, A and B,
		 * the only places that can name this sort.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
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
		}

		@Override
		CdrhookClientTable build(final CsObjectTable table) {
			return new CdrhookClientTable(table, this);
		}
	}
}

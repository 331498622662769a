/*
 * Holds the WebRTC stack records of one CsObjectTable and the links that run to and from them. On
 * the table side, it finds which telwebrtc stacks name a given WebRTC stack, and it walks from a
 * stack to its websocket backend, user directory and HTTP client, sharing one visited set with the
 * other tables it calls. The Builder rewrites stored stacks when a directory, backend or HTTP
 * client is renamed or removed. When a WebRTC stack itself is renamed or removed, the Builder
 * pushes the change into condition operands and telwebrtc stacks through the shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telwebrtc.TelwebrtcOptions;
import de.galberex.xzwo.telwebrtc.TelwebrtcStack;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.webrtc.WebrtcOptions;
import de.galberex.xzwo.webrtc.WebrtcStack;
import de.galberex.xzwo.websocket.WebsocketStack;

import java.util.HashSet;

public final class WebrtcStackTable
	extends CsSortObjectTable<WebrtcStack> {



	/**
	 * Reuses WebrtcStack.SORT, so the table and its builder report the same sort as the records
	 * they hold.
	 */
	public static final PbSort SORT = WebrtcStack.SORT;



	private WebrtcStackTable(
		CsObjectTable table,
		Builder builder) {

		super(table, builder);

		return;
	}



	@Override
	public PbSort getSort() { return SORT; }



	/**
	 * Scans every telwebrtc stack in the surrounding table and adds one when its configured WebRTC
	 * stack name is set and equals object's name, so a stack with no name set is never added.
	 * Results go into the caller's builder, which lets several such lookups fill one table.
	 */
	public void addByWebrtcStackNameReferencingTelwebrtcStack(
		WebrtcStack object,
		CsObjectTable.Builder builder) {

		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (TelwebrtcStack referencingObject :
			table.telwebrtcStacks()) {

			Optional< CsObjectRecordName > name =
				( (TelwebrtcOptions) referencingObject
					.getConfig() )
					.getWebrtcStackName();

			if (name.isPresent() &&
				object.getName().equals(name.get())) {

				builder.telwebrtcStacks().add(referencingObject);
			}
		}

		return;
	}



	/**
	 * Runs the same scan into a fresh builder, so the returned table holds only the telwebrtc
	 * stacks that name object.
	 */
	public CsObjectTable getByWebrtcStackNameReferencingTelwebrtcStack(
		WebrtcStack object) {

		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByWebrtcStackNameReferencingTelwebrtcStack(object, builder);

		return builder.build();
	}



	/**
	 * Collects whatever the base class finds first, then adds the telwebrtc stacks that refer to
	 * object by name.
	 */
	@Override
	public void addReferencingObjects(
		WebrtcStack object,
		CsObjectTable.Builder builder) {

		super.addReferencingObjects(object, builder);

		addByWebrtcStackNameReferencingTelwebrtcStack(object, builder);

		return;
	}



	@Override
	public void traverse(
		WebrtcStack object,
		Optional< CsObjectRecord<?> > parent,
		HashSet< CsObjectRecordName > visitedObjects,
		CsObjectRecordVisitor visitor) {

		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// The name is marked before the visitor is called, so a stack is reported at most once per
		// traversal even when it is reached along several paths or through a cycle. It stays
		// marked even when the visitor declines it.
		if (visitedObjects.contains(object.getName())) {

			return;
		}

		visitedObjects.add(object.getName());

		// A false result from the visitor stops the descent here, and the backend, directory and
		// HTTP client are then not visited from this stack.
		if (visitor.visit(parent, object)) {

			// Each child is looked up by the name in the config and traversed with this stack as
			// its parent, and a name that yields no record is skipped. The visited set is passed
			// on, so a websocket stack shared by two WebRTC stacks is visited once.
			Optional< WebsocketStack > websocketStack =
				table.websocketStacks().get(
					object.getConfig()
						.getBackendName());

			if (websocketStack.isPresent()) {

				table.websocketStacks().traverse(
					websocketStack.get(),
					Optional.of( (CsObjectRecord<?>) object ),
					visitedObjects,
					visitor);
			}

			Optional< UsrDirectory > directory =
				table.usrDirectories().get(
					object.getConfig()
						.getUsrDirectoryName());

			if (directory.isPresent()) {

				table.usrDirectories().traverse(
					directory.get(),
					Optional.of( (CsObjectRecord<?>) object ),
					visitedObjects,
					visitor);
			}

			Optional< HttpClient > httpClient =
				table.httpClients().get(
					object.getConfig()
						.getHttpClientName());

			if (httpClient.isPresent()) {

				table.httpClients().traverse(
					httpClient.get(),
					Optional.of( (CsObjectRecord<?>) object ),
					visitedObjects,
					visitor);
			}
		}

		return;
	}



	/**
	 * Copies this table's records into a builder tied to tableBuilder, so edits can cascade into
	 * the other tables being built.
	 */
	Builder newBuilder(CsObjectTable.Builder tableBuilder) {

		return Builder.copyOf(tableBuilder, this);
	}



	public static final class Builder
		extends CsSortObjectTable.Builder<WebrtcStack> {

		static Builder newInstance(CsObjectTable.Builder tableBuilder) {

			return new Builder(tableBuilder);
		}



		static Builder copyOf(
			CsObjectTable.Builder tableBuilder,
			WebrtcStackTable source) {

			return new Builder(tableBuilder, source);
		}



		private Builder(CsObjectTable.Builder tableBuilder) {

			super(tableBuilder);

			return;
		}



		private Builder(CsObjectTable.Builder tableBuilder,
			WebrtcStackTable source) {

			super(tableBuilder, source);

			return;
		}



		@Override
		public PbSort getSort() { return SORT; }



		/**
		 * Clears the user directory name on every stack that names it by replacing it with an
		 * empty name.
		 */
		public void removeDirectoryName(CsObjectRecordName name) {

			replaceDirectoryName(Optional.of(name), Optional.empty());

			return;
		}



		/**
		 * Equal old and new names make the call a no-op. The match compares whole Optional values
		 * rather than unwrapped names. Each matching stack is rebuilt with a new config and stored
		 * through replace; for example, a rename from "dirA" to "dirB" rewrites only the stacks
		 * whose directory is "dirA".
		 */
		public void replaceDirectoryName(
			Optional< CsObjectRecordName > oldName,
			Optional< CsObjectRecordName > newName) {

			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {

				return;
			}

			for (WebrtcStack object : this) {

				WebrtcOptions.Builder configBuilder =
					object.getConfig().newBuilder();

				if (configBuilder.getUsrDirectoryName().equals(oldName)) {

					configBuilder.setUsrDirectoryName(newName);

					object = object
						.newBuilder()
						.setConfig(configBuilder.build())
						.build();

					replace(object);
				}
			}

			return;
		}



		/**
		 * Uses the same pattern as the directory methods, applied to the websocket backend name;
		 * WebsocketStackTable.Builder calls this when a websocket stack is removed.
		 */
		public void removeBackendName(CsObjectRecordName name) {

			replaceBackendName(Optional.of(name), Optional.empty());

			return;
		}



		public void replaceBackendName(
			Optional< CsObjectRecordName > oldName,
			Optional< CsObjectRecordName > newName) {

			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {

				return;
			}

			for (WebrtcStack object : this) {

				WebrtcOptions.Builder configBuilder =
					object.getConfig().newBuilder();

				if (configBuilder.getBackendName().equals(oldName)) {

					configBuilder.setBackendName(newName);

					object = object
						.newBuilder()
						.setConfig(configBuilder.build())
						.build();

					replace(object);
				}
			}

			return;
		}



		public void removeHttpClientName(CsObjectRecordName name) {

			replaceHttpClientName(Optional.of(name), Optional.empty());

			return;
		}



		/**
		 * Follows the same rule as the other replace methods: a no-op on equal names, otherwise a
		 * rebuild and replace of each stack whose HTTP client name equals oldName.
		 */
		public void replaceHttpClientName(
			Optional< CsObjectRecordName > oldName,
			Optional< CsObjectRecordName > newName) {

			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {

				return;
			}

			for (WebrtcStack object : this) {

				WebrtcOptions.Builder configBuilder =
					object.getConfig().newBuilder();

				if (configBuilder.getHttpClientName().equals(oldName)) {

					configBuilder.setHttpClientName(newName);

					object = object
						.newBuilder()
						.setConfig(configBuilder.build())
						.build();

					replace(object);
				}
			}

			return;
		}



		/**
		 * Runs when a WebRTC stack named name is removed. It clears that name from both operands
		 * of ruleset and hysteresis ruleset rules, and from the WebRTC name of every telwebrtc
		 * stack.
		 */
		@Override
		public void removeReferences(CsObjectRecordName name) {

			tableBuilder.csConditions()
				.removeRulesetRulesOperandAObjectName(name);

			tableBuilder.csConditions()
				.removeRulesetRulesOperandBObjectName(name);

			tableBuilder.csConditions()
				.removeHysteresisRulesetRulesOperandAObjectName(name);

			tableBuilder.csConditions()
				.removeHysteresisRulesetRulesOperandBObjectName(name);

			tableBuilder.telwebrtcStacks().removeWebrtcName(name);

			return;
		}



		/**
		 * Serves as the rename counterpart of removeReferences. The names are wrapped as present
		 * Optionals because the per-table replace methods take optional old and new names.
		 */
		@Override
		public void replaceReferences(
			CsObjectRecordName oldName,
			CsObjectRecordName newName) {

			Optional< CsObjectRecordName > optOldName =
				Optional.of(oldName);

			Optional< CsObjectRecordName > optNewName =
				Optional.of(newName);

			tableBuilder.csConditions()
				.replaceRulesetRulesOperandAObjectName(
					optOldName,
					optNewName);

			tableBuilder.csConditions()
				.replaceRulesetRulesOperandBObjectName(
					optOldName,
					optNewName);

			tableBuilder
				.csConditions()
				.replaceHysteresisRulesetRulesOperandAObjectName(
					optOldName,
					optNewName);

			tableBuilder
				.csConditions()
				.replaceHysteresisRulesetRulesOperandBObjectName(
					optOldName,
					optNewName);

			tableBuilder.telwebrtcStacks().replaceWebrtcName(
				optOldName,
				optNewName);

			return;
		}



		/**
		 * Receives the finished CsObjectTable, which the built table uses for its cross-table
		 * lookups and traversals.
		 */
		WebrtcStackTable build(
			CsObjectTable table) {

			return new WebrtcStackTable(table, this);
		}
	}
}

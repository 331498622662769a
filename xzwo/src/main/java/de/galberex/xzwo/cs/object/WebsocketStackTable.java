/*
 * Holds the websocket stack records of one CsObjectTable. Lookups find the WebRTC stacks whose
 * backend name points at a given websocket stack, and traversal walks on to the IN and INS stacks
 * it names, carrying the shared visited set. The Builder rewrites stored stacks when an
 * authentication directory, IN stack or INS stack is renamed or removed. When a websocket stack
 * itself is removed or renamed, the Builder updates condition operands and the WebRTC stacks'
 * backend names through the shared table builder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.webrtc.WebrtcOptions;
import de.galberex.xzwo.webrtc.WebrtcStack;
import de.galberex.xzwo.websocket.WebsocketOptions;
import de.galberex.xzwo.websocket.WebsocketStack;

import java.util.HashSet;

public final class WebsocketStackTable
	extends CsSortObjectTable<WebsocketStack> {



	/**
	 * Reuses WebsocketStack.SORT, so the table and its builder report the same sort as their
	 * records.
	 */
	public static final PbSort SORT = WebsocketStack.SORT;



	private WebsocketStackTable(
		CsObjectTable table,
		Builder builder) {

		super(table, builder);

		return;
	}



	@Override
	public PbSort getSort() { return SORT; }



	/**
	 * Scans every WebRTC stack in the surrounding table and adds those whose backend name is set
	 * and equals object's name. This is the reverse of the backend link that
	 * WebrtcStackTable.traverse follows.
	 */
	public void addByBackendNameReferencingWebrtcStack(
		WebsocketStack object,
		CsObjectTable.Builder builder) {

		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");

		for (WebrtcStack referencingObject :
			table.webrtcStacks()) {

			Optional< CsObjectRecordName > name =
				( (WebrtcOptions) referencingObject
					.getConfig() )
					.getBackendName();

			if (name.isPresent() &&
				object.getName().equals(name.get())) {

				builder.webrtcStacks().add(referencingObject);
			}
		}

		return;
	}



	/**
	 * Runs the scan into a fresh builder, so the result contains only the referencing WebRTC
	 * stacks.
	 */
	public CsObjectTable getByBackendNameReferencingWebrtcStack(
		WebsocketStack object) {

		CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		addByBackendNameReferencingWebrtcStack(object, builder);

		return builder.build();
	}



	/**
	 * Adds the base class's referencing objects first, then the WebRTC stacks that use object as
	 * their backend.
	 */
	@Override
	public void addReferencingObjects(
		WebsocketStack object,
		CsObjectTable.Builder builder) {

		super.addReferencingObjects(object, builder);

		addByBackendNameReferencingWebrtcStack(object, builder);

		return;
	}



	/**
	 * A websocket stack is marked and visited; when the visitor accepts it, its IN and INS stacks
	 * are followed.
	 */
	@Override
	public void traverse(
		WebsocketStack object,
		Optional< CsObjectRecord<?> > parent,
		HashSet< CsObjectRecordName > visitedObjects,
		CsObjectRecordVisitor visitor) {

		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(parent, "parent");
		Arguments.checkNotNull(visitedObjects, "visitedObjects");
		Arguments.checkNotNull(visitor, "visitor");

		// Marking happens before the visitor runs, so a stack reached from two WebRTC stacks, or
		// through a cycle, is reported only once.
		if (visitedObjects.contains(object.getName())) {

			return;
		}

		visitedObjects.add(object.getName());

		// When the visitor declines, neither the IN nor the INS stack is reached from here.
		if (visitor.visit(parent, object)) {

			// Looks up the IN stack by its configured name and traverses it with this stack as
			// parent; no record means no descent.
			Optional< InStack > inStack =
				table.inStacks().get(object.getConfig().getInStackName());

			if (inStack.isPresent()) {

				table.inStacks().traverse(
					inStack.get(),
					Optional.of( (CsObjectRecord<?>) object ),
					visitedObjects,
					visitor);
			}

			Optional< InsStack > insStack =
				table.insStacks().get(object.getConfig().getInsStackName());

			if (insStack.isPresent()) {

				table.insStacks().traverse(
					insStack.get(),
					Optional.of( (CsObjectRecord<?>) object ),
					visitedObjects,
					visitor);
			}
		}

		return;
	}



	/**
	 * Copies this table's records into a builder bound to tableBuilder, so that cascading edits
	 * reach the other tables.
	 */
	Builder newBuilder(CsObjectTable.Builder tableBuilder) {

		return Builder.copyOf(tableBuilder, this);
	}



	public static final class Builder
		extends CsSortObjectTable.Builder<WebsocketStack> {

		static Builder newInstance(CsObjectTable.Builder tableBuilder) {

			return new Builder(tableBuilder);
		}



		static Builder copyOf(
			CsObjectTable.Builder tableBuilder,
			WebsocketStackTable source) {

			return new Builder(tableBuilder, source);
		}



		private Builder(CsObjectTable.Builder tableBuilder) {

			super(tableBuilder);

			return;
		}



		private Builder(CsObjectTable.Builder tableBuilder,
			WebsocketStackTable source) {

			super(tableBuilder, source);

			return;
		}



		@Override
		public PbSort getSort() { return SORT; }



		/**
		 * Clears the authentication directory name, which is the field this class's directory
		 * methods act on.
		 */
		public void removeDirectoryName(CsObjectRecordName name) {

			replaceDirectoryName(Optional.of(name), Optional.empty());

			return;
		}



		/**
		 * Does nothing when the names are equal. Otherwise, each stack whose authentication
		 * directory name equals oldName, compared as whole Optional values, is rebuilt with
		 * newName and put back with replace.
		 */
		public void replaceDirectoryName(
			Optional< CsObjectRecordName > oldName,
			Optional< CsObjectRecordName > newName) {

			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {

				return;
			}

			for (WebsocketStack object : this) {

				WebsocketOptions.Builder configBuilder =
					object.getConfig().newBuilder();

				if (configBuilder.getAuthenticationDirectoryName().
					equals(oldName)) {

					configBuilder.setAuthenticationDirectoryName(newName);

					object = object
						.newBuilder()
						.setConfig(configBuilder.build())
						.build();

					replace(object);
				}
			}

			return;
		}



		public void removeInStackName(CsObjectRecordName name) {

			replaceInStackName(Optional.of(name), Optional.empty());

			return;
		}



		/**
		 * Returns early on equal names. Otherwise, each stack whose IN stack name equals oldName
		 * gets a rebuilt config naming newName.
		 */
		public void replaceInStackName(
			Optional< CsObjectRecordName > oldName,
			Optional< CsObjectRecordName > newName) {

			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {

				return;
			}

			for (WebsocketStack object : this) {

				WebsocketOptions.Builder configBuilder =
					object.getConfig().newBuilder();

				if (configBuilder.getInStackName().equals(oldName)) {

					configBuilder.setInStackName(newName);

					object = object
						.newBuilder()
						.setConfig(configBuilder.build())
						.build();

					replace(object);
				}
			}

			return;
		}



		public void removeInsStackName(CsObjectRecordName name) {

			replaceInsStackName(Optional.of(name), Optional.empty());

			return;
		}



		/**
		 * Uses the same steps as replaceInStackName, applied to the INS stack name.
		 */
		public void replaceInsStackName(
			Optional< CsObjectRecordName > oldName,
			Optional< CsObjectRecordName > newName) {

			Arguments.checkNotNull(oldName, "oldName");
			Arguments.checkNotNull(newName, "newName");

			if (newName.equals(oldName)) {

				return;
			}

			for (WebsocketStack object : this) {

				WebsocketOptions.Builder configBuilder =
					object.getConfig().newBuilder();

				if (configBuilder.getInsStackName().equals(oldName)) {

					configBuilder.setInsStackName(newName);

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
		 * Runs when a websocket stack named name is removed. It clears that name from both
		 * operands of ruleset and hysteresis ruleset rules, and empties the backend name of every
		 * WebRTC stack that used it.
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

			tableBuilder.webrtcStacks().removeBackendName(name);

			return;
		}



		/**
		 * For example, renaming "ws1" to "ws2" wraps both names as present Optionals and updates
		 * the condition operands. It then has webrtcStacks().replaceBackendName rebuild each
		 * WebRTC stack whose backend is "ws1" so that it names "ws2".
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

			tableBuilder.webrtcStacks().replaceBackendName(
				optOldName,
				optNewName);

			return;
		}



		/**
		 * Receives the finished CsObjectTable that the built table reads for lookups and
		 * traversal.
		 */
		WebsocketStackTable build(
			CsObjectTable table) {

			return new WebsocketStackTable(table, this);
		}
	}
}

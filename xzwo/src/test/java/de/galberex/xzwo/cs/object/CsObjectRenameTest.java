/*
 * Tests bulk renaming of all objects in a CsConfiguration, to friendly names or to UUIDs, and
 * detection of objects left unchanged between two configurations. example() builds four in-stacks
 * (two with comments), one ins-stack under a reserved name, and an ipc client that references in3
 * and the reserved ins-stack. Each test starts from a fresh example, so renames in one test do not
 * reach another.
 */
package de.galberex.xzwo.cs.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfiguration;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.ipc.access.IpcAccessToolInitialize;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.client.IpcClientOptions;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Rename all objects to UUIDs or friendly names; find unmodified objects. */
class CsObjectRenameTest {

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	/**
	 * The two comments differ only by a space and a dot, and both turn into the same friendly
	 * prefix, Main_In.
	 */
	private static CsConfiguration example() {
		final CsObjectTable.Builder objects = CsObjectTable.Builder.newInstance();
		objects.inStacks().add(InStack.Builder.newInstance(name("in1"), InOptions.getDefaultInstance()).setComment("Main In").build());
		objects.inStacks().add(InStack.Builder.newInstance(name("in2"), InOptions.getDefaultInstance()).setComment("Main.In").build());
		objects.inStacks().add(InStack.newInstance(name("in3"), InOptions.getDefaultInstance()));
		objects.inStacks().add(InStack.newInstance(name("keep"), InOptions.getDefaultInstance()));
		objects.insStacks().add(InsStack.newInstance(IpcAccessToolInitialize.INS_STACK, InsStackOptions.getDefaultInstance()));
		objects.ipcClients().add(IpcClient.newInstance(name("ipc1"), IpcClientOptions.Builder.newInstance().setInStackName("in3")
				.setInsStackName(IpcAccessToolInitialize.INS_STACK).build()));
		return CsConfiguration.Builder.newInstance().setObjects(objects.build()).build();
	}

	/**
	 * Turns the table's names into plain strings so they can be compared with a Set of strings.
	 */
	private static Set<String> names(final CsObjectTable table) {
		final Set<String> names = new TreeSet<>();
		table.names().forEach(name -> names.add(name.toString()));
		return names;
	}

	@Test
	void renameAllToFriendlyNamesBuildsThemFromCommentAndSort() {
		// "keep" is passed as the set of names to leave as they are.
		final CsObjectTable objects = example().newBuilder()
				.renameAllObjectsToFiendlyNames(CsObjectRecordNameSet.copyOf(List.of(name("keep")))).build().getObjects();
		// A name is built from the comment prefix, the sort and a counter. Both Main_In stacks
		// share the prefix and get 1 and 2. in3 has no comment, so it gets IN_STACK-1, with its
		// own counter. "keep" and the reserved ins-stack name stay as they were.
		assertEquals(Set.of("Main_In-IN_STACK-1", "Main_In-IN_STACK-2", "IN_STACK-1", "IPC_CLIENT-1", "keep",
				IpcAccessToolInitialize.INS_STACK.toString()), names(objects));
		// the references follow the renamed objects; the reserved name stays
		final IpcClientOptions ipc = objects.ipcClients().get(name("IPC_CLIENT-1")).get().getConfig();
		// ipc1 now references in3 under its new name, while its reference to the reserved name is
		// unchanged.
		assertEquals(name("IN_STACK-1"), ipc.getInStackName().get());
		assertEquals(IpcAccessToolInitialize.INS_STACK, ipc.getInsStackName().get());
	}

	@Test
	void renameAllToUuidsSkipsTheBlacklistAndTheReservedNames() {
		final CsObjectTable objects = example().newBuilder()
				.renameAllObjectsToUuids(CsObjectRecordNameSet.copyOf(List.of(name("keep")))).build().getObjects();
		// All six objects remain; only names change.
		assertEquals(6, objects.size());
		assertTrue(objects.contains(name("keep")));
		assertTrue(objects.contains(IpcAccessToolInitialize.INS_STACK));
		for (final CsObjectRecord<?> object : objects) {
			if (!object.getName().equals(name("keep")) && !object.getName().equals(IpcAccessToolInitialize.INS_STACK)) {
				// UUID.fromString throws if the name is not in UUID form, which fails the test.
				UUID.fromString(object.getName().toString());
			}
		}
		// ipc1 still names the in-stack it named before, now under its new name
		final IpcClient ipc = objects.ipcClients().iterator().next();
		final InStack in3 = objects.inStacks().get(ipc.getConfig().getInStackName()).get();
		// Setting the old name back gives an object equal to the original in3, so the rename
		// changed nothing but the name.
		assertEquals(example().getObjects().inStacks().get(name("in3")).get(), in3.newBuilder().setName(name("in3")).build());
	}

	@Test
	void unmodifiedObjectsAreStoredEmpty() {
		final CsConfiguration configuration = example();
		// in1 gets a new comment and keep is removed, so only in1 and keep differ from the
		// original.
		final CsObjectTable.Builder changed = configuration.getObjects().newBuilder();
		changed.replace(InStack.Builder.newInstance(name("in1"), InOptions.getDefaultInstance()).setComment("changed").build());
		changed.remove(name("keep"));
		final CsConfiguration other = configuration.newBuilder().setObjects(changed.build()).build();

		// Names present in both configurations with equal objects: in2, in3, ipc1 and the reserved
		// ins-stack.
		final CsObjectRecordNameSet unmodified = other.findUnmodifiedObjects(configuration);
		assertEquals(Set.of("in2", "in3", "ipc1", IpcAccessToolInitialize.INS_STACK.toString()), names(unmodified));
		// Objects named in the unmodified set are written as empty stores, while changed objects
		// keep their full content.
		final Store objects = other.store(false, false, false, unmodified, CsConfigurationVariant.XZWO).getStore("objects").get();
		assertEquals(Store.getEmptyInstance(), objects.getStore("in2").get());
		assertEquals(Store.getEmptyInstance(), objects.getStore("ipc1").get());
		assertEquals("changed", objects.getStore("in1").get().getValue("comment").get());
		assertTrue(!objects.getStore("keep").isPresent());
	}

	private static Set<String> names(final CsObjectRecordNameSet set) {
		final Set<String> names = new TreeSet<>();
		set.forEach(name -> names.add(name.toString()));
		return names;
	}
}

/*
 * Maintains the stack records of an object table and links them to tel stacks and registrars. Tel
 * stacks that name a stack as their backend are found by scanning the owning table. Traversal goes
 * from a stack to its fallback tel stack and then, for each path, to that path's tel stack and
 * registrar. The nested Builder rewrites the path list and the fallback name when a referenced
 * record is renamed or removed, and it passes a stack's own rename or removal on to condition
 * operands and tel stack backends in the sibling builders.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.telsipreg.TelsipregOptions;
import de.galberex.xzwo.telsipreg.TelsipregPathList;
import de.galberex.xzwo.telsipreg.TelsipregStack;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar;

import java.util.HashSet;
import java.util.Iterator;

public final class TelsipregStackTable extends CsSortObjectTable<TelsipregStack> {

    /**
     * Reuses the stack record sort, so the table and its Builder report the same sort.
     */
    public static final PbSort SORT = TelsipregStack.SORT;

    private TelsipregStackTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /*
     * Referencing Objects
     */

    public void addByBackendStackNameReferencingTelStacks(TelsipregStack object, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        // A tel stack has a single optional backend name, so each tel stack is checked once and no
        // break is needed. Tel stacks with no backend name fail isPresent and are skipped.
        for (var referencingObject : table.telStacks()) {
            Optional<CsObjectRecordName> name =
                    referencingObject.getConfig().getBackendStackName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telStacks().add(referencingObject);
            }
        }
    }

    public CsObjectTable getByBackendStackNameReferencingTelStacks(TelsipregStack object) {
        // Uses a fresh builder, so the returned table contains only the matching tel stacks.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByBackendStackNameReferencingTelStacks(object, builder);
        return builder.build();
    }

    @Override
    public void addReferencingObjects(TelsipregStack object, CsObjectTable.Builder builder) {
        // Keeps the generic referencing objects found by the superclass and adds the tel stacks
        // that use this stack as their backend.
        super.addReferencingObjects(object, builder);
        addByBackendStackNameReferencingTelStacks(object, builder);
    }

    /*
     * Traverse
     */

    @Override
    public void traverse(TelsipregStack object, Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // The name is marked before the visitor runs, so a rejected stack is not offered again and
        // a cycle through tel stacks or registrars stops here.
        if (visitedObjects.contains(object.getName())) {
            return;
        }
        visitedObjects.add(object.getName());
        // Children are walked only when the visitor accepts the stack. The fallback tel stack
        // comes first, then each path in list order, with its tel stack before its registrar. A
        // registrar named by several paths is marked visited on its first walk.
        if (visitor.visit(parent, object)) {
            Optional<TelStack> telStack = table.telStacks().get(object.getConfig().getFallbackTelStackName());
            if (telStack.isPresent()) {
                table.telStacks().traverse(telStack.get(), Optional.of(object), visitedObjects, visitor);
            }
            for (var path : object.getConfig().getPaths()) {
                Optional<TelStack> pathTelStack = table.telStacks().get(path.getTelStackName());
                if (pathTelStack.isPresent()) {
                    table.telStacks().traverse(pathTelStack.get(), Optional.of(object), visitedObjects, visitor);
                }
                Optional<TelsipregRegistrar> telsipregRegistrar = table.telsipregRegistrars().get(path.getRegistrarName());
                if (telsipregRegistrar.isPresent()) {
                    table.telsipregRegistrars().traverse(telsipregRegistrar.get(), Optional.of(object), visitedObjects, visitor);
                }
            }
        }
    }

    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    public static final class Builder extends CsSortObjectTable.Builder<TelsipregStack> {

        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        static Builder copyOf(CsObjectTable.Builder tableBuilder, TelsipregStackTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(CsObjectTable.Builder tableBuilder, TelsipregStackTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }

        /*
         * Update Objects
         */

        public void replacePathTelStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }

            Iterator<TelsipregStack> iterator = iterator();
            while (iterator.hasNext()) {
                TelsipregStack object = iterator.next();
                // The path list builder is created on the first matching path, so stacks with no
                // match are neither rebuilt nor replaced.
                TelsipregPathList.Builder pathsBuilder = null;
                for (int i = 0; i < object.getConfig().getPaths().size(); i++) {
                    var path = object.getConfig().getPaths().get(i);
                    if (path.getTelStackName().equals(oldName)) {
                        if (pathsBuilder == null) {
                            pathsBuilder = object.getConfig().getPaths().newBuilder();
                        }
                        // set keeps each path at its index, so path order stays the same. Example:
                        // path tel stacks [A, B, A], renamed from A to C, become [C, B, C] with
                        // one replace call.
                        pathsBuilder.set(i, path.newBuilder().setTelStackName(newName).build());
                    }
                }
                if (pathsBuilder != null) {
                    TelsipregOptions options = object.getConfig().newBuilder().setPaths(pathsBuilder.build()).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        public void removePathTelStackName(CsObjectRecordName name) {
            replacePathTelStackName(Optional.of(name), Optional.empty());
        }

        public void replacePathRegistrarName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }

            Iterator<TelsipregStack> iterator = iterator();
            while (iterator.hasNext()) {
                TelsipregStack object = iterator.next();
                // Same lazy rebuild as replacePathTelStackName, applied to each path's registrar
                // name.
                TelsipregPathList.Builder pathsBuilder = null;
                for (int i = 0; i < object.getConfig().getPaths().size(); i++) {
                    var path = object.getConfig().getPaths().get(i);
                    if (path.getRegistrarName().equals(oldName)) {
                        if (pathsBuilder == null) {
                            pathsBuilder = object.getConfig().getPaths().newBuilder();
                        }
                        pathsBuilder.set(i, path.newBuilder().setRegistrarName(newName).build());
                    }
                }
                if (pathsBuilder != null) {
                    TelsipregOptions options = object.getConfig().newBuilder().setPaths(pathsBuilder.build()).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        public void removePathRegistrarName(CsObjectRecordName name) {
            // An empty new name clears the registrar on every path that named it, while the paths
            // themselves stay in the list.
            replacePathRegistrarName(Optional.of(name), Optional.empty());
        }

        public void replaceFallbackTelStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (newName.equals(oldName)) {
                return;
            }

            Iterator<TelsipregStack> iterator = iterator();
            while (iterator.hasNext()) {
                TelsipregStack object = iterator.next();
                // Rebuilds only the stacks whose fallback name equals oldName and leaves the paths
                // untouched.
                if (object.getConfig().getFallbackTelStackName().equals(oldName)) {
                    TelsipregOptions options =
                            object.getConfig().newBuilder().setFallbackTelStackName(newName).build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        public void removeFallbackTelStackName(CsObjectRecordName name) {
            // Clears the fallback tel stack on each stack that named it.
            replaceFallbackTelStackName(Optional.of(name), Optional.empty());
        }

        /*
         * Remove and replace Name
         */

        @Override
        public void removeReferences(CsObjectRecordName name) {
            // Clears the removed stack's name from both operands of the plain and the hysteresis
            // condition rulesets and from tel stack backends.
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            tableBuilder.telStacks().removeBackendStackName(name);
        }

        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
            // Wraps the names for the optional-taking builders and renames the same five fields
            // that removeReferences clears.
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            tableBuilder.telStacks().replaceBackendStackName(optOldName, optNewName);
        }

        /*
         * Build
         */

        @Override
        TelsipregStackTable build(CsObjectTable table) {
            // Produces the immutable table from this builder's current records, bound to the
            // finished owning table.
            return new TelsipregStackTable(table, this);
        }
    }
}

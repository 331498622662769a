package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.siprt.SiprtOptions;
import de.galberex.xzwo.siprt.SiprtRoute;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.srvlb.SrvlbOptions;
import de.galberex.xzwo.srvlb.SrvlbStack;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usr.UsrReference;

import java.util.HashSet;

/**
 * Table of SrvlbStack records. It finds the SiprtRoutes that name a stack as their backend route.
 * It also walks outward from a stack to the SipstStack, SipauthStack and UsrDirectory objects that
 * are named in its options and in its target template options.
 */
public final class SrvlbStackTable extends CsSortObjectTable<SrvlbStack> {

    public static final PbSort SORT = SrvlbStack.SORT;

    private SrvlbStackTable(CsObjectTable table, Builder builder) {
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Add each object in the list of SiprtRoute objects that directly reference the provided SrvlbStack
     * object, via a recognized property within the SiprtRoute's options, to the provided builder.
     * <p>
     * The SiprtRoute object's options must reference the SrvlbStack object's name as the value of its
     * backend route name property to be matched.
     *
     * @param object The object for which SiprtRoute objects will be sought.
     * @param builder Will receive the referencing SiprtRoute objects, when found.
     */
    public void addByBackendRouteNameReferencingSiprtRoutes(SrvlbStack object,
            CsObjectTable.Builder builder) {
        // Both arguments must be non-null.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        /*
         * Get the list of SiprtRoute objects and examine each one to see if it has a
         * backend route name property value that matches the name of our SrvlbStack object. If
         * it does then add that SiprtRoute object to the provided builder.
         */
        for (SiprtRoute obj : table.siprtRoutes()) {
            // Every route config is cast to SiprtOptions here, so a route whose config is another
            // options type throws a ClassCastException.
            Optional<CsObjectRecordName> optRefObjectName =obj.getConfig().getBackendRouteName();
            // A route with no backend route name never matches.
            if (optRefObjectName.isPresent() && object.getName().equals(optRefObjectName.get())) {
                builder.siprtRoutes().add(obj);
            }
        }
    }

    /**
     * Directly get a list of SiprtRoute objects that reference the provided SrvlbStack object, via a recognized
     * property within the SiprtRoute's options. The result will be stored within a new object table.
     * <p>
     * The SiprtRoute object's options must reference the SrvlbStack object's name as the value of its
     * backend route name property to be matched.
     *
     * @param object The object for which SiprtRoute objects will be sought.
     * @return An object set, containing a list of SiprtRoute objects.
     */
    public CsObjectTable getByBackendRouteNameReferencingSiprtRoutes(SrvlbStack object) {
        // Starts from a fresh, empty table builder, so the result holds only the matching routes.
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByBackendRouteNameReferencingSiprtRoutes(object, builder);
        return builder.build();
    }

    @Override
    public void addReferencingObjects(SrvlbStack object, CsObjectTable.Builder builder) {
        // The base-class references are gathered first, then the SiprtRoutes are added to the same
        // builder.
        super.addReferencingObjects(object, builder);
        addByBackendRouteNameReferencingSiprtRoutes(object, builder);

    }

    /**
     * Depth-first walk from one SrvlbStack. It follows, in this order: the stack's own SipstStack;
     * the template SipstStack; then the client auth policy's SipauthStack and UsrDirectory; then
     * the same two for the proxy auth policy.
     */
    @Override
    public void traverse(SrvlbStack object, Optional<CsObjectRecord<?>> parent,
            HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        // All four arguments must be non-null.
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        /*
         * If this object has already been visited, we will not notify the visitor again. This is
         * necessary to prevent endless recursion.
         */
        if (!visitedObjects.contains(object.getName())) {
            /*
             * Pre-order processing. Track that the object has been visited, then notify the
             * visitor, which decides whether this object's references are evaluated.
             */
            visitedObjects.add(object.getName());
            // The name is marked visited before the visitor is asked. So a declined object is
            // still never visited again by another path.
            if (visitor.visit(parent, object)) {
                /*
                 * Inspect the option fields in this object for a potential references to a one or
                 * more of the following objects. If a referenced object is found, it will be
                 * processed by the appropriate object table using this same traverse method.
                 */
                /*
                 * Look for a matching SipstStack object. Process it, if it exists, using its object
                 * table traverser object.
                 */
                Optional<SipstStack> optSipstStack = table.sipstStacks().get(
                        object.getConfig().getSipstStackName());
                // A missing or unknown SipstStack name is skipped silently.
                if (optSipstStack.isPresent()) {
                    table.sipstStacks().traverse(optSipstStack.get(), Optional.of(object),
                            visitedObjects, visitor);
                }
                /*
                 * Look for a matching SipstStack object. Process it, if it exists, using its object
                 * table traverser object.
                 */
                SiprtPlainOptions targetTemplateOptions = object.getConfig()
                        .getTargetTemplateOptions().orDefault(SrvlbOptions.getTargetTemplateOptionsDefault());
                Optional<SipstStack> optTargetTemplateOptionsSipstStack = table.sipstStacks().get(
                        targetTemplateOptions.getSipstStackName());
                // This may be the same SipstStack as the one reached above. The visited set makes
                // the second traverse call do nothing.
                if (optTargetTemplateOptionsSipstStack.isPresent()) {
                    table.sipstStacks().traverse(optTargetTemplateOptionsSipstStack.get(), Optional.of(object),
                            visitedObjects, visitor);
                }
                // Without a client auth policy there is neither a SipauthStack nor a UsrDirectory
                // to follow on this branch.
                if(targetTemplateOptions.getClientAuthPolicy().isPresent()) {
                    SipdiClientAuthPolicy clientAuthPolicy = targetTemplateOptions.getClientAuthPolicy().get();
                    /*
                     * Look for a matching SipauthStack object. Process it, if it exists, using its object
                     * table traverser object.
                     */
                    Optional<SipauthStack> optSipauthStack = table.sipauthStacks().get(
                            clientAuthPolicy.getSipauthStackName());
                    if (optSipauthStack.isPresent()) {
                        table.sipauthStacks().traverse(optSipauthStack.get(), Optional.of(object),
                                visitedObjects, visitor);
                    }
                    // The directory is reached only through a user reference in the policy. A
                    // policy without one adds just its SipauthStack.
                    if(clientAuthPolicy.getUsrReference().isPresent()) {
                        UsrReference usrReference = clientAuthPolicy.getUsrReference().get();
                        /*
                         * Look for a matching UsrDirectory object. Process it, if it exists, using its object
                         * table traverser object.
                         */
                        Optional<UsrDirectory> optUsrDirectory = table.usrDirectories().get(
                                usrReference.getDirectoryName());
                        if (optUsrDirectory.isPresent()) {
                            table.usrDirectories().traverse(optUsrDirectory.get(), Optional.of(object),
                                    visitedObjects, visitor);
                        }
                    }
                }
                // This branch mirrors the client auth policy branch, but for the proxy auth
                // policy. Both may name the same stack or directory, and the visited set stops a
                // second visit.
                if(targetTemplateOptions.getClientProxyAuthPolicy().isPresent()) {
                    SipdiClientAuthPolicy clientAuthPolicy = targetTemplateOptions.getClientProxyAuthPolicy().get();
                    /*
                     * Look for a matching SipauthStack object. Process it, if it exists, using its object
                     * table traverser object.
                     */
                    Optional<SipauthStack> optSipauthStack = table.sipauthStacks().get(
                            clientAuthPolicy.getSipauthStackName());
                    if (optSipauthStack.isPresent()) {
                        table.sipauthStacks().traverse(optSipauthStack.get(), Optional.of(object),
                                visitedObjects, visitor);
                    }
                    if(clientAuthPolicy.getUsrReference().isPresent()) {
                        UsrReference usrReference = clientAuthPolicy.getUsrReference().get();
                        /*
                         * Look for a matching UsrDirectory object. Process it, if it exists, using its object
                         * table traverser object.
                         */
                        Optional<UsrDirectory> optUsrDirectory = table.usrDirectories().get(
                                usrReference.getDirectoryName());
                        if (optUsrDirectory.isPresent()) {
                            table.usrDirectories().traverse(optUsrDirectory.get(), Optional.of(object),
                                    visitedObjects, visitor);
                        }
                    }
                }
            }
        }
    }

    /**
     * The new builder starts as a copy of this table's records and is tied to the given table
     * builder.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }
    /**
     * Table builder class for SrvlbStack objects.
     */
    public static final class Builder extends CsSortObjectTable.Builder<SrvlbStack> {

        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        static Builder copyOf(CsObjectTable.Builder tableBuilder, SrvlbStackTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(CsObjectTable.Builder tableBuilder, SrvlbStackTable source) {
            super(tableBuilder, source);
        }

        @Override
        public PbSort getSort() {
            return SORT;
        }

        /**
         * Replaces the SipstStack name appearing in the options of each matching SrvlbStack object
         * within this table with a new object name value.
         *
         * @param oldName The object name to be replaced where found, or not present to match
         *            objects whose name is missing.
         * @param newName The new object name, or not present to remove the name where matched.
         */
        public void replaceSipstStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // An equal old and new value would change nothing, so it returns without rebuilding
            // any record.
            if (newName.equals(oldName)) {
                return;
            }
            for (SrvlbStack object : this) {
                // The comparison is on the whole Optional, so an empty oldName matches stacks that
                // have no SipstStack name.
                if (object.getConfig().getSipstStackName().equals(oldName)) {
                    SrvlbOptions config = object
                            .getConfig().newBuilder()
                            .setSipstStackName(newName)
                            .build();
                    object = object.newBuilder().setConfig(config).build();
                    replace(object);
                }
            }
        }

        /**
         * Removes the SipstStack name from each matching SrvlbStack object.
         *
         * @param name The object name to be removed where found.
         */
        public void removeSipstStackName(CsObjectRecordName name) {
            // Passing an empty newName clears the field on every stack that names this SipstStack.
            replaceSipstStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }
        /**
         * Replaces the SipstStack name of the target template options of each matching SrvlbStack
         * object within this table with a new object name value.
         *
         * @param oldName The object name to be replaced where found, or not present to match
         *            objects whose name is missing.
         * @param newName The new object name, or not present to remove the name where matched.
         */
        public void replaceTargetTemplateOptionsSipstStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Returns early when old and new are equal, so no record is rebuilt.
            if (newName.equals(oldName)) {
                return;
            }
            for (SrvlbStack object : this) {

                // As in traverse, absent template options are replaced by the default, so a stack
                // with no template options is tested against the default's SipstStack name.
                SiprtPlainOptions targetTemplateOptions = object.getConfig()
                        .getTargetTemplateOptions().orDefault(SrvlbOptions.getTargetTemplateOptionsDefault());
                // If the default's name matches, writing back with setTargetTemplateOptions stores
                // the default values as explicit options on that stack.
                if (targetTemplateOptions.getSipstStackName().equals(oldName)) {
                    // Each level is immutable, so the rebuild runs from the inside out: template,
                    // then SrvlbOptions, then the stack. Only then is the stack swapped in.
                    targetTemplateOptions = targetTemplateOptions.newBuilder()
                    .setSipstStackName(newName)
                    .build();
                    SrvlbOptions options = object.getConfig().newBuilder()
                    .setTargetTemplateOptions(targetTemplateOptions)
                    .build();
                    object = object.newBuilder().setConfig(options).build();
                    replace(object);
                }
            }
        }

        /**
         * Removes the SipstStack name of the target template options from each matching
         * SrvlbStack object.
         *
         * @param name The object name to be removed where found.
         */
        public void removeTargetTemplateOptionsSipstStackName(CsObjectRecordName name) {
            // Passing an empty newName clears the template SipstStack name wherever it equals
            // name.
            replaceTargetTemplateOptionsSipstStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }
        /**
         * Replaces the SipauthStack name of the client auth policy in the target template options
         * of each matching SrvlbStack object within this table with a new object name value.
         *
         * @param oldName The object name to be replaced where found, or not present to match
         *            objects whose name is missing.
         * @param newName The new object name, or not present to remove the name where matched.
         */
        public void replaceTargetTemplateOptionsClientAuthPolicySipauthStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Returns early when old and new are equal, so no record is rebuilt.
            if (newName.equals(oldName)) {
                return;
            }
            for (SrvlbStack object : this) {

                SiprtPlainOptions targetTemplateOptions = object.getConfig()
                        .getTargetTemplateOptions().orDefault(SrvlbOptions.getTargetTemplateOptionsDefault());
                // Stacks whose template, or default template, has no client auth policy are left
                // unchanged.
                if(targetTemplateOptions.getClientAuthPolicy().isPresent()) {
                    SipdiClientAuthPolicy authPolicy = targetTemplateOptions.getClientAuthPolicy().get();
                    if (authPolicy.getSipauthStackName().equals(oldName)) {
                        // The rebuild runs through three nested levels: policy, then template,
                        // then SrvlbOptions, before the stack is swapped in.
                        authPolicy = authPolicy.newBuilder()
                        .setSipauthStackName(newName)
                        .build();
                        targetTemplateOptions = targetTemplateOptions.newBuilder()
                        .setClientAuthPolicy(authPolicy)
                        .build();
                        SrvlbOptions options = object.getConfig().newBuilder()
                        .setTargetTemplateOptions(targetTemplateOptions)
                        .build();
                        object = object.newBuilder().setConfig(options).build();
                        replace(object);
                    }
                }
            }
        }
        /**
         * Removes the SipauthStack name of the client auth policy in the target template options
         * from each matching SrvlbStack object.
         *
         * @param name The object name to be removed where found.
         */
        public void removeTargetTemplateOptionsClientAuthPolicySipauthStackName(CsObjectRecordName name) {
            // Passing an empty newName clears the SipauthStack name of the client auth policy
            // wherever it equals name.
            replaceTargetTemplateOptionsClientAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }
        /**
         * Replaces the user directory name of the client auth policy's user reference in the
         * target template options of each matching SrvlbStack object within this table with a new
         * object name value.
         *
         * @param oldName The object name to be replaced where found, or not present to match
         *            objects whose name is missing.
         * @param newName The new object name, or not present to remove the name where matched.
         */
        public void replaceTargetTemplateOptionsClientAuthPolicyUsrReferenceDirectoryName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Returns early when old and new are equal, so no record is rebuilt.
            if (newName.equals(oldName)) {
                return;
            }
            for (SrvlbStack object : this) {

                SiprtPlainOptions targetTemplateOptions = object.getConfig()
                        .getTargetTemplateOptions().orDefault(SrvlbOptions.getTargetTemplateOptionsDefault());
                if(targetTemplateOptions.getClientAuthPolicy().isPresent()) {
                    SipdiClientAuthPolicy authPolicy = targetTemplateOptions.getClientAuthPolicy().get();
                    // A policy without a user reference has no directory name to compare, so it is
                    // skipped.
                    if (authPolicy.getUsrReference().isPresent()) {
                        UsrReference usrReference = authPolicy.getUsrReference().get();
                        // The comparison is on the whole Optional, so an empty oldName matches
                        // references that have no directory name.
                        if(usrReference.getDirectoryName().equals(oldName)) {
                            // The rebuild runs through four nested levels, from the user reference
                            // up to the stack, because every level is immutable.
                            usrReference = usrReference.newBuilder()
                                    .setDirectoryName(newName)
                                    .build();
                            authPolicy = authPolicy.newBuilder()
                                    .setUsrReference(usrReference)
                                    .build();
                            targetTemplateOptions = targetTemplateOptions.newBuilder()
                                    .setClientAuthPolicy(authPolicy)
                                    .build();
                            SrvlbOptions options = object.getConfig().newBuilder()
                                    .setTargetTemplateOptions(targetTemplateOptions)
                                    .build();
                            object = object.newBuilder().setConfig(options).build();
                            replace(object);
                        }
                    }
                }
            }
        }
        /**
         * Removes the user directory name of the client auth policy's user reference in the
         * target template options from each matching SrvlbStack object.
         *
         * @param name The object name to be removed where found.
         */
        public void removeTargetTemplateOptionsClientAuthPolicyUsrReferenceDirectoryName(CsObjectRecordName name) {
            // Passing an empty newName clears the directory name of the client auth policy
            // wherever it equals name.
            replaceTargetTemplateOptionsClientAuthPolicyUsrReferenceDirectoryName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }
        /**
         * Replaces the SipauthStack name of the client proxy auth policy in the target template
         * options of each matching SrvlbStack object within this table with a new object name value.
         *
         * @param oldName The object name to be replaced where found, or not present to match
         *            objects whose name is missing.
         * @param newName The new object name, or not present to remove the name where matched.
         */
        public void replaceTargetTemplateOptionsClientProxyAuthPolicySipauthStackName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Returns early when old and new are equal, so no record is rebuilt.
            if (newName.equals(oldName)) {
                return;
            }
            for (SrvlbStack object : this) {

                SiprtPlainOptions targetTemplateOptions = object.getConfig()
                        .getTargetTemplateOptions().orDefault(SrvlbOptions.getTargetTemplateOptionsDefault());
                // Only the proxy auth policy is touched here. The client auth policy is handled by
                // its own method.
                if(targetTemplateOptions.getClientProxyAuthPolicy().isPresent()) {
                    SipdiClientAuthPolicy authPolicy = targetTemplateOptions.getClientProxyAuthPolicy().get();
                    if (authPolicy.getSipauthStackName().equals(oldName)) {
                        authPolicy = authPolicy.newBuilder()
                        .setSipauthStackName(newName)
                        .build();
                        targetTemplateOptions = targetTemplateOptions.newBuilder()
                        .setClientProxyAuthPolicy(authPolicy)
                        .build();
                        SrvlbOptions options = object.getConfig().newBuilder()
                        .setTargetTemplateOptions(targetTemplateOptions)
                        .build();
                        object = object.newBuilder().setConfig(options).build();
                        replace(object);
                    }
                }
            }
        }
        /**
         * Removes the SipauthStack name of the client proxy auth policy in the target template
         * options from each matching SrvlbStack object.
         *
         * @param name The object name to be removed where found.
         */
        public void removeTargetTemplateOptionsClientProxyAuthPolicySipauthStackName(CsObjectRecordName name) {
            // Passing an empty newName clears the SipauthStack name of the proxy auth policy
            // wherever it equals name.
            replaceTargetTemplateOptionsClientProxyAuthPolicySipauthStackName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }
        /**
         * Replaces the user directory name of the client proxy auth policy's user reference in
         * the target template options of each matching SrvlbStack object within this table with a
         * new object name value.
         *
         * @param oldName The object name to be replaced where found, or not present to match
         *            objects whose name is missing.
         * @param newName The new object name, or not present to remove the name where matched.
         */
        public void replaceTargetTemplateOptionsClientProxyAuthPolicyUsrReferenceDirectoryName(Optional<CsObjectRecordName> oldName,
                Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // Returns early when old and new are equal, so no record is rebuilt.
            if (newName.equals(oldName)) {
                return;
            }
            for (SrvlbStack object : this) {

                SiprtPlainOptions targetTemplateOptions = object.getConfig()
                        .getTargetTemplateOptions().orDefault(SrvlbOptions.getTargetTemplateOptionsDefault());
                if(targetTemplateOptions.getClientProxyAuthPolicy().isPresent()) {
                    SipdiClientAuthPolicy authPolicy = targetTemplateOptions.getClientProxyAuthPolicy().get();
                    // A proxy policy without a user reference has no directory name to compare, so
                    // it is skipped.
                    if (authPolicy.getUsrReference().isPresent()) {
                        UsrReference usrReference = authPolicy.getUsrReference().get();
                        if(usrReference.getDirectoryName().equals(oldName)) {
                            usrReference = usrReference.newBuilder()
                                    .setDirectoryName(newName)
                                    .build();
                            authPolicy = authPolicy.newBuilder()
                                    .setUsrReference(usrReference)
                                    .build();
                            targetTemplateOptions = targetTemplateOptions.newBuilder()
                                    .setClientProxyAuthPolicy(authPolicy)
                                    .build();
                            SrvlbOptions options = object.getConfig().newBuilder()
                                    .setTargetTemplateOptions(targetTemplateOptions)
                                    .build();
                            object = object.newBuilder().setConfig(options).build();
                            replace(object);
                        }
                    }
                }
            }
        }
        /**
         * Removes the user directory name of the client proxy auth policy's user reference in
         * the target template options from each matching SrvlbStack object.
         *
         * @param name The object name to be removed where found.
         */
        public void removeTargetTemplateOptionsClientProxyAuthPolicyUsrReferenceDirectoryName(CsObjectRecordName name) {
            // Passing an empty newName clears the directory name of the proxy auth policy wherever
            // it equals name.
            replaceTargetTemplateOptionsClientProxyAuthPolicyUsrReferenceDirectoryName(Optional.of(name), Optional.<CsObjectRecordName>empty());
        }


        /**
         * Called when a SrvlbStack name goes away. SiprtRoute backend route names are the only
         * references this builder clears.
         */
        @Override
        public void removeReferences(CsObjectRecordName name) {
            /*
             * Remove the object name from the backend route names of the SiprtRoute objects.
             */
            tableBuilder.siprtRoutes().removeBackendRouteName(name);
        }

        /**
         * Called on rename. Both names are wrapped as present, so only routes that name oldName
         * are changed.
         */
        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
            /*
             * Replace the object name in the backend route names of the SiprtRoute objects.
             */
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            tableBuilder.siprtRoutes().replaceBackendRouteName(optOldName, optNewName);

        }

        @Override
        SrvlbStackTable build(CsObjectTable table) {
            return new SrvlbStackTable(table, this);
        }


    }
}

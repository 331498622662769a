/*
 * Holds the IP client records of a configuration table and answers which other records point at a
 * given client. Two lookups scan the anStandbyMasters and telucmaStacks of the enclosing table for
 * a matching name; addReferencingObjects runs the inherited lookup first and then both scans into
 * one shared CsObjectTable.Builder. traverse walks depth-first from a client into its in stack,
 * ins stack, in filter and in QoS stack, sharing one visited-name set across the whole walk. The
 * nested Builder rewrites or clears the names each client points at, and pushes a client's rename
 * or removal out to the records that point at it.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_standby.master.AnStandbyMaster;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.in.qos.InQosStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.client.IpcClientOptions;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.telucma.TelucmaStack;

import java.util.HashSet;

public final class IpcClientTable extends CsSortObjectTable<IpcClient> {

    /**
     * Reuses the sort of IpcClient itself, so the table and its builder report the same sort as
     * the records they hold.
     */
    public static final PbSort SORT = IpcClient.SORT;

    private IpcClientTable( final CsObjectTable table, final Builder builder ) {
        super( table, builder );
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Appends to the caller's builder rather than returning a table, so several lookups can gather
     * into one result, as addReferencingObjects does.
     */
    public void addByLinkIpcClientNameReferencingAnStandbyMasters( final IpcClient object,
                                                                   final CsObjectTable.Builder builder ) {
        Arguments.checkNotNull( object, "object" );
        Arguments.checkNotNull( builder, "builder" );

        // A linear scan over every AnStandbyMaster in the enclosing table; no index is kept, so
        // the cost grows with that table's size.
        for ( final AnStandbyMaster referencingObject : table.anStandbyMasters() ) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getLinkIpcClientName();
            // A master with no link name never matches. With one set, it matches only when that
            // name equals this client's name.
            if (name.isPresent() && object.getName().equals( name.get() ) ) {
                builder.anStandbyMasters().add( referencingObject );
            }
        }
    }

    /**
     * Same scan as above, but into a fresh builder, so the result holds only the matching masters
     * and nothing else.
     */
    public CsObjectTable getByLinkIpcClientNameReferencingAnStandbyMasters(
            final IpcClient object ) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByLinkIpcClientNameReferencingAnStandbyMasters( object, builder );
        return builder.build();
    }

    public void addByIpcClientNameReferencingTelucmaStacks( final IpcClient object,
                                                            final CsObjectTable.Builder builder ) {
        Arguments.checkNotNull( object, "object" );
        Arguments.checkNotNull( builder, "builder" );

        // Same scan pattern over the telucma stacks, keyed on their IpcClientName field.
        for ( final TelucmaStack referencingObject : table.telucmaStacks() ) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getIpcClientName();
            if (name.isPresent() && object.getName().equals( name.get() ) ) {
                builder.telucmaStacks().add( referencingObject );
            }
        }
    }

    public CsObjectTable getByIpcClientNameReferencingTelucmaStacks(
            final IpcClient object ) {
        final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByIpcClientNameReferencingTelucmaStacks( object, builder );
        return builder.build();
    }

    @Override
    public void addReferencingObjects( final IpcClient object, final CsObjectTable.Builder builder ) {
        // The inherited lookup runs first, then the two client-specific scans add to the same
        // builder. A new kind of record that points at IP clients needs its own add call here.
        super.addReferencingObjects( object, builder );
        addByLinkIpcClientNameReferencingAnStandbyMasters( object, builder );
        addByIpcClientNameReferencingTelucmaStacks( object, builder );
    }

    @Override
    public void traverse( final IpcClient object,
                          final Optional<CsObjectRecord<?>> parent,
                          final HashSet<CsObjectRecordName> visitedObjects,
                          final CsObjectRecordVisitor visitor ) {
        Arguments.checkNotNull( object, "object" );
        Arguments.checkNotNull( parent, "parent" );
        Arguments.checkNotNull( visitedObjects, "visitedObjects" );
        Arguments.checkNotNull( visitor, "visitor" );

        // The name goes into the set before the visitor runs, so a client reached again through
        // another path is skipped. This also holds when the visitor declined it.
        if ( !visitedObjects.contains( object.getName() ) ) {
            visitedObjects.add( object.getName() );
            // A false result from the visitor stops the descent, so nothing this client references
            // is walked from here.
            if ( visitor.visit( parent, object ) ) {
                {
                    // The get call is passed the optional name from the config. A client that
                    // names no in stack, or names one not in the table, is passed over; the next
                    // block still runs.
                    final Optional<InStack> inStack = table.inStacks().get(
                            object.getConfig().getInStackName() );
                    if ( inStack.isPresent() ) {
                        table.inStacks()
                                .traverse( inStack.get(), Optional.of( ((CsObjectRecord<?>) object)), visitedObjects, visitor );
                    }
                }
                {
                    final Optional<InsStack> insStack = table.insStacks().get(
                            object.getConfig().getInsStackName() );
                    if ( insStack.isPresent() ) {
                        table.insStacks()
                                .traverse( insStack.get(), Optional.of( ((CsObjectRecord<?>) object)), visitedObjects, visitor );
                    }
                }
                {
                    final Optional<InFilter> inFilter = table.inFilters().get(
                            object.getConfig().getInFilterName() );
                    if ( inFilter.isPresent() ) {
                        table.inFilters()
                                .traverse( inFilter.get(), Optional.of( ((CsObjectRecord<?>) object)), visitedObjects, visitor );
                    }
                }
                {
                    final Optional<InQosStack> inQosStack = table.inQosStacks().get(
                            object.getConfig().getInQosStackName() );
                    if ( inQosStack.isPresent() ) {
                        table.inQosStacks()
                                .traverse( inQosStack.get(), Optional.of( ((CsObjectRecord<?>) object)), visitedObjects, visitor );
                    }
                }
            }
        }
    }

    /**
     * Package-private. It copies this table's contents into a new builder tied to the given table
     * builder, so the copy can be edited and rebuilt.
     */
    Builder newBuilder( final CsObjectTable.Builder tableBuilder ) {
        return IpcClientTable.Builder.copyOf( tableBuilder, this );
    }

    /**
     * Edits the client set as part of a larger CsObjectTable.Builder. The tableBuilder field lets
     * a rename or removal reach the other sorts' builders too.
     */
    public static final class Builder extends CsSortObjectTable.Builder<IpcClient> {

        static Builder newInstance( final CsObjectTable.Builder tableBuilder ) {
            return new Builder( tableBuilder );
        }

        /**
         * Starts from an existing table's contents; newInstance starts empty.
         */
        static Builder copyOf( final CsObjectTable.Builder tableBuilder, final IpcClientTable source ) {
            return new Builder( tableBuilder, source );
        }

        private Builder( final CsObjectTable.Builder tableBuilder ) {
            super( tableBuilder );
        }

        private Builder( final CsObjectTable.Builder tableBuilder, final IpcClientTable source ) {
            super( tableBuilder, source );
        }

        @Override
        public PbSort getSort() {
            return IpcClientTable.SORT;
        }

        /**
         * Both names are optional. An empty oldName matches clients that currently have no in
         * stack, and an empty newName clears the field.
         */
        public void replaceInStackName( final Optional<CsObjectRecordName> oldName,
                                        final Optional<CsObjectRecordName> newName ) {
            Arguments.checkNotNull( oldName, "oldName" );
            Arguments.checkNotNull( newName, "newName" );

            // Equal names mean nothing would change, so the loop and the record rebuilds are
            // skipped. Two empties count as equal too.
            if ( newName.equals( oldName ) ) {
                return;
            }

            for ( IpcClient object : this ) {
                // This compares whole optionals. For example, oldName of(A) matches a client whose
                // in stack is of(A), but not one whose field is empty.
                if ( object.getConfig().getInStackName().equals( oldName ) ) {
                    // Records and their options are changed only through builders. The new options
                    // are built first, then a new client record carrying them.
                    final IpcClientOptions options = object.getConfig().newBuilder().setInStackName( newName ).build();
                    object = object.newBuilder().setConfig( options ).build();
                    // The rebuilt record is handed to replace, which puts it in the table in place
                    // of the held one.
                    replace( object );
                }
            }
        }

        /**
         * Used when an in stack named name goes away. Every client pointing at it is left with an
         * empty in stack name.
         */
        public void removeInStackName( final CsObjectRecordName name ) {
            replaceInStackName( Optional.of( name ), Optional.<CsObjectRecordName>empty() );
        }

        /**
         * Same replace pattern as for the in stack, applied to the in QoS stack field.
         */
        public void replaceInQosStackName( final Optional<CsObjectRecordName> oldName,
                                           final Optional<CsObjectRecordName> newName ) {
            Arguments.checkNotNull( oldName, "oldName" );
            Arguments.checkNotNull( newName, "newName" );

            if ( newName.equals( oldName ) ) {
                return;
            }

            for ( IpcClient object : this ) {
                if ( object.getConfig().getInQosStackName().equals( oldName ) ) {
                    final IpcClientOptions options = object.getConfig().newBuilder().setInQosStackName( newName ).build();
                    object = object.newBuilder().setConfig( options ).build();
                    replace( object );
                }
            }
        }

        public void removeInQosStackName( final CsObjectRecordName name ) {
            replaceInQosStackName( Optional.of( name ), Optional.<CsObjectRecordName>empty() );
        }

        /**
         * Same replace pattern, applied to the ins stack field.
         */
        public void replaceInsStackName( final Optional<CsObjectRecordName> oldName,
                                         final Optional<CsObjectRecordName> newName ) {
            Arguments.checkNotNull( oldName, "oldName" );
            Arguments.checkNotNull( newName, "newName" );

            if ( newName.equals( oldName ) ) {
                return;
            }

            for ( IpcClient object : this ) {
                if ( object.getConfig().getInsStackName().equals( oldName ) ) {
                    final IpcClientOptions options = object.getConfig().newBuilder().setInsStackName( newName ).build();
                    object = object.newBuilder().setConfig( options ).build();
                    replace( object );
                }
            }
        }

        public void removeInsStackName( final CsObjectRecordName name ) {
            replaceInsStackName( Optional.of( name ), Optional.<CsObjectRecordName>empty() );
        }

        /**
         * Same replace pattern, applied to the in filter field.
         */
        public void replaceInFilterName( final Optional<CsObjectRecordName> oldName,
                                         final Optional<CsObjectRecordName> newName ) {
            Arguments.checkNotNull( oldName, "oldName" );
            Arguments.checkNotNull( newName, "newName" );

            if ( newName.equals( oldName ) ) {
                return;
            }

            for ( IpcClient object : this ) {
                if ( object.getConfig().getInFilterName().equals( oldName ) ) {
                    final IpcClientOptions options = object.getConfig().newBuilder().setInFilterName( newName ).build();
                    object = object.newBuilder().setConfig( options ).build();
                    replace( object );
                }
            }
        }

        public void removeInFilterName( final CsObjectRecordName name ) {
            replaceInFilterName( Optional.of( name ), Optional.<CsObjectRecordName>empty() );
        }

        @Override
        public void removeReferences( final CsObjectRecordName name ) {
            tableBuilder.csConditions().removeRulesetRulesOperandAObjectName( name );
            tableBuilder.csConditions().removeRulesetRulesOperandBObjectName( name );
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName( name );
            tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName( name );
            tableBuilder.anStandbyMasters().removeLinkIpcClientName( name );
            tableBuilder.telucmaStacks().removeIpcClientName( name );
        }

        @Override
        public void replaceReferences( final CsObjectRecordName oldName, final CsObjectRecordName newName ) {
            // The other builders' replace methods take optionals, so both names are wrapped. Since
            // neither side can be empty here, only records that currently point at oldName change.
            final Optional<CsObjectRecordName> optOldName = Optional.of( oldName );
            final Optional<CsObjectRecordName> optNewName = Optional.of( newName );
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName( optOldName, optNewName );
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName( optOldName, optNewName );
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName( optOldName, optNewName );
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName( optOldName, optNewName );
            tableBuilder.anStandbyMasters().replaceLinkIpcClientName( optOldName, optNewName );
            tableBuilder.telucmaStacks().replaceIpcClientName( optOldName, optNewName );
        }

        @Override
        IpcClientTable build( final CsObjectTable table ) {
            return new IpcClientTable( table, this );
        }

    }

}

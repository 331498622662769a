/*
 * Holds the IP server records of a configuration table and finds the capis domains that point at a
 * given server by name. addReferencingObjects runs the inherited lookup first, then that domain
 * scan, into one shared CsObjectTable.Builder. traverse walks depth-first from a server into its
 * in stack, ins stack, in filter and in QoS stack, with one visited-name set stopping repeats and
 * cycles. The nested Builder rewrites or clears those four optional names across all servers, and
 * carries a server's rename or removal into the cs conditions and the capis domains.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.capis.domain.CapisDomain;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.in.qos.InQosStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.ipc.server.IpcServer;
import de.galberex.xzwo.ipc.server.IpcServerOptions;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class IpcServerTable extends CsSortObjectTable<IpcServer> {

    /**
     * The table and its builder report the same sort as IpcServer records.
     */
    public static final PbSort SORT = IpcServer.SORT;

    private IpcServerTable( final CsObjectTable table, final Builder builder ) {
        super( table, builder );
    }

    @Override
    public PbSort getSort() {
        return SORT;
    }

    /**
     * Scans every capis domain in the enclosing table and adds to the caller's builder each one
     * whose IpcServerName is set and equal to this server's name. A domain with no server name
     * never matches.
     */
    public void addByIpcServerNameReferencingCapisDomains( final IpcServer object,
                                                           final CsObjectTable.Builder builder ) {
        Arguments.checkNotNull( object, "object" );
        Arguments.checkNotNull( builder, "builder" );

        for ( final CapisDomain referencingObject : table.capisDomains() ) {
            final Optional<CsObjectRecordName> name = referencingObject.getConfig().getIpcServerName();
            if (name.isPresent() && object.getName().equals( name.get() ) ) {
                builder.capisDomains().add( referencingObject );
            }
        }
    }

    @Override
    public void addReferencingObjects( final IpcServer object, final CsObjectTable.Builder builder ) {
        // The inherited lookup goes first; the capis domain scan then adds to the same builder, so
        // the result holds both sets.
        super.addReferencingObjects( object, builder );
        addByIpcServerNameReferencingCapisDomains( object, builder );
    }

    @Override
    public void traverse( final IpcServer object,
                          final Optional<CsObjectRecord<?>> parent,
                          final HashSet<CsObjectRecordName> visitedObjects,
                          final CsObjectRecordVisitor visitor ) {
        Arguments.checkNotNull( object, "object" );
        Arguments.checkNotNull( parent, "parent" );
        Arguments.checkNotNull( visitedObjects, "visitedObjects" );
        Arguments.checkNotNull( visitor, "visitor" );

        // Marking the name before visiting means a server reached twice in one walk is offered to
        // the visitor only once. That holds even if the visitor declined it.
        if ( !visitedObjects.contains( object.getName() ) ) {
            visitedObjects.add( object.getName() );
            // When the visitor returns false, the four referenced objects are not walked from this
            // server.
            if ( visitor.visit( parent, object ) ) {
                {
                    // A name that is empty or not found in the in stacks skips only this block;
                    // the ins stack, in filter and in QoS stack are still tried.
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
     * Package-private. It copies this table into a builder bound to the given table builder, for
     * editing before the table is rebuilt.
     */
    Builder newBuilder( final CsObjectTable.Builder tableBuilder ) {
        return IpcServerTable.Builder.copyOf( tableBuilder, this );
    }

    /**
     * Edits the server set inside a larger CsObjectTable.Builder, whose tableBuilder field reaches
     * the builders of the records that point at servers.
     */
    public static final class Builder extends CsSortObjectTable.Builder<IpcServer> {

        static Builder newInstance( final CsObjectTable.Builder tableBuilder ) {
            return new Builder( tableBuilder );
        }

        static Builder copyOf( final CsObjectTable.Builder tableBuilder, final IpcServerTable source ) {
            return new Builder( tableBuilder, source );
        }

        private Builder( final CsObjectTable.Builder tableBuilder ) {
            super( tableBuilder );
        }

        private Builder( final CsObjectTable.Builder tableBuilder, final IpcServerTable source ) {
            super( tableBuilder, source );
        }

        @Override
        public PbSort getSort() {
            return IpcServerTable.SORT;
        }

        /**
         * An empty oldName selects servers that have no in stack; an empty newName clears the
         * field on the servers that match.
         */
        public void replaceInStackName( final Optional<CsObjectRecordName> oldName,
                                        final Optional<CsObjectRecordName> newName ) {
            Arguments.checkNotNull( oldName, "oldName" );
            Arguments.checkNotNull( newName, "newName" );

            // When both optionals are equal, nothing would change, so the scan is skipped.
            if ( newName.equals( oldName ) ) {
                return;
            }

            for ( IpcServer object : this ) {
                // Whole optionals are compared, so of(A) matches only servers whose in stack name
                // is of(A).
                if ( object.getConfig().getInStackName().equals( oldName ) ) {
                    // Options and records are rebuilt rather than changed in place, and replace
                    // then puts the new record in the builder.
                    final IpcServerOptions options = object.getConfig().newBuilder().setInStackName( newName ).build();
                    object = object.newBuilder().setConfig( options ).build();
                    replace( object );
                }
            }
        }

        /**
         * Clears the in stack name on every server that points at the given stack, for example
         * after that stack is removed.
         */
        public void removeInStackName( final CsObjectRecordName name ) {
            replaceInStackName( Optional.of( name ), Optional.<CsObjectRecordName>empty() );
        }

        /**
         * Same pattern as the in stack replace, for the ins stack field.
         */
        public void replaceInsStackName( final Optional<CsObjectRecordName> oldName,
                                         final Optional<CsObjectRecordName> newName ) {
            Arguments.checkNotNull( oldName, "oldName" );
            Arguments.checkNotNull( newName, "newName" );

            if ( newName.equals( oldName ) ) {
                return;
            }

            for ( IpcServer object : this ) {
                if ( object.getConfig().getInsStackName().equals( oldName ) ) {
                    final IpcServerOptions options = object.getConfig().newBuilder().setInsStackName( newName ).build();
                    object = object.newBuilder().setConfig( options ).build();
                    replace( object );
                }
            }
        }

        public void removeInsStackName( final CsObjectRecordName name ) {
            replaceInsStackName( Optional.of( name ), Optional.<CsObjectRecordName>empty() );
        }

        /**
         * Same pattern, for the in QoS stack field.
         */
        public void replaceInQosStackName( final Optional<CsObjectRecordName> oldName,
                                           final Optional<CsObjectRecordName> newName ) {
            Arguments.checkNotNull( oldName, "oldName" );
            Arguments.checkNotNull( newName, "newName" );

            if ( newName.equals( oldName ) ) {
                return;
            }

            for ( IpcServer object : this ) {
                if ( object.getConfig().getInQosStackName().equals( oldName ) ) {
                    final IpcServerOptions options = object.getConfig().newBuilder().setInQosStackName( newName ).build();
                    object = object.newBuilder().setConfig( options ).build();
                    replace( object );
                }
            }
        }

        public void removeInQosStackName( final CsObjectRecordName name ) {
            replaceInQosStackName( Optional.of( name ), Optional.<CsObjectRecordName>empty() );
        }

        /**
         * Same pattern, for the in filter field.
         */
        public void replaceInFilterName( final Optional<CsObjectRecordName> oldName,
                                         final Optional<CsObjectRecordName> newName ) {
            Arguments.checkNotNull( oldName, "oldName" );
            Arguments.checkNotNull( newName, "newName" );

            if ( newName.equals( oldName ) ) {
                return;
            }

            for ( IpcServer object : this ) {
                if ( object.getConfig().getInFilterName().equals( oldName ) ) {
                    final IpcServerOptions options = object.getConfig().newBuilder().setInFilterName( newName ).build();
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
            tableBuilder.capisDomains().removeIpcServerName( name );
        }

        @Override
        public void replaceReferences( final CsObjectRecordName oldName, final CsObjectRecordName newName ) {
            // Both names are wrapped as non-empty optionals for the other builders' replace
            // methods, so only records pointing at oldName are changed.
            final Optional<CsObjectRecordName> optOldName = Optional.of( oldName );
            final Optional<CsObjectRecordName> optNewName = Optional.of( newName );
            tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName( optOldName, optNewName );
            tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName( optOldName, optNewName );
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName( optOldName, optNewName );
            tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName( optOldName, optNewName );
            tableBuilder.capisDomains().replaceIpcServerName( optOldName, optNewName );
        }

        @Override
        IpcServerTable build( final CsObjectTable table ) {
            return new IpcServerTable( table, this );
        }

    }

}

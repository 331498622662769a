/*
 * Holds the media pump domain records of one object table. It answers which records of other sorts
 * point at a given domain, walks a domain's links to media domains, and edits those links. The
 * addBy lookups scan the forwarder domains, rec file, telms and siprec stacks of the shared table
 * and add each record whose config names the domain to a caller's CsObjectTable.Builder; the getBy
 * methods wrap such a scan in a fresh builder. traverse visits a domain and then the media domains
 * named in its audio options. The nested Builder rewrites domains whose audio options hold a given
 * name, and on rename or delete it pushes the change to the condition, telms, forwarder, rec file
 * and siprec sorts through the shared tableBuilder.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.media.domain.MediaDomain;
import de.galberex.xzwo.media.pump.MediaPumpDomain;
import de.galberex.xzwo.media.pump.MediaPumpFlowAudioOptions;
import de.galberex.xzwo.media.pump.MediaPumpFlowOptions;
import de.galberex.xzwo.media.pump.MediaPumpOptions;
import de.galberex.xzwo.mns.forwarder.MnsForwarderDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.recfile.RecFileStack;
import de.galberex.xzwo.recsiprec.RecsiprecStack;
import de.galberex.xzwo.telms.TelmsStack;

import java.util.HashSet;

/**
 * Instances come only from Builder.build, because the constructor is private. No method here
 * changes the table: edits start from newBuilder, and the result is a new table.
 */
public final class MediaPumpDomainTable extends CsSortObjectTable<MediaPumpDomain> {

    //---( Static )------------------------------------------------------------

    public static final PbSort SORT = MediaPumpDomain.SORT;

    //---( Instance )----------------------------------------------------------

    private MediaPumpDomainTable(CsObjectTable table, Builder builder) {
        // table is the enclosing CsObjectTable. The lookups and traverse below reach the other
        // sorts through it as this.table, so they see the sorts of the same table this one belongs
        // to.
        super(table, builder);
    }

    @Override
    public PbSort getSort() {
        // Returns the sort constant declared by MediaPumpDomain, so the table, its Builder and its
        // records all report one sort.
        return SORT;
    }

    /**
     * Scans every forwarder domain in the shared table, compares its configured pump domain name
     * with the name of object, and adds each match to builder. Nothing is indexed, so cost grows
     * with the number of forwarder domains.
     */
    public void addByMediaPumpDomainNameReferencingMnsForwarderDomains(MediaPumpDomain object, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        for (MnsForwarderDomain referencingObject : this.table.mnsForwarderDomains()) {
            // The configured name is optional. Absence must be tested before get, and a forwarder
            // with no pump domain set is simply skipped.
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMediaPumpDomainName();
            // Example: object is named P; forwarder F1 names P, F2 names Q and F3 names none. Only
            // F1 passes this test.
            if (name.isPresent() && object.getName().equals(name.get())) {
                // Results go into the caller's builder rather than a new one, so several lookups
                // can add to one result, as addReferencingObjects does.
                builder.mnsForwarderDomains().add(referencingObject);
            }
        }
    }

    /**
     * Convenience form of the method above. It starts a fresh table builder, adds the matching
     * forwarder domains to it and returns the built table.
     */
    public CsObjectTable getByMediaPumpDomainNameReferencingMnsForwarderDomains(MediaPumpDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByMediaPumpDomainNameReferencingMnsForwarderDomains(object, builder);
        return builder.build();
    }

    /**
     * Same scan as for forwarder domains, run over rec file stacks. Their config getter is
     * getMediaPumpDomain rather than getMediaPumpDomainName, so a copy of this loop must keep that
     * name.
     */
    public void addByMediaPumpDomainNameReferencingRecFileStacks(MediaPumpDomain object, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        for (RecFileStack referencingObject : this.table.recFileStacks()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMediaPumpDomain();
            // A stack matches only when its name is present and equal to the name of object.
            // Stacks with no name set are never added.
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.recFileStacks().add(referencingObject);
            }
        }
    }

    /**
     * Wraps the rec file scan in a fresh builder and builds it, giving a table of the rec file
     * stacks that name this domain.
     */
    public CsObjectTable getByMediaPumpDomainNameReferencingRecFileStacks(MediaPumpDomain object) {
        CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
        addByMediaPumpDomainNameReferencingRecFileStacks(object, builder);
        return builder.build();
    }

    /**
     * Same scan over telms stacks. Matches are added to the telms sort of the given builder.
     */
    public void addByMediaPumpDomainNameReferencingTelmsStacks(MediaPumpDomain object, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        for (TelmsStack referencingObject : this.table.telmsStacks()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMediaPumpDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.telmsStacks().add(referencingObject);
            }
        }
    }

    /**
     * Same scan over siprec stacks. Matches are added to the recsiprec sort of the given builder.
     */
    public void addByMediaPumpDomainNameReferencingRecsiprecStacks(MediaPumpDomain object, CsObjectTable.Builder builder) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(builder, "builder");
        for (RecsiprecStack referencingObject : this.table.recsiprecStacks()) {
            Optional<CsObjectRecordName> name = referencingObject.getConfig().getMediaPumpDomainName();
            if (name.isPresent() && object.getName().equals(name.get())) {
                builder.recsiprecStacks().add(referencingObject);
            }
        }
    }

    @Override
    public void addReferencingObjects(MediaPumpDomain object, CsObjectTable.Builder builder) {
        // The base references are collected first; the name-based lookups below then add
        // forwarder domains, rec file, telms and siprec stacks pointing here by name.
        super.addReferencingObjects(object, builder);
        addByMediaPumpDomainNameReferencingMnsForwarderDomains(object, builder);
        addByMediaPumpDomainNameReferencingRecFileStacks(object, builder);
        addByMediaPumpDomainNameReferencingTelmsStacks(object, builder);
        addByMediaPumpDomainNameReferencingRecsiprecStacks(object, builder);
    }

    /**
     * Depth-first walk from one pump domain. The domain is visited at most once per visitedObjects
     * set; the visitor may stop the descent; and the media domains named in its audio options are
     * then traversed with this domain as their parent.
     */
    @Override
    public void traverse(MediaPumpDomain object, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
        Arguments.checkNotNull(object, "object");
        Arguments.checkNotNull(parent, "parent");
        Arguments.checkNotNull(visitedObjects, "visitedObjects");
        Arguments.checkNotNull(visitor, "visitor");
        // The key is the record name, not the instance. A domain whose name is already in the set
        // is ignored entirely, including its own visit.
        if (!visitedObjects.contains(object.getName())) {
            // The name is added before visitor.visit, so any path that leads back to this name
            // during the nested traversals stops at the check above instead of looping.
            visitedObjects.add(object.getName());
            // A false result from the visitor prunes the walk: none of the media domains under
            // this pump domain are traversed.
            if (visitor.visit(parent, object)) {
                // Master-slave flow options are read without a presence test. Only the
                // slave-master flow below is optional.
                MediaPumpFlowAudioOptions mediaPumpFlowAudioOptions = object.getConfig().getMasterSlaveFlowOptions().getAudioOptions();
                // Each named media domain is looked up in the table's media domain sort. When
                // nothing comes back, as for an unset or unknown name, that branch is skipped
                // without error.
                Optional<MediaDomain> decoderMediaDomain = table.mediaDomains().get(mediaPumpFlowAudioOptions.getDecoderMediaDomainName());
                if (decoderMediaDomain.isPresent()) {
                    // The pump domain is passed as the parent, and the same visitedObjects set is
                    // handed down, so the whole walk shares one record of visited names.
                    table.mediaDomains().traverse(decoderMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                }
                // Branch order is decoder, encoder, PCM recoder, packet duration, then silence.
                // That is the order in which the visitor meets them for each flow.
                Optional<MediaDomain> encoderMediaDomain = table.mediaDomains().get(mediaPumpFlowAudioOptions.getEncoderMediaDomainName());
                if (encoderMediaDomain.isPresent()) {
                    table.mediaDomains().traverse(encoderMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                }
                Optional<MediaDomain> pcmRecoderMediaDomain = table.mediaDomains().get(mediaPumpFlowAudioOptions.getPcmRecoderMediaDomainName());
                if (pcmRecoderMediaDomain.isPresent()) {
                    table.mediaDomains().traverse(pcmRecoderMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                }
                Optional<MediaDomain> processPacketDurationMediaDomain = table.mediaDomains().get(mediaPumpFlowAudioOptions.getProcessPacketDurationMediaDomainName());
                if (processPacketDurationMediaDomain.isPresent()) {
                    table.mediaDomains().traverse(processPacketDurationMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                }
                // This branch follows the domain named by getProcessSilenceMediaDomainName.
                Optional<MediaDomain> processSilenceDurationMediaDomain = table.mediaDomains().get(mediaPumpFlowAudioOptions.getProcessSilenceMediaDomainName());
                if (processSilenceDurationMediaDomain.isPresent()) {
                    table.mediaDomains().traverse(processSilenceDurationMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                }
                // When the slave-master flow is absent, only the five master-slave slots above are
                // followed.
                if (object.getConfig().getSlaveMasterFlowOptions().isPresent()) {
                    MediaPumpFlowAudioOptions audioOptions = object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions();
                    // The same five lookups as above, in the same order, are made against the
                    // slave-master audio options.
                    Optional<MediaDomain> slaveDecoderMediaDomain = table.mediaDomains().get(audioOptions.getDecoderMediaDomainName());
                    if (slaveDecoderMediaDomain.isPresent()) {
                        table.mediaDomains().traverse(slaveDecoderMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                    }
                    Optional<MediaDomain> slaveEncoderMediaDomain = table.mediaDomains().get(audioOptions.getEncoderMediaDomainName());
                    if (slaveEncoderMediaDomain.isPresent()) {
                        table.mediaDomains().traverse(slaveEncoderMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                    }
                    Optional<MediaDomain> slavePcmRecoderMediaDomain = table.mediaDomains().get(audioOptions.getPcmRecoderMediaDomainName());
                    if (slavePcmRecoderMediaDomain.isPresent()) {
                        table.mediaDomains().traverse(slavePcmRecoderMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                    }
                    Optional<MediaDomain> slaveProcessPacketDurationMediaDomain = table.mediaDomains().get(audioOptions.getProcessPacketDurationMediaDomainName());
                    if (slaveProcessPacketDurationMediaDomain.isPresent()) {
                        table.mediaDomains().traverse(slaveProcessPacketDurationMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                    }
                    Optional<MediaDomain> slaveProcessSilenceDurationMediaDomain = table.mediaDomains().get(audioOptions.getProcessSilenceMediaDomainName());
                    if (slaveProcessSilenceDurationMediaDomain.isPresent()) {
                        table.mediaDomains().traverse(slaveProcessSilenceDurationMediaDomain.get(), Optional.of(object), visitedObjects, visitor);
                    }
                }
            }
        }
    }

    /**
     * Package-private entry for edits. It starts a Builder from this table through Builder.copyOf
     * and binds it to tableBuilder, which removeReferences and replaceReferences later use to
     * reach the other sorts.
     */
    Builder newBuilder(CsObjectTable.Builder tableBuilder) {
        return Builder.copyOf(tableBuilder, this);
    }

    //---( Builder )-----------------------------------------------------------

    public static final class Builder extends CsSortObjectTable.Builder<MediaPumpDomain> {

        /**
         * Both factories bind the builder to a CsObjectTable.Builder, kept as tableBuilder.
         * newInstance starts without a source table.
         */
        static Builder newInstance(CsObjectTable.Builder tableBuilder) {
            return new Builder(tableBuilder);
        }

        /**
         * Passes source to the base builder, which is where newBuilder's edits start from.
         */
        static Builder copyOf(CsObjectTable.Builder tableBuilder, MediaPumpDomainTable source) {
            return new Builder(tableBuilder, source);
        }

        private Builder(CsObjectTable.Builder tableBuilder) {
            super(tableBuilder);
        }

        private Builder(CsObjectTable.Builder tableBuilder, MediaPumpDomainTable source) {
            super(tableBuilder, source);
        }

        /**
         * Returns the table's SORT, so the builder and the built table report the same sort.
         */
        @Override
        public PbSort getSort() {
            return MediaPumpDomainTable.SORT;
        }

        /**
         * Sets a new decoder name in the master-slave audio options of each domain whose current
         * decoder name equals oldName. The records are immutable, so each match is rebuilt from
         * the inside out: audio options, flow options, pump options, domain. The stored domain is
         * then swapped through replace.
         */
        public void replaceMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            // When both names are equal there is nothing to change, so the whole loop is skipped.
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    // Example: with oldName of(A) and newName of(B), a domain whose decoder name
                    // is A is rebuilt with B, and one whose decoder name is C is left as it is.
                    if (object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getDecoderMediaDomainName().equals(oldName)) {
                        // Each level starts from the current value's builder and sets a single
                        // field on it.
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().newBuilder()
                                .setDecoderMediaDomainName(newName)
                                .build();
                        // The new audio options must be set into a new flow, the flow into new
                        // pump options, and those into a new domain. Skipping a level would leave
                        // the old value in place higher up.
                        MediaPumpFlowOptions flowOptions = object.getConfig().getMasterSlaveFlowOptions().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setMasterSlaveFlowOptions(flowOptions)
                                .build();
                        // The local variable is rebound to the rebuilt domain. Only the config was
                        // set on it, so it keeps the name of the record it replaces.
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        // replace swaps the stored domain for the rebuilt one in this builder.
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the decoder name: oldName is wrapped in of and newName is empty. Each domain
         * whose master-slave decoder name is this name ends up with no decoder name.
         */
        public void removeMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainName(CsObjectRecordName name) {
            replaceMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Same rebuild as for the decoder, applied to the master-slave encoder name.
         */
        public void replaceMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getEncoderMediaDomainName().equals(oldName)) {
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().newBuilder()
                                .setEncoderMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getMasterSlaveFlowOptions().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setMasterSlaveFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the master-slave encoder name wherever it equals name, by replacing it with an
         * empty value.
         */
        public void removeMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainName(CsObjectRecordName name) {
            replaceMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Same rebuild, applied to the master-slave PCM recoder name.
         */
        public void replaceMasterSlaveFlowOptionsAudioOptionsPcmRecoderMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getPcmRecoderMediaDomainName().equals(oldName)) {
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().newBuilder()
                                .setPcmRecoderMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getMasterSlaveFlowOptions().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setMasterSlaveFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the master-slave PCM recoder name wherever it equals name.
         */
        public void removeMasterSlaveFlowOptionsAudioOptionsPcmRecoderMediaDomainName(CsObjectRecordName name) {
            replaceMasterSlaveFlowOptionsAudioOptionsPcmRecoderMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Same rebuild, applied to the master-slave silence domain name.
         */
        public void replaceMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getProcessSilenceMediaDomainName().equals(oldName)) {
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().newBuilder()
                                .setProcessSilenceMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getMasterSlaveFlowOptions().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setMasterSlaveFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the master-slave silence domain name wherever it equals name.
         */
        public void removeMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainName(CsObjectRecordName name) {
            replaceMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Same rebuild, applied to the master-slave packet duration domain name.
         */
        public void replaceMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getProcessPacketDurationMediaDomainName().equals(oldName)) {
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getMasterSlaveFlowOptions().getAudioOptions().newBuilder()
                                .setProcessPacketDurationMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getMasterSlaveFlowOptions().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setMasterSlaveFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the master-slave packet duration domain name wherever it equals name.
         */
        public void removeMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(CsObjectRecordName name) {
            replaceMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Slave-master variant of the decoder rename. The presence test comes first in the &&, so
         * get is never called on an absent flow, and domains without that flow are never changed.
         */
        public void replaceSlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getSlaveMasterFlowOptions().isPresent()
                            && object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getDecoderMediaDomainName().equals(oldName)) {
                        // Built from the slave-master flow's audio options, so the master-slave
                        // flow of the same domain is untouched.
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().newBuilder()
                                .setDecoderMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getSlaveMasterFlowOptions().get().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        // The rebuilt flow goes back in through setSlaveMasterFlowOptions, leaving
                        // the master-slave flow as it was.
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setSlaveMasterFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the slave-master decoder name wherever it equals name.
         */
        public void removeSlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainName(CsObjectRecordName name) {
            replaceSlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Slave-master encoder rename, guarded by the same presence test.
         */
        public void replaceSlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getSlaveMasterFlowOptions().isPresent()
                            && object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getEncoderMediaDomainName().equals(oldName)) {
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().newBuilder()
                                .setEncoderMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getSlaveMasterFlowOptions().get().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setSlaveMasterFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the slave-master encoder name wherever it equals name.
         */
        public void removeSlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainName(CsObjectRecordName name) {
            replaceSlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Slave-master PCM recoder rename, guarded by the same presence test.
         */
        public void replaceSlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getSlaveMasterFlowOptions().isPresent()
                            && object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getPcmRecoderMediaDomainName().equals(oldName)) {
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().newBuilder()
                                .setPcmRecoderMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getSlaveMasterFlowOptions().get().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setSlaveMasterFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the slave-master PCM recoder name wherever it equals name.
         */
        public void removeSlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainName(CsObjectRecordName name) {
            replaceSlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Slave-master silence domain rename, guarded by the same presence test.
         */
        public void replaceSlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getSlaveMasterFlowOptions().isPresent()
                            && object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getProcessSilenceMediaDomainName().equals(oldName)) {
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().newBuilder()
                                .setProcessSilenceMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getSlaveMasterFlowOptions().get().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setSlaveMasterFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the slave-master silence domain name wherever it equals name.
         */
        public void removeSlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainName(CsObjectRecordName name) {
            replaceSlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainName(Optional.of(name), Optional.empty());
        }

        /**
         * Slave-master packet duration rename, guarded by the same presence test.
         */
        public void replaceSlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(Optional<CsObjectRecordName> oldName, Optional<CsObjectRecordName> newName) {
            Arguments.checkNotNull(oldName, "oldName");
            Arguments.checkNotNull(newName, "newName");
            if (!newName.equals(oldName)) {
                for (MediaPumpDomain object : this) {
                    if (object.getConfig().getSlaveMasterFlowOptions().isPresent()
                            && object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getProcessPacketDurationMediaDomainName().equals(oldName)) {
                        MediaPumpFlowAudioOptions flowAudioOptions = object.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().newBuilder()
                                .setProcessPacketDurationMediaDomainName(newName)
                                .build();
                        MediaPumpFlowOptions flowOptions = object.getConfig().getSlaveMasterFlowOptions().get().newBuilder()
                                .setAudioOptions(flowAudioOptions)
                                .build();
                        MediaPumpOptions options = object.getConfig().newBuilder()
                                .setSlaveMasterFlowOptions(flowOptions)
                                .build();
                        object = object.newBuilder()
                                .setConfig(options)
                                .build();
                        replace(object);
                    }
                }
            }
        }

        /**
         * Clears the slave-master packet duration domain name wherever it equals name.
         */
        public void removeSlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(CsObjectRecordName name) {
            replaceSlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(Optional.of(name), Optional.empty());
        }

        @Override
        public void removeReferences(CsObjectRecordName name) {
            // Deleting a pump domain clears its name from every record sort that can refer to it:
            // both operands of plain and hysteresis condition rules, telms stacks, forwarder
            // domains, rec file and siprec stacks. A sort left out here would keep a dangling
            // name.
            this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
            this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
            // These calls go to other sorts' builders inside tableBuilder, so the removals land in
            // the same pending table as this builder's own edits.
            this.tableBuilder.telmsStacks().removeMediaPumpDomainName(name);
            this.tableBuilder.mnsForwarderDomains().removeMediaPumpDomainName(name);
            this.tableBuilder.recFileStacks().removeMediaPumpDomainName(name);
            this.tableBuilder.recsiprecStacks().removeMediaPumpDomainName(name);
        }

        /**
         * Rename counterpart of removeReferences, updating the same eight places. Both names are
         * wrapped in Optional.of so that the replace methods of the other sorts, which take
         * Optionals, can be reused.
         */
        @Override
        public void replaceReferences(CsObjectRecordName oldName, CsObjectRecordName newName) {
            Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
            Optional<CsObjectRecordName> optNewName = Optional.of(newName);
            // Condition rules can name a pump domain in operand A or operand B of both plain and
            // hysteresis rulesets, so all four are rewritten from oldName to newName.
            this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
            this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
            // Then each stack and forwarder sort that stores a pump domain name has that name
            // switched from the old to the new one.
            this.tableBuilder.telmsStacks().replaceMediaPumpDomainName(optOldName, optNewName);
            this.tableBuilder.mnsForwarderDomains().replaceMediaPumpDomainName(optOldName, optNewName);
            this.tableBuilder.recFileStacks().replaceMediaPumpDomainName(optOldName, optNewName);
            this.tableBuilder.recsiprecStacks().replaceMediaPumpDomainName(optOldName, optNewName);
        }

        /**
         * Called with the table being built, so the new MediaPumpDomainTable's lookups and
         * traverse read the other sorts of that same table.
         */
        @Override
        MediaPumpDomainTable build(CsObjectTable table) {
            return new MediaPumpDomainTable(table, this);
        }

    }


}

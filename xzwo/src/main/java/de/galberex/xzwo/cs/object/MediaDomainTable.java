/*
 * Holds the media domain records of a CsObjectTable and answers, by name, which other records
 * point at a given media domain. Each add method scans one sibling collection of the enclosing
 * table (media pump domains or recsiprec stacks), compares one optional name field with the
 * domain's name, and appends the matches to a builder the caller supplies. The matching get method
 * runs that scan against a fresh builder and returns the built result. addReferencingObjects
 * chains the ten pump domain lookups after the inherited ones. The nested Builder edits conditions
 * and pump domains in the enclosing table builder when a domain is removed or renamed.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.media.domain.MediaDomain;
import de.galberex.xzwo.media.pump.MediaPumpDomain;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.recsiprec.RecsiprecStack;

import java.util.HashSet;

/**
 * Final, with a private constructor, so instances come only from Builder.build.
 */
public final class MediaDomainTable extends CsSortObjectTable<MediaDomain> {

	/**
	 * Reuses MediaDomain.SORT, so the table and the records it stores report the same sort;
	 * getSort in both the table and its Builder returns this value.
	 */
	public static final PbSort SORT = MediaDomain.SORT;



	/**
	 * Only Builder.build calls this; it passes the enclosing table and itself on to the
	 * superclass.
	 */
	private MediaDomainTable(final CsObjectTable table, final Builder builder) {
		super(table, builder);
	}


	@Override
	public PbSort getSort() {
		return SORT;
	}

	/**
	 * Visits this object once per walk; it leads on to no further record.
	 */
	@Override
	public void traverse(final MediaDomain object, final Optional<CsObjectRecord<?>> parent,
			final HashSet<CsObjectRecordName> visitedObjects, final CsObjectRecordVisitor visitor) {
		// HashSet.add returns false when the name is already present, so the name is recorded
		// before the visit and a record reached again through another parent is skipped instead of
		// being visited twice.
		if (visitedObjects.add(object.getName())) {
			visitor.visit(parent, object);
		}
	}



	/**
	 * Scans every media pump domain in the enclosing table, reached through the inherited table
	 * field. A pump domain matches when its master-slave audio decoder domain name is present and
	 * equals this domain's name; absent names never match. Matches are appended to the supplied
	 * builder, so callers can collect several lookups into one table. Example: with pump domain P1
	 * naming D as decoder and P2 naming none, a call for D adds only P1.
	 */
	public void addByMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		// Both arguments are checked before the loop, so a null is caught even when the table
		// holds no pump domains.
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			// Master-slave flow options and their audio options are read directly, with no
			// presence check, unlike the slave-master options further down.
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getDecoderMediaDomainName();
			// isPresent is tested first, so get is called only on a present name; the comparison
			// is on record names alone.
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.mediaPumpDomains().add(referencingObject);
			}
		}
	}


	/**
	 * Runs the add method against a new, empty builder, so the returned table holds only the pump
	 * domains that name this domain as master-slave decoder; an empty table means none do.
	 */
	public CsObjectTable getByMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addByMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Same scan as the decoder lookup, but compares the master-slave audio encoder domain name.
	 */
	public void addByMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getEncoderMediaDomainName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.mediaPumpDomains().add(referencingObject);
			}
		}
	}


	/**
	 * Builds a table holding only the master-slave encoder matches.
	 */
	public CsObjectTable getByMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addByMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Same scan, comparing the value of getPcmRecoderMediaDomainName in the master-slave audio
	 * options.
	 */
	public void addByMasterSlaveFlowOptionsAudioOptionsPcmRecorderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getPcmRecoderMediaDomainName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.mediaPumpDomains().add(referencingObject);
			}
		}
	}


	/**
	 * Builds a table holding only the master-slave PCM recorder matches.
	 */
	public CsObjectTable getByMasterSlaveFlowOptionsAudioOptionsPcmRecorderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addByMasterSlaveFlowOptionsAudioOptionsPcmRecorderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Same scan, comparing the master-slave audio process packet duration domain name.
	 */
	public void addByMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getProcessPacketDurationMediaDomainName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.mediaPumpDomains().add(referencingObject);
			}
		}
	}


	/**
	 * Builds a table holding only the master-slave packet duration matches.
	 */
	public CsObjectTable getByMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addByMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Same scan, comparing the master-slave audio process silence domain name.
	 */
	public void addByMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getMasterSlaveFlowOptions().getAudioOptions().getProcessSilenceMediaDomainName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.mediaPumpDomains().add(referencingObject);
			}
		}
	}


	/**
	 * Builds a table holding only the master-slave silence matches.
	 */
	public CsObjectTable getByMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addByMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Slave-master flow options are optional for each pump domain. Pump domains without them are
	 * skipped and can never match. For the rest, the decoder name is compared as in the
	 * master-slave variant.
	 */
	public void addBySlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			// This check comes before the get on the next line, so get is called only when
			// slave-master options are present.
			if (referencingObject.getConfig().getSlaveMasterFlowOptions().isPresent()) {
				final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getDecoderMediaDomainName();
				if (name.isPresent() && object.getName().equals(name.get())) {
					builder.mediaPumpDomains().add(referencingObject);
				}
			}
		}
	}


	/**
	 * Builds a table holding only the slave-master decoder matches.
	 */
	public CsObjectTable getBySlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addBySlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Same guarded scan, comparing the slave-master audio encoder domain name.
	 */
	public void addBySlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			if (referencingObject.getConfig().getSlaveMasterFlowOptions().isPresent()) {
				final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getEncoderMediaDomainName();
				if (name.isPresent() && object.getName().equals(name.get())) {
					builder.mediaPumpDomains().add(referencingObject);
				}
			}
		}
	}


	public CsObjectTable getBySlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addBySlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Same guarded scan, comparing the slave-master getPcmRecoderMediaDomainName value.
	 */
	public void addBySlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			if (referencingObject.getConfig().getSlaveMasterFlowOptions().isPresent()) {
				final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getPcmRecoderMediaDomainName();
				if (name.isPresent() && object.getName().equals(name.get())) {
					builder.mediaPumpDomains().add(referencingObject);
				}
			}
		}
	}


	public CsObjectTable getBySlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addBySlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Same guarded scan, comparing the slave-master process packet duration domain name.
	 */
	public void addBySlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			if (referencingObject.getConfig().getSlaveMasterFlowOptions().isPresent()) {
				final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getProcessPacketDurationMediaDomainName();
				if (name.isPresent() && object.getName().equals(name.get())) {
					builder.mediaPumpDomains().add(referencingObject);
				}
			}
		}
	}


	public CsObjectTable getBySlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addBySlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}


	/**
	 * Same guarded scan, comparing the slave-master process silence domain name.
	 */
	public void addBySlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final MediaPumpDomain referencingObject : this.table.mediaPumpDomains()) {
			if (referencingObject.getConfig().getSlaveMasterFlowOptions().isPresent()) {
				final Optional<CsObjectRecordName> name = referencingObject.getConfig().getSlaveMasterFlowOptions().get().getAudioOptions().getProcessSilenceMediaDomainName();
				if (name.isPresent() && object.getName().equals(name.get())) {
					builder.mediaPumpDomains().add(referencingObject);
				}
			}
		}
	}


	public CsObjectTable getBySlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainNameReferencingMediaPumpDomains(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addBySlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainNameReferencingMediaPumpDomains(object, builder);
		return builder.build();
	}



	/**
	 * Scans recsiprec stacks instead of pump domains: a stack matches when its optional
	 * getMediaPumpDomainName value is present and equals this media domain's name. Matches go into
	 * builder.recsiprecStacks().
	 */
	public void addByMediaPumpDomainNameReferencingRecsiprecStacks(final MediaDomain object, final CsObjectTable.Builder builder) {
		Arguments.checkNotNull(object, "object");
		Arguments.checkNotNull(builder, "builder");
		for (final RecsiprecStack referencingObject : this.table.recsiprecStacks()) {
			final Optional<CsObjectRecordName> name = referencingObject.getConfig().getMediaPumpDomainName();
			if (name.isPresent() && object.getName().equals(name.get())) {
				builder.recsiprecStacks().add(referencingObject);
			}
		}
	}


	/**
	 * Builds a table holding only the recsiprec stacks this lookup matched.
	 */
	public CsObjectTable getByMediaPumpDomainNameReferencingRecsiprecStacks(final MediaDomain object) {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		this.addByMediaPumpDomainNameReferencingRecsiprecStacks(object, builder);
		return builder.build();
	}



	/**
	 * Collects the referencing records into one builder: first whatever the superclass adds, then
	 * the ten pump domain lookups, five for each flow direction. A pump domain that names this
	 * domain in several fields is passed to add once for each matching field.
	 */
	@Override
	public void addReferencingObjects(final MediaDomain object, final CsObjectTable.Builder builder) {
		// The superclass contributions go in first; the lookups after it only append to the same
		// builder.
		super.addReferencingObjects(object, builder);
		// Media Pump Domains
		addByMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addByMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addByMasterSlaveFlowOptionsAudioOptionsPcmRecorderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addByMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addByMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addBySlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addBySlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addBySlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addBySlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainNameReferencingMediaPumpDomains(object, builder);
		addBySlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainNameReferencingMediaPumpDomains(object, builder);
	}



	/**
	 * Returns a builder started from this table through Builder.copyOf and tied to the given
	 * enclosing table builder.
	 */
	Builder newBuilder(final CsObjectTable.Builder tableBuilder) {
		return Builder.copyOf(tableBuilder, this);
	}





	/**
	 * The Builder class is used to Build this {@link MediaDomainTable}
	 */
	public static final class Builder extends CsSortObjectTable.Builder<MediaDomain> {

		/**
		 * Starts a builder with no source table, whereas copyOf starts one from an existing table;
		 * both hand the enclosing table builder to the superclass.
		 */
		static Builder newInstance(final CsObjectTable.Builder tableBuilder) {
			return new Builder(tableBuilder);
		}

		static Builder copyOf(final CsObjectTable.Builder tableBuilder, final MediaDomainTable source) {
			return new Builder(tableBuilder, source);
		}


		private Builder(final CsObjectTable.Builder tableBuilder) {
			super(tableBuilder);
		}

		private Builder(final CsObjectTable.Builder tableBuilder, final MediaDomainTable source) {
			super(tableBuilder, source);
		}


		@Override
		public PbSort getSort() {
			return SORT;
		}


		/**
		 * Takes the name of a media domain being dropped. It clears that name from condition rule
		 * operands A and B, in both plain and hysteresis rulesets, and from the ten audio-option
		 * name fields of pump domains. Every call goes through this.tableBuilder, so the edits
		 * apply to the enclosing builder and not to a built table.
		 */
		@Override
		public void removeReferences(final CsObjectRecordName name) {
			this.tableBuilder.csConditions().removeRulesetRulesOperandAObjectName(name);
			this.tableBuilder.csConditions().removeRulesetRulesOperandBObjectName(name);
			this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandAObjectName(name);
			this.tableBuilder.csConditions().removeHysteresisRulesetRulesOperandBObjectName(name);
			this.tableBuilder.mediaPumpDomains().removeMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeMasterSlaveFlowOptionsAudioOptionsPcmRecoderMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeSlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeSlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeSlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeSlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainName(name);
			this.tableBuilder.mediaPumpDomains().removeSlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(name);
		}


		/**
		 * Counterpart of removeReferences for a rename; it covers the same fourteen fields. The
		 * names are wrapped in Optional once, and that one pair is handed to every replace method,
		 * since those methods take Optional parameters.
		 */
		@Override
		public void replaceReferences(final CsObjectRecordName oldName, final CsObjectRecordName newName) {
			final Optional<CsObjectRecordName> optOldName = Optional.of(oldName);
			final Optional<CsObjectRecordName> optNewName = Optional.of(newName);
			this.tableBuilder.csConditions().replaceRulesetRulesOperandAObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceRulesetRulesOperandBObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandAObjectName(optOldName, optNewName);
			this.tableBuilder.csConditions().replaceHysteresisRulesetRulesOperandBObjectName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceMasterSlaveFlowOptionsAudioOptionsDecoderMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceMasterSlaveFlowOptionsAudioOptionsEncoderMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceMasterSlaveFlowOptionsAudioOptionsPcmRecoderMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceMasterSlaveFlowOptionsAudioOptionsProcessSilenceMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceMasterSlaveFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceSlaveMasterFlowOptionsAudioOptionsDecoderMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceSlaveMasterFlowOptionsAudioOptionsEncoderMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceSlaveMasterFlowOptionsAudioOptionsPcmRecoderMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceSlaveMasterFlowOptionsAudioOptionsProcessSilenceMediaDomainName(optOldName, optNewName);
			this.tableBuilder.mediaPumpDomains().replaceSlaveMasterFlowOptionsAudioOptionsProcessPacketDurationMediaDomainName(optOldName, optNewName);
		}


		/**
		 * Package-private; receives the enclosing CsObjectTable being built and wraps this builder
		 * in a new table through the private constructor.
		 */
		@Override
		MediaDomainTable build(final CsObjectTable table) {
			return new MediaDomainTable(table, this);
		}
	}
}

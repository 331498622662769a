/*
 * Holds sixteen call counters as a node whose counter fields are final and are filled only through
 * its nested Builder. The counters cover incoming and outgoing calls: successful, not-connected,
 * failed, failure-reason and cancelled. The Values enum ties each counter to a string-keyed
 * StoreAddress. store() writes every counter as an int to a new Store, and restore(Store) reads
 * the same addresses back into a Builder. A Builder starts with every counter at zero, or with a
 * node's counters via copyOf or newBuilder, and build() snapshots its current fields into a new
 * node. Equality, hashing and text form of both types derive from the sixteen counters, and the
 * node caches its hash after the first computation.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import static de.galberex.base.Arguments.checkNotNull;
import static de.galberex.base.Integers.assertAddOk;

import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorStatisticsNode {

	private enum Stores implements StoreField  {
		;

		private final StoreAddress address;

		private Stores(final String address) {
			checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	/**
	 * Each constant names one counter and carries the Store key under which store() writes it and
	 * restore() reads it. Changing a key string means restore() looks up the new key instead of
	 * the one earlier Stores were written with.
	 */
	private enum Values implements StoreField  {
		SUCCESSFUL_INCOMING_CALLS("successfulIncomingCalls"),
		SUCCESSFUL_OUTGOING_CALLS("successfulOutgoingCalls"),
		NOT_CONNECTED_INCOMING_CALLS("notConnectedIncomingCalls"),
		FAILED_INCOMING_CALLS("failedIncomingCalls"),
		FAILED_INCOMING_CALLS_NO_LICENSE("failedIncomingCallsNoLicense"),
		FAILED_INCOMING_CALLS_NO_ROUTE("failedIncomingCallsNoRoute"),
		FAILED_INCOMING_CALLS_MEDIA("failedIncomingCallsMedia"),
		FAILED_INCOMING_CALLS_UNSPECIFIED("failedIncomingCallsUnspecified"),
		CANCELLED_INCOMING_CALLS("cancelledIncomingCalls"),
		NOT_CONNECTED_OUTGOING_CALLS("notConnectedOutgoingCalls"),
		FAILED_OUTGOING_CALLS("failedOutgoingCalls"),
		FAILED_OUTGOING_CALLS_NO_ANSWER("failedOutgoingCallsNoAnswer"),
		FAILED_OUTGOING_CALLS_BUSY("failedOutgoingCallsBusy"),
		FAILED_OUTGOING_CALLS_MEDIA("failedOutgoingCallsMedia"),
		FAILED_OUTGOING_CALLS_UNSPECIFIED("failedOutgoingCallsUnspecified"),
		CANCELLED_OUTGOING_CALLS("cancelledOutgoingCalls");

		private final StoreAddress address;

		/**
		 * The address string is checked for null before StoreAddress.newInstance turns it into the
		 * key kept for the constant's lifetime.
		 */
		private Values(final String address) {
			checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

	}

	/**
	 * Mutable counterpart of the node. Every field holds a non-null Count, because both
	 * constructors fill all sixteen and each setter rejects null, so build() never hands a null
	 * counter to the node.
	 */
	public static final class Builder {

		/**
		 * Returns a builder with every counter at Count.valueOf(0), the same state the default
		 * instance is built from.
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Starts from an existing node's counters; the null check runs in the private constructor,
		 * so a null source is rejected there.
		 */
		public static Builder copyOf(final AnmMonitorStatisticsNode source) {
			return new Builder(source);
		}

		/**
		 * Rebuilds counters from a Store, normally one written by store(). For each Values address
		 * it reads an int, passes it through Count.fromInt, and sets the counter only when that
		 * Optional is present. When fromInt yields no value, the counter keeps the zero it got
		 * from newInstance, so one unusable entry does not stop the others from being restored.
		 * Each counter is handled independently, so the order of the reads does not affect the
		 * result.
		 */
		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			// The builder is created first so that its zero defaults stand for any counter whose
			// presence check below fails.
			final Builder builder = newInstance();
			// Each local starts as null and is assigned right below; it only carries the Optional
			// from fromInt to its presence check.
			Optional<Count> successfulIncomingCalls = null;
			Optional<Count> successfulOutgoingCalls = null;
			Optional<Count> notConnectedIncomingCalls = null;
			Optional<Count> failedIncomingCalls = null;
			Optional<Count> failedIncomingCallsNoLicense = null;
			Optional<Count> failedIncomingCallsNoRoute = null;
			Optional<Count> failedIncomingCallsMedia = null;
			Optional<Count> failedIncomingCallsUnspecified = null;
			Optional<Count> cancelledIncomingCalls = null;
			Optional<Count> notConnectedOutgoingCalls = null;
			Optional<Count> failedOutgoingCalls = null;
			Optional<Count> failedOutgoingCallsNoAnswer = null;
			Optional<Count> failedOutgoingCallsBusy = null;
			Optional<Count> failedOutgoingCallsMedia = null;
			Optional<Count> failedOutgoingCallsUnspecified = null;
			Optional<Count> cancelledOutgoingCalls = null;
			// Example: if the stored int for successfulIncomingCalls gives a present Optional
			// holding 7, the builder's counter becomes 7; otherwise it stays 0.
			successfulIncomingCalls = Count.fromInt(store.getValueInt(Values.SUCCESSFUL_INCOMING_CALLS.getAddress()));
			if (successfulIncomingCalls.isPresent()) {
				builder.setSuccessfulIncomingCalls(successfulIncomingCalls.get());
			}
			successfulOutgoingCalls = Count.fromInt(store.getValueInt(Values.SUCCESSFUL_OUTGOING_CALLS.getAddress()));
			if (successfulOutgoingCalls.isPresent()) {
				builder.setSuccessfulOutgoingCalls(successfulOutgoingCalls.get());
			}
			notConnectedIncomingCalls = Count.fromInt(store.getValueInt(Values.NOT_CONNECTED_INCOMING_CALLS.getAddress()));
			if (notConnectedIncomingCalls.isPresent()) {
				builder.setNotConnectedIncomingCalls(notConnectedIncomingCalls.get());
			}
			failedIncomingCalls = Count.fromInt(store.getValueInt(Values.FAILED_INCOMING_CALLS.getAddress()));
			if (failedIncomingCalls.isPresent()) {
				builder.setFailedIncomingCalls(failedIncomingCalls.get());
			}
			failedIncomingCallsNoLicense = Count.fromInt(store.getValueInt(Values.FAILED_INCOMING_CALLS_NO_LICENSE.getAddress()));
			if (failedIncomingCallsNoLicense.isPresent()) {
				builder.setFailedIncomingCallsNoLicense(failedIncomingCallsNoLicense.get());
			}
			failedIncomingCallsNoRoute = Count.fromInt(store.getValueInt(Values.FAILED_INCOMING_CALLS_NO_ROUTE.getAddress()));
			if (failedIncomingCallsNoRoute.isPresent()) {
				builder.setFailedIncomingCallsNoRoute(failedIncomingCallsNoRoute.get());
			}
			failedIncomingCallsMedia = Count.fromInt(store.getValueInt(Values.FAILED_INCOMING_CALLS_MEDIA.getAddress()));
			if (failedIncomingCallsMedia.isPresent()) {
				builder.setFailedIncomingCallsMedia(failedIncomingCallsMedia.get());
			}
			failedIncomingCallsUnspecified = Count.fromInt(store.getValueInt(Values.FAILED_INCOMING_CALLS_UNSPECIFIED.getAddress()));
			if (failedIncomingCallsUnspecified.isPresent()) {
				builder.setFailedIncomingCallsUnspecified(failedIncomingCallsUnspecified.get());
			}
			cancelledIncomingCalls = Count.fromInt(store.getValueInt(Values.CANCELLED_INCOMING_CALLS.getAddress()));
			if (cancelledIncomingCalls.isPresent()) {
				builder.setCancelledIncomingCalls(cancelledIncomingCalls.get());
			}
			notConnectedOutgoingCalls = Count.fromInt(store.getValueInt(Values.NOT_CONNECTED_OUTGOING_CALLS.getAddress()));
			if (notConnectedOutgoingCalls.isPresent()) {
				builder.setNotConnectedOutgoingCalls(notConnectedOutgoingCalls.get());
			}
			failedOutgoingCalls = Count.fromInt(store.getValueInt(Values.FAILED_OUTGOING_CALLS.getAddress()));
			if (failedOutgoingCalls.isPresent()) {
				builder.setFailedOutgoingCalls(failedOutgoingCalls.get());
			}
			failedOutgoingCallsNoAnswer = Count.fromInt(store.getValueInt(Values.FAILED_OUTGOING_CALLS_NO_ANSWER.getAddress()));
			if (failedOutgoingCallsNoAnswer.isPresent()) {
				builder.setFailedOutgoingCallsNoAnswer(failedOutgoingCallsNoAnswer.get());
			}
			failedOutgoingCallsBusy = Count.fromInt(store.getValueInt(Values.FAILED_OUTGOING_CALLS_BUSY.getAddress()));
			if (failedOutgoingCallsBusy.isPresent()) {
				builder.setFailedOutgoingCallsBusy(failedOutgoingCallsBusy.get());
			}
			failedOutgoingCallsMedia = Count.fromInt(store.getValueInt(Values.FAILED_OUTGOING_CALLS_MEDIA.getAddress()));
			if (failedOutgoingCallsMedia.isPresent()) {
				builder.setFailedOutgoingCallsMedia(failedOutgoingCallsMedia.get());
			}
			failedOutgoingCallsUnspecified = Count.fromInt(store.getValueInt(Values.FAILED_OUTGOING_CALLS_UNSPECIFIED.getAddress()));
			if (failedOutgoingCallsUnspecified.isPresent()) {
				builder.setFailedOutgoingCallsUnspecified(failedOutgoingCallsUnspecified.get());
			}
			cancelledOutgoingCalls = Count.fromInt(store.getValueInt(Values.CANCELLED_OUTGOING_CALLS.getAddress()));
			if (cancelledOutgoingCalls.isPresent()) {
				builder.setCancelledOutgoingCalls(cancelledOutgoingCalls.get());
			}

			return builder;
		}

		private Count successfulIncomingCalls;
		private Count successfulOutgoingCalls;
		private Count notConnectedIncomingCalls;
		private Count failedIncomingCalls;
		private Count failedIncomingCallsNoLicense;
		private Count failedIncomingCallsNoRoute;
		private Count failedIncomingCallsMedia;
		private Count failedIncomingCallsUnspecified;
		private Count cancelledIncomingCalls;
		private Count notConnectedOutgoingCalls;
		private Count failedOutgoingCalls;
		private Count failedOutgoingCallsNoAnswer;
		private Count failedOutgoingCallsBusy;
		private Count failedOutgoingCallsMedia;
		private Count failedOutgoingCallsUnspecified;
		private Count cancelledOutgoingCalls;

		/**
		 * All sixteen counters start at zero, so every getter and build() see a non-null Count
		 * even when no setter was called.
		 */
		private Builder() {
			successfulIncomingCalls = Count.valueOf(0);
			successfulOutgoingCalls = Count.valueOf(0);
			notConnectedIncomingCalls = Count.valueOf(0);
			failedIncomingCalls = Count.valueOf(0);
			failedIncomingCallsNoLicense = Count.valueOf(0);
			failedIncomingCallsNoRoute = Count.valueOf(0);
			failedIncomingCallsMedia = Count.valueOf(0);
			failedIncomingCallsUnspecified = Count.valueOf(0);
			cancelledIncomingCalls = Count.valueOf(0);
			notConnectedOutgoingCalls = Count.valueOf(0);
			failedOutgoingCalls = Count.valueOf(0);
			failedOutgoingCallsNoAnswer = Count.valueOf(0);
			failedOutgoingCallsBusy = Count.valueOf(0);
			failedOutgoingCallsMedia = Count.valueOf(0);
			failedOutgoingCallsUnspecified = Count.valueOf(0);
			cancelledOutgoingCalls = Count.valueOf(0);
		}

		/**
		 * Copies the node's Count references field by field. Later setter calls replace this
		 * builder's own fields and leave the source node's fields unchanged.
		 */
		private Builder(final AnmMonitorStatisticsNode source) {
			checkNotNull(source, "source");

			successfulIncomingCalls = source.successfulIncomingCalls;
			successfulOutgoingCalls = source.successfulOutgoingCalls;
			notConnectedIncomingCalls = source.notConnectedIncomingCalls;
			failedIncomingCalls = source.failedIncomingCalls;
			failedIncomingCallsNoLicense = source.failedIncomingCallsNoLicense;
			failedIncomingCallsNoRoute = source.failedIncomingCallsNoRoute;
			failedIncomingCallsMedia = source.failedIncomingCallsMedia;
			failedIncomingCallsUnspecified = source.failedIncomingCallsUnspecified;
			cancelledIncomingCalls = source.cancelledIncomingCalls;
			notConnectedOutgoingCalls = source.notConnectedOutgoingCalls;
			failedOutgoingCalls = source.failedOutgoingCalls;
			failedOutgoingCallsNoAnswer = source.failedOutgoingCallsNoAnswer;
			failedOutgoingCallsBusy = source.failedOutgoingCallsBusy;
			failedOutgoingCallsMedia = source.failedOutgoingCallsMedia;
			failedOutgoingCallsUnspecified = source.failedOutgoingCallsUnspecified;
			cancelledOutgoingCalls = source.cancelledOutgoingCalls;
		}

		/**
		 * Returns the counter currently held: the zero default, the copied or restored value, or
		 * the last value set.
		 */
		public Count getSuccessfulIncomingCalls() {
			return successfulIncomingCalls;
		}

		/**
		 * Rejects null through checkNotNull before assigning, keeping the builder's non-null rule.
		 * It returns this so calls can be chained, for example
		 * newInstance().setSuccessfulIncomingCalls(a).setFailedIncomingCalls(b).build().
		 */
		public Builder setSuccessfulIncomingCalls(final Count successfulIncomingCalls) {
			checkNotNull(successfulIncomingCalls, "successfulIncomingCalls");

			this.successfulIncomingCalls = successfulIncomingCalls;
			return this;
		}

		public Count getSuccessfulOutgoingCalls() {
			return successfulOutgoingCalls;
		}

		public Builder setSuccessfulOutgoingCalls(final Count successfulOutgoingCalls) {
			checkNotNull(successfulOutgoingCalls, "successfulOutgoingCalls");

			this.successfulOutgoingCalls = successfulOutgoingCalls;
			return this;
		}

		public Count getNotConnectedIncomingCalls() {
			return notConnectedIncomingCalls;
		}

		public Builder setNotConnectedIncomingCalls(final Count notConnectedIncomingCalls) {
			checkNotNull(notConnectedIncomingCalls, "notConnectedIncomingCalls");

			this.notConnectedIncomingCalls = notConnectedIncomingCalls;
			return this;
		}

		public Count getFailedIncomingCalls() {
			return failedIncomingCalls;
		}

		/**
		 * Same null rule and chaining as the other setters; getTotalIncomingCalls adds this value
		 * to the successful and not-connected incoming counts.
		 */
		public Builder setFailedIncomingCalls(final Count failedIncomingCalls) {
			checkNotNull(failedIncomingCalls, "failedIncomingCalls");

			this.failedIncomingCalls = failedIncomingCalls;
			return this;
		}

		public Count getFailedIncomingCallsNoLicense() {
			return failedIncomingCallsNoLicense;
		}

		/**
		 * The failure-reason counters such as this one are stored, restored and compared like
		 * every other counter, but neither total getter adds them.
		 */
		public Builder setFailedIncomingCallsNoLicense(final Count failedIncomingCallsNoLicense) {
			checkNotNull(failedIncomingCallsNoLicense, "failedIncomingCallsNoLicense");

			this.failedIncomingCallsNoLicense = failedIncomingCallsNoLicense;
			return this;
		}

		public Count getFailedIncomingCallsNoRoute() {
			return failedIncomingCallsNoRoute;
		}

		public Builder setFailedIncomingCallsNoRoute(final Count failedIncomingCallsNoRoute) {
			checkNotNull(failedIncomingCallsNoRoute, "failedIncomingCallsNoRoute");

			this.failedIncomingCallsNoRoute = failedIncomingCallsNoRoute;
			return this;
		}

		public Count getFailedIncomingCallsMedia() {
			return failedIncomingCallsMedia;
		}

		public Builder setFailedIncomingCallsMedia(final Count failedIncomingCallsMedia) {
			checkNotNull(failedIncomingCallsMedia, "failedIncomingCallsMedia");

			this.failedIncomingCallsMedia = failedIncomingCallsMedia;
			return this;
		}

		public Count getFailedIncomingCallsUnspecified() {
			return failedIncomingCallsUnspecified;
		}

		public Builder setFailedIncomingCallsUnspecified(final Count failedIncomingCallsUnspecified) {
			checkNotNull(failedIncomingCallsUnspecified, "failedIncomingCallsUnspecified");

			this.failedIncomingCallsUnspecified = failedIncomingCallsUnspecified;
			return this;
		}

		public Count getCancelledIncomingCalls() {
			return cancelledIncomingCalls;
		}

		public Builder setCancelledIncomingCalls(final Count cancelledIncomingCalls) {
			checkNotNull(cancelledIncomingCalls, "cancelledIncomingCalls");

			this.cancelledIncomingCalls = cancelledIncomingCalls;
			return this;
		}

		public Count getNotConnectedOutgoingCalls() {
			return notConnectedOutgoingCalls;
		}

		public Builder setNotConnectedOutgoingCalls(final Count notConnectedOutgoingCalls) {
			checkNotNull(notConnectedOutgoingCalls, "notConnectedOutgoingCalls");

			this.notConnectedOutgoingCalls = notConnectedOutgoingCalls;
			return this;
		}

		public Count getFailedOutgoingCalls() {
			return failedOutgoingCalls;
		}

		/**
		 * Like its incoming counterpart, this value is one of the three terms summed by
		 * getTotalOutgoingCalls.
		 */
		public Builder setFailedOutgoingCalls(final Count failedOutgoingCalls) {
			checkNotNull(failedOutgoingCalls, "failedOutgoingCalls");

			this.failedOutgoingCalls = failedOutgoingCalls;
			return this;
		}

		public Count getFailedOutgoingCallsNoAnswer() {
			return failedOutgoingCallsNoAnswer;
		}

		public Builder setFailedOutgoingCallsNoAnswer(final Count failedOutgoingCallsNoAnswer) {
			checkNotNull(failedOutgoingCallsNoAnswer, "failedOutgoingCallsNoAnswer");

			this.failedOutgoingCallsNoAnswer = failedOutgoingCallsNoAnswer;
			return this;
		}

		public Count getFailedOutgoingCallsBusy() {
			return failedOutgoingCallsBusy;
		}

		public Builder setFailedOutgoingCallsBusy(final Count failedOutgoingCallsBusy) {
			checkNotNull(failedOutgoingCallsBusy, "failedOutgoingCallsBusy");

			this.failedOutgoingCallsBusy = failedOutgoingCallsBusy;
			return this;
		}

		public Count getFailedOutgoingCallsMedia() {
			return failedOutgoingCallsMedia;
		}

		public Builder setFailedOutgoingCallsMedia(final Count failedOutgoingCallsMedia) {
			checkNotNull(failedOutgoingCallsMedia, "failedOutgoingCallsMedia");

			this.failedOutgoingCallsMedia = failedOutgoingCallsMedia;
			return this;
		}

		public Count getFailedOutgoingCallsUnspecified() {
			return failedOutgoingCallsUnspecified;
		}

		public Builder setFailedOutgoingCallsUnspecified(final Count failedOutgoingCallsUnspecified) {
			checkNotNull(failedOutgoingCallsUnspecified, "failedOutgoingCallsUnspecified");

			this.failedOutgoingCallsUnspecified = failedOutgoingCallsUnspecified;
			return this;
		}

		public Count getCancelledOutgoingCalls() {
			return cancelledOutgoingCalls;
		}

		/**
		 * Last of the sixteen setters. Each counter has a matching field here and in the node, a
		 * setter, a Values constant, and lines in restore, both constructors, store, hashCode and
		 * equals, and these must stay in step.
		 */
		public Builder setCancelledOutgoingCalls(final Count cancelledOutgoingCalls) {
			checkNotNull(cancelledOutgoingCalls, "cancelledOutgoingCalls");

			this.cancelledOutgoingCalls = cancelledOutgoingCalls;
			return this;
		}

		/**
		 * Each call makes a new node from the builder's current fields. The node keeps those
		 * references in its own fields, so later setter calls on the builder do not alter nodes
		 * already built.
		 */
		public AnmMonitorStatisticsNode build() {
			return new AnmMonitorStatisticsNode(this);
		}

		/**
		 * Builds a node and serializes it, so the Store reflects the counters as they are at the
		 * moment of this call.
		 */
		public Store store() {
			return build().store();
		}

		/**
		 * Builds a new node on every call, whose hash field starts at 0. The builder therefore has
		 * no cached hash, and the result follows whatever the counters are at that moment.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		/**
		 * Two builders are equal when the nodes built from them are equal, which compares all
		 * sixteen counters. A builder is never equal to a node, since the type check requires
		 * another Builder.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			} else if (obj instanceof Builder) {
				final Builder other = (Builder) obj;

				return build().equals(other.build());
			}

			return false;
		}

		/**
		 * Delegates to a freshly built node, so the text is that of the Store the current counters
		 * would be written to.
		 */
		@Override
		public String toString() {
			return build().toString();
		}

	}


	/**
	 * All sixteen counters are zero here, because the Builder passed in comes straight from
	 * newInstance. The node is created once when the class initializes and shared by every caller
	 * of getDefaultInstance.
	 */
	private static final AnmMonitorStatisticsNode DEFAULT_INSTANCE = new AnmMonitorStatisticsNode(Builder.newInstance());

	public static AnmMonitorStatisticsNode getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Shorthand for Builder.restore followed by build, with the same per-counter fallback to zero.
	 */
	public static AnmMonitorStatisticsNode restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Final and assigned only in the constructor. The Builder ensures none of them is null, which
	 * hashCode, equals, store and the totals rely on when they call methods on each field without
	 * checks.
	 */
	private final Count successfulIncomingCalls;
	private final Count successfulOutgoingCalls;
	private final Count notConnectedIncomingCalls;
	private final Count failedIncomingCalls;
	private final Count failedIncomingCallsNoLicense;
	private final Count failedIncomingCallsNoRoute;
	private final Count failedIncomingCallsMedia;
	private final Count failedIncomingCallsUnspecified;
	private final Count cancelledIncomingCalls;
	private final Count notConnectedOutgoingCalls;
	private final Count failedOutgoingCalls;
	private final Count failedOutgoingCallsNoAnswer;
	private final Count failedOutgoingCallsBusy;
	private final Count failedOutgoingCallsMedia;
	private final Count failedOutgoingCallsUnspecified;
	private final Count cancelledOutgoingCalls;

	/**
	 * Cache for hashCode, where 0 means not yet computed. It is the only non-final field, and
	 * equals reads it only for the shortcut there.
	 */
	private int hash;

	/**
	 * Reached only through Builder.build and the static default instance, so its argument already
	 * holds sixteen non-null counters.
	 */
	private AnmMonitorStatisticsNode(final Builder builder) {
		checkNotNull(builder, "builder");

		successfulIncomingCalls = builder.successfulIncomingCalls;
		successfulOutgoingCalls = builder.successfulOutgoingCalls;
		notConnectedIncomingCalls = builder.notConnectedIncomingCalls;
		failedIncomingCalls = builder.failedIncomingCalls;
		failedIncomingCallsNoLicense = builder.failedIncomingCallsNoLicense;
		failedIncomingCallsNoRoute = builder.failedIncomingCallsNoRoute;
		failedIncomingCallsMedia = builder.failedIncomingCallsMedia;
		failedIncomingCallsUnspecified = builder.failedIncomingCallsUnspecified;
		cancelledIncomingCalls = builder.cancelledIncomingCalls;
		notConnectedOutgoingCalls = builder.notConnectedOutgoingCalls;
		failedOutgoingCalls = builder.failedOutgoingCalls;
		failedOutgoingCallsNoAnswer = builder.failedOutgoingCallsNoAnswer;
		failedOutgoingCallsBusy = builder.failedOutgoingCallsBusy;
		failedOutgoingCallsMedia = builder.failedOutgoingCallsMedia;
		failedOutgoingCallsUnspecified = builder.failedOutgoingCallsUnspecified;
		cancelledOutgoingCalls = builder.cancelledOutgoingCalls;
	}

	/**
	 * Adds the successful, not-connected and failed incoming counts; cancelled calls and the
	 * failure-reason counters are left out. Example: 5 successful, 2 not connected and 3 failed
	 * give a Count of 10.
	 */
	public Count getTotalIncomingCalls() {
		// The sum is checked in two steps: first the successful plus not-connected pair, then that
		// partial sum plus the failed count. Both additions pass through assertAddOk before
		// Count.valueOf receives the three-way sum.
		assertAddOk(successfulIncomingCalls.intValue(), "successfulIncomingCalls.intValue()", notConnectedIncomingCalls.intValue(), "notConnectedIncomingCalls.intValue()");
		assertAddOk(successfulIncomingCalls.intValue() + notConnectedIncomingCalls.intValue(), "successfulIncomingCalls.intValue() + notConnectedIncomingCalls.intValue()", failedIncomingCalls.intValue(), "failedIncomingCalls.intValue()");
		return Count.valueOf(successfulIncomingCalls.intValue() + notConnectedIncomingCalls.intValue() + failedIncomingCalls.intValue());
	}

	/**
	 * Mirrors getTotalIncomingCalls for outgoing calls: successful plus not-connected plus failed,
	 * with the same two-step assertAddOk checks. Cancelled and failure-reason counts are not
	 * included.
	 */
	public Count getTotalOutgoingCalls() {
		assertAddOk(successfulOutgoingCalls.intValue(), "successfulOutgoingCalls.intValue()", notConnectedOutgoingCalls.intValue(), "notConnectedOutgoingCalls.intValue()");
		assertAddOk(successfulOutgoingCalls.intValue() + notConnectedOutgoingCalls.intValue(), "successfulOutgoingCalls.intValue() + notConnectedOutgoingCalls.intValue()", failedOutgoingCalls.intValue(), "failedOutgoingCalls.intValue()");
		return Count.valueOf(successfulOutgoingCalls.intValue() + notConnectedOutgoingCalls.intValue() + failedOutgoingCalls.intValue());
	}

	/**
	 * Plain accessors from here on return the stored counter; only the two total getters above
	 * compute a value.
	 */
	public Count getSuccessfulIncomingCalls() {
		return successfulIncomingCalls;
	}

	public Count getSuccessfulOutgoingCalls() {
		return successfulOutgoingCalls;
	}

	public Count getNotConnectedIncomingCalls() {
		return notConnectedIncomingCalls;
	}

	public Count getFailedIncomingCalls() {
		return failedIncomingCalls;
	}

	public Count getFailedIncomingCallsNoLicense() {
		return failedIncomingCallsNoLicense;
	}

	public Count getFailedIncomingCallsNoRoute() {
		return failedIncomingCallsNoRoute;
	}

	public Count getFailedIncomingCallsMedia() {
		return failedIncomingCallsMedia;
	}

	public Count getFailedIncomingCallsUnspecified() {
		return failedIncomingCallsUnspecified;
	}

	public Count getCancelledIncomingCalls() {
		return cancelledIncomingCalls;
	}

	public Count getNotConnectedOutgoingCalls() {
		return notConnectedOutgoingCalls;
	}

	public Count getFailedOutgoingCalls() {
		return failedOutgoingCalls;
	}

	public Count getFailedOutgoingCallsNoAnswer() {
		return failedOutgoingCallsNoAnswer;
	}

	public Count getFailedOutgoingCallsBusy() {
		return failedOutgoingCallsBusy;
	}

	public Count getFailedOutgoingCallsMedia() {
		return failedOutgoingCallsMedia;
	}

	public Count getFailedOutgoingCallsUnspecified() {
		return failedOutgoingCallsUnspecified;
	}

	public Count getCancelledOutgoingCalls() {
		return cancelledOutgoingCalls;
	}

	/**
	 * Writes every counter as an int under its Values address into a fresh Store. These are the
	 * same addresses restore reads, so restore(node.store()) finds each counter where it was
	 * written.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValueInt(Values.SUCCESSFUL_INCOMING_CALLS.getAddress(), successfulIncomingCalls.intValue());
		storeBuilder.setValueInt(Values.SUCCESSFUL_OUTGOING_CALLS.getAddress(), successfulOutgoingCalls.intValue());
		storeBuilder.setValueInt(Values.NOT_CONNECTED_INCOMING_CALLS.getAddress(), notConnectedIncomingCalls.intValue());
		storeBuilder.setValueInt(Values.FAILED_INCOMING_CALLS.getAddress(), failedIncomingCalls.intValue());
		storeBuilder.setValueInt(Values.FAILED_INCOMING_CALLS_NO_LICENSE.getAddress(), failedIncomingCallsNoLicense.intValue());
		storeBuilder.setValueInt(Values.FAILED_INCOMING_CALLS_NO_ROUTE.getAddress(), failedIncomingCallsNoRoute.intValue());
		storeBuilder.setValueInt(Values.FAILED_INCOMING_CALLS_MEDIA.getAddress(), failedIncomingCallsMedia.intValue());
		storeBuilder.setValueInt(Values.FAILED_INCOMING_CALLS_UNSPECIFIED.getAddress(), failedIncomingCallsUnspecified.intValue());
		storeBuilder.setValueInt(Values.CANCELLED_INCOMING_CALLS.getAddress(), cancelledIncomingCalls.intValue());
		storeBuilder.setValueInt(Values.NOT_CONNECTED_OUTGOING_CALLS.getAddress(), notConnectedOutgoingCalls.intValue());
		storeBuilder.setValueInt(Values.FAILED_OUTGOING_CALLS.getAddress(), failedOutgoingCalls.intValue());
		storeBuilder.setValueInt(Values.FAILED_OUTGOING_CALLS_NO_ANSWER.getAddress(), failedOutgoingCallsNoAnswer.intValue());
		storeBuilder.setValueInt(Values.FAILED_OUTGOING_CALLS_BUSY.getAddress(), failedOutgoingCallsBusy.intValue());
		storeBuilder.setValueInt(Values.FAILED_OUTGOING_CALLS_MEDIA.getAddress(), failedOutgoingCallsMedia.intValue());
		storeBuilder.setValueInt(Values.FAILED_OUTGOING_CALLS_UNSPECIFIED.getAddress(), failedOutgoingCallsUnspecified.intValue());
		storeBuilder.setValueInt(Values.CANCELLED_OUTGOING_CALLS.getAddress(), cancelledOutgoingCalls.intValue());

		return storeBuilder.build();
	}

	/**
	 * Returns a builder preloaded with this node's counters, for deriving a changed node without
	 * touching this one, for example node.newBuilder().setCancelledIncomingCalls(c).build().
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Combines the sixteen counter hashes in declaration order with the multiply-by-31 scheme,
	 * then caches the result in hash.
	 */
	@Override
	public int hashCode() {
		int result = hash;
		// A stored 0 means nothing is cached yet, so a node whose combined hash is 0 recomputes it
		// on every call and gets the same value each time.
		if (result == 0) {
			final int prime = 31;
			// Example of the first steps: starting from 1 with a first counter hash h1, result
			// becomes 31 + h1, and the next counter gives 31 * (31 + h1) + h2. Int overflow simply
			// wraps.
			result = 1;
			result = prime * result + successfulIncomingCalls.hashCode();
			result = prime * result + successfulOutgoingCalls.hashCode();
			result = prime * result + notConnectedIncomingCalls.hashCode();
			result = prime * result + failedIncomingCalls.hashCode();
			result = prime * result + failedIncomingCallsNoLicense.hashCode();
			result = prime * result + failedIncomingCallsNoRoute.hashCode();
			result = prime * result + failedIncomingCallsMedia.hashCode();
			result = prime * result + failedIncomingCallsUnspecified.hashCode();
			result = prime * result + cancelledIncomingCalls.hashCode();
			result = prime * result + notConnectedOutgoingCalls.hashCode();
			result = prime * result + failedOutgoingCalls.hashCode();
			result = prime * result + failedOutgoingCallsNoAnswer.hashCode();
			result = prime * result + failedOutgoingCallsBusy.hashCode();
			result = prime * result + failedOutgoingCallsMedia.hashCode();
			result = prime * result + failedOutgoingCallsUnspecified.hashCode();
			result = prime * result + cancelledOutgoingCalls.hashCode();

			// The field is set only once the full value is in result, so it never holds a partly
			// combined hash.
			hash = result;
		}

		return result;
	}

	/**
	 * Compares another node counter by counter with each Count's equals, returning false at the
	 * first difference.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof AnmMonitorStatisticsNode) {
			final AnmMonitorStatisticsNode other = (AnmMonitorStatisticsNode) obj;

			// Shortcut used only when both nodes have cached their hashes and those differ.
			// hashCode is built from the same sixteen counters that equals compares, so differing
			// cached hashes mean the counters differ. When either hash is still 0, the full
			// comparison below runs.
			if (hash != 0 && other.hash != 0 && hash != other.hash) {
				return false;
			}

			if (!successfulIncomingCalls.equals(other.successfulIncomingCalls)) {
				return false;
			}
			if (!successfulOutgoingCalls.equals(other.successfulOutgoingCalls)) {
				return false;
			}
			if (!notConnectedIncomingCalls.equals(other.notConnectedIncomingCalls)) {
				return false;
			}
			if (!failedIncomingCalls.equals(other.failedIncomingCalls)) {
				return false;
			}
			if (!failedIncomingCallsNoLicense.equals(other.failedIncomingCallsNoLicense)) {
				return false;
			}
			if (!failedIncomingCallsNoRoute.equals(other.failedIncomingCallsNoRoute)) {
				return false;
			}
			if (!failedIncomingCallsMedia.equals(other.failedIncomingCallsMedia)) {
				return false;
			}
			if (!failedIncomingCallsUnspecified.equals(other.failedIncomingCallsUnspecified)) {
				return false;
			}
			if (!cancelledIncomingCalls.equals(other.cancelledIncomingCalls)) {
				return false;
			}
			if (!notConnectedOutgoingCalls.equals(other.notConnectedOutgoingCalls)) {
				return false;
			}
			if (!failedOutgoingCalls.equals(other.failedOutgoingCalls)) {
				return false;
			}
			if (!failedOutgoingCallsNoAnswer.equals(other.failedOutgoingCallsNoAnswer)) {
				return false;
			}
			if (!failedOutgoingCallsBusy.equals(other.failedOutgoingCallsBusy)) {
				return false;
			}
			if (!failedOutgoingCallsMedia.equals(other.failedOutgoingCallsMedia)) {
				return false;
			}
			if (!failedOutgoingCallsUnspecified.equals(other.failedOutgoingCallsUnspecified)) {
				return false;
			}
			if (!cancelledOutgoingCalls.equals(other.cancelledOutgoingCalls)) {
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Delegates to the Store built by store(), so each call creates a new Store holding all
	 * sixteen counters and returns its text.
	 */
	@Override
	public String toString() {
		return store().toString();
	}

}

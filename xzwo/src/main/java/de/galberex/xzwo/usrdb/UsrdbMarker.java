/*
 * Holds the pair of single-character markers used for column names and JSON names, each as a
 * Defaultable that is kept in its default state whenever it would equal the UsrdbOptions default.
 * Instances come from UsrdbOptions or from raw strings or characters, and getters expose either
 * the Defaultable or the effective character.
 */
package de.galberex.xzwo.usrdb;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class UsrdbMarker {
  final private Defaultable<Character> markerColumnName;
  final private Defaultable<Character> markerJsonName;

  /**
   * Returns no marker when both options are default, or when both are explicitly set to the
   * default characters. Mixed cases still build a marker: a column name explicitly set to the
   * default with a default JSON name reaches the last branch, and the constructor then collapses
   * it, leaving both fields default.
   */
  public static Defaultable<UsrdbMarker> fromUsrdbOptions(UsrdbOptions usrdbOptions) {
    if (usrdbOptions.getMarkerJsonName().isDefault() && usrdbOptions.getMarkerColumnName().isDefault()) {
      return Defaultable.getDefault();
    } else if (!usrdbOptions.getMarkerJsonName().isDefault()
      && usrdbOptions.getMarkerJsonName().get().equals(UsrdbOptions.getMarkerJsonNameDefault())
      && !usrdbOptions.getMarkerColumnName().isDefault()
      && usrdbOptions.getMarkerColumnName().get().equals(UsrdbOptions.getMarkerColumnNameDefault())) {
      return Defaultable.getDefault();
    } else {
      return Defaultable.of(new UsrdbMarker(usrdbOptions.getMarkerColumnName(), usrdbOptions.getMarkerJsonName()));
    }
  }

  /**
   * Only the first character of each string is kept, so "ab" gives 'a'; an absent or empty string
   * falls back to the default character, which the constructor then stores as default.
   */
  public static UsrdbMarker newInstance(Optional<String> markerColumnName, Optional<String> markerJsonName) {
    return new UsrdbMarker(Defaultable.of(
      (markerColumnName.isPresent() && !markerColumnName.get().isEmpty()) ? markerColumnName.get().charAt(0) :
        UsrdbOptions.getMarkerColumnNameDefault()), Defaultable.of((markerJsonName.isPresent()
        && !markerJsonName.get().isEmpty()) ? markerJsonName.get().charAt(0) :
        UsrdbOptions.getMarkerJsonNameDefault())
    );
  }

  public static UsrdbMarker newInstance(char markerColumnName, char markerJsonName) {
    return new UsrdbMarker(Defaultable.of(markerColumnName), Defaultable.of(markerJsonName));
  }

  /**
   * Normalizes both fields, so an explicit value equal to its default is indistinguishable from an
   * unset one and isMarkerColumnNameDefault and isMarkerJsonNameDefault report true for it.
   */
  private UsrdbMarker(Defaultable<Character> markerColumnName,
                      Defaultable<Character> markerJsonName) {
    if (!markerColumnName.isDefault() && markerColumnName.get().equals(UsrdbOptions.getMarkerColumnNameDefault())) {
      this.markerColumnName = Defaultable.getDefault();
    } else {
      this.markerColumnName = markerColumnName;
    }
    if (!markerJsonName.isDefault() && markerJsonName.get().equals(UsrdbOptions.getMarkerJsonNameDefault())) {
      this.markerJsonName = Defaultable.getDefault();
    } else {
      this.markerJsonName = markerJsonName;
    }
  }

  public char getMarkerColumnNameDefaultable() {
    return markerColumnName.orDefault(UsrdbOptions.getMarkerColumnNameDefault());
  }

  public boolean isMarkerColumnNameDefault() {
    return this.markerColumnName.isDefault();
  }

  public Defaultable<Character> getMarkerColumnName() {
    return this.markerColumnName;
  }

  public char getMarkerJsonNameDefaultable() {
    return markerJsonName.orDefault(UsrdbOptions.getMarkerJsonNameDefault());
  }

  public Defaultable<Character> getMarkerJsonName() {
    return this.markerJsonName;
  }

  public boolean isMarkerJsonNameDefault() {
    return this.markerJsonName.isDefault();
  }

  public static enum Values implements StoreField {
    MARKER_COLUMN_NAME("markerColumnName"),
    MARKER_JSON_NAME("markerJsonName");

    private final StoreAddress address;

    private Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }
}

package com.fenlazo.util.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A Parcelable wrapper around a parameterized Map, so that it can be passed
 * to an android component (e.g., an Activity) as an Extra in an Intent.
 */
public class ParcelableMap<K, V> implements Parcelable {

  private Map<K, V> map;

  public ParcelableMap() {
    map = new HashMap<K, V>();
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    // Every key and value must be a type Parcel.writeMap can write.
    out.writeMap(map);
  }

  /**
   * Parcel locates this field by the name CREATOR when reading the object back.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    public final Object createFromParcel(Parcel in) {
      return new ParcelableMap(in);
    }

    public final Object[] newArray(int size) {
      return new ParcelableMap[size];
    }
  };

  @SuppressWarnings("unchecked")
  public ParcelableMap(Parcel in) {
    map = new HashMap<K, V>();
    Class myClass = getClass();
    ClassLoader classLoader = myClass.getClassLoader();

    // Values are rebuilt with this class's loader, so custom Parcelable values must be loadable by
    // it.
    in.readMap(map, classLoader);
  }
}

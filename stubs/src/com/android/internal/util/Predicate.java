// Stands in for com.android.internal.util.Predicate, which Fresco 0.14.1 uses and newer android.jar
// (and Robolectric's android-all 35) no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}

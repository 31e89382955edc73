/*
 * Stores a string-to-long map with an int and a long; the no-argument constructor presizes the map
 * to 10 and sets them to 10 and 60000.
 */
package com.google.android.gms.common.a;

import android.support.v4.util.SimpleArrayMap;

public class d {
    private final long a;
    private final int b;
    private final SimpleArrayMap<String, Long> c;

    public d() {
        this.c = new SimpleArrayMap(10);
        this.b = 10;
        this.a = 60000;
    }

    public d(int i, long j) {
        this.c = new SimpleArrayMap();
        this.b = i;
        this.a = j;
    }
}

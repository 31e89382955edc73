package com.google.android.gms.common.a;

import android.support.v4.f.l;

public class d {
    private final long a;
    private final int b;
    private final l<String, Long> c;

    public d() {
        this.c = new l(10);
        this.b = 10;
        this.a = 60000;
    }

    public d(int i, long j) {
        this.c = new l();
        this.b = i;
        this.a = j;
    }
}

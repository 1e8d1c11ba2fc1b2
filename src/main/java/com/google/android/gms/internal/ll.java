/*
 * Base for messages that carry an optional set of extra fields in e, which is counted toward size,
 * written out, compared and hashed only when present.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public abstract class ll<M extends ll<M>> extends lp {
    protected ln e;

    @Override
    public void a(lk output) throws IOException {
        // A null field set writes nothing, and each stored entry writes itself in index order.
        if (this.e != null) {
            for (int i = 0; i < this.e.a(); i++) {
                this.e.a(i).a(output);
            }
        }
    }

    // A missing field set and an empty one count as equal.
    protected final boolean a(M other) {
        // An empty set on this side matches the other side only if that set is null or empty too.
        if (this.e == null || this.e.b()) {
            return other.e == null || other.e.b();
        } else {
            return this.e.equals(other.e);
        }
    }

    /**
     * Adds up the size reported by each stored entry, and gives 0 when there is no field set.
     */
    @Override
    protected int b() {
        int size = 0;
        if (this.e == null) {
            return size;
        }
        for (int i = 0; i < this.e.a(); i++) {
            size += this.e.a(i).a();
        }
        return size;
    }

    protected final int c() {
        // Null and empty hash alike to 0, in line with a(M) treating them as equal.
        return (this.e == null || this.e.b()) ? 0 : this.e.hashCode();
    }
}

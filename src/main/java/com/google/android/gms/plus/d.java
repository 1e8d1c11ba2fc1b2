/*
 * Builds the static Plus API definition and its service entry points in a static initializer. The
 * builder b turns the options into a plus.internal.c client, and the API object c pairs it with
 * the key a. The API object c is created only after a and b are assigned, because its constructor
 * takes both. The remaining fields hold the two OAuth scopes and the concrete implementations of
 * the Plus service interfaces.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.jg;
import com.google.android.gms.internal.kh;
import com.google.android.gms.internal.ki;
import com.google.android.gms.internal.kl;
import com.google.android.gms.internal.kn;
import com.google.android.gms.internal.kp;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.h;

import java.util.HashSet;
import java.util.Set;

public final class d {
    public static final com.google.android.gms.common.api.a_2<a_2> c;
    public static final e j;
    static final com.google.android.gms.common.api.a_2.c<com.google.android.gms.plus.internal.c, a_2> b;
    public static final com.google.android.gms.common.api.a_2.d<com.google.android.gms.plus.internal.c> a;
    public static final com.google.android.gms.plus.a_2 h;
    public static final com.google.android.gms.plus.c g;
    public static final com.google.android.gms.plus.b_2 f;
    public static final Scope d;
    public static final Scope e;
    public static final f i;

    /**
     * Options for the Plus API. The private constructor sets a to null and b to an empty mutable
     * set, so instances come only from inside this class.
     */
    public static final class a_2 implements com.google.android.gms.common.api.a_2.a_3.d {
        final String a;
        final Set<String> b;

        private a_2() {
            this.a = null;
            this.b = new HashSet<>();
        }
    }

    static {
        a = new com.google.android.gms.common.api.a_2.d<>();
        b = new com.google.android.gms.common.api.a_2.c<com.google.android.gms.plus.internal.c, a_2>() {
            @Override
            public com.google.android.gms.plus.internal.c a(Context context, Looper looper, jg clientSettings, a_2 plusOptions, com.google.android.gms.common.api.d.b_2 connectionCallbacks, com.google.android.gms.common.api.d.c onConnectionFailedListener) {
                // When no options are given, the defaults are used, so the b.toArray call below
                // always has a set to read.
                if (plusOptions == null) {
                    plusOptions = new a_2();
                }
                // The requested strings in options b become the array argument, and the
                // application's package name is passed twice to h.
                return new com.google.android.gms.plus.internal.c(context, looper, connectionCallbacks, onConnectionFailedListener, new h(clientSettings.a(), clientSettings.d(), plusOptions.b.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()));
            }

            @Override
            public int a() {
                return 2;
            }
        };
        // This line has to run after the key a and builder b are assigned; earlier, it would
        // receive null for both.
        c = new com.google.android.gms.common.api.a_2<>(b, a);
        // These two scopes are public so callers can request them when connecting.
        d = new Scope("https://www.googleapis.com/auth/plus.login");
        e = new Scope("https://www.googleapis.com/auth/plus.me");
        f = new kn();
        g = new kp();
        h = new kh();
        i = new kl();
        j = new ki();
    }
}

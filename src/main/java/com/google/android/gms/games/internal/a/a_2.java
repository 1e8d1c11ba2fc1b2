/*
 * Implements the achievement calls by wrapping each one in an anonymous subclass of the nested
 * holder and passing that holder to the API client's a method. When b(client) is called on a
 * holder, it casts the client to the games service type c_2 and forwards the id, and for the
 * second method the id and count, with a null first argument. Failure results are built by
 * a(Status), which wraps the status in an achievement result object.
 */
package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.c_2;

public final class a_2 implements com.google.android.gms.games.achievement.b_2 {
    /**
     * Base holder for both achievement calls. It stores the id and supplies a result built from a
     * status, so each subclass only defines the service call.
     */
    private static abstract class a_3 extends com.google.android.gms.games.b_2.a_2 {
        private final String b;

        public a_3(String achievementId, com.google.android.gms.common.api.d apiClient) {
            super(apiClient);
            this.b = achievementId;
        }

        /**
         * Hands off to c so that the result has the achievement result type rather than the
         * general g type.
         */
        @Override
        public com.google.android.gms.common.api.g a(Status status) {
            return c(status);
        }

        public com.google.android.gms.games.achievement.b_2.a_2 c(final Status status) {
            // The result carries nothing except the status it was given.
            return new com.google.android.gms.games.achievement.b_2.a_2() {
                @Override
                public Status b() {
                    return status;
                }
            };
        }
    }

    @Override
    public void a(com.google.android.gms.common.api.d googleApiClient, String id) {
        a_3 achievementResultHolder = new a_3(id, googleApiClient) {
            public void a(c_2 iGamesService) {
                iGamesService.a(null, id);
            }

            @Override
            public void b(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
                a((c_2) client);
            }
        };
        googleApiClient.a(achievementResultHolder);
    }

    @Override
    public void a(com.google.android.gms.common.api.d apiClient, String requestId, int results) {
        a_3 achievementResultHolder = new a_3(requestId, apiClient) {
            public void a(c_2 iGamesService) {
                iGamesService.a(null, requestId, results);
            }

            @Override
            public void b(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
                a((c_2) client);
            }
        };
        apiClient.a(achievementResultHolder);
    }
}

// Stand-in for Google Play services' API client (absent here): nothing to connect to; the APIs
// it names are answered by the stand-ins in com.google.android.gms.location.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() { return context; }

    public void connect() {}

    public void disconnect() {}

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(context); }
    }
}

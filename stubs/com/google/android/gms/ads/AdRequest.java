// Stand-in for the ads SDK (not served here): a request that only carries its network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public final Map<Class<?>, Bundle> network_extras;

    private AdRequest(Map<Class<?>, Bundle> network_extras) {
        this.network_extras = network_extras;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> network_extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            network_extras.put(adapter, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(network_extras);
        }
    }
}

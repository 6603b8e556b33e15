// Stand-in for Google+'s Plus entry point in Google Play services: its Api, options and People API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api<PlusOptions> API = new Api<PlusOptions>();

    public static final People PeopleApi = new People();

    public static final class PlusOptions {

        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }
}

// Stand-in for Google app indexing's Action: inert, built and never sent (Google services are not rebuilt).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }

    public static class Builder {
        public Builder(String type) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}

// Stand-in for Google app indexing's AppIndex: inert, only the API handle is used.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api();
}

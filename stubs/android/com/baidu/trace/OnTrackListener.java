// Stand-in for the Baidu trace SDK's OnTrackListener: answers to track queries.
package com.baidu.trace;

import java.util.Map;

public abstract class OnTrackListener {
    public abstract void onRequestFailedCallback(String message);

    public void onQueryHistoryTrackCallback(String message) {
    }

    public abstract void onQueryDistanceCallback(String message);

    public abstract Map<String, String> onTrackAttrCallback();
}

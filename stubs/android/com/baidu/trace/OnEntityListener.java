// Stand-in for the Baidu trace SDK's OnEntityListener: answers to entity requests.
package com.baidu.trace;

public abstract class OnEntityListener {
    public abstract void onRequestFailedCallback(String message);

    public abstract void onAddEntityCallback(String message);

    public abstract void onQueryEntityListCallback(String message);

    public abstract void onReceiveLocation(TraceLocation location);
}

// Stand-in for the Baidu trace SDK's OnStartTraceListener: start result and pushes from the trace server.
package com.baidu.trace;

public interface OnStartTraceListener {
    void onTraceCallback(int status, String message);

    void onTracePushCallback(byte type, String message);
}

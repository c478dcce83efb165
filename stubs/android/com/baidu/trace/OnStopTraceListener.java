// Stand-in for the Baidu trace SDK's OnStopTraceListener: result of stopping a trace.
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();
}

// Stand-in for the Baidu trace SDK's LocationMode: the location mode the trace client is set to.
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy
}

// Stand-in for the Baidu trace SDK's TraceLocation: a real-time location handed to OnEntityListener (the app only prints it).
package com.baidu.trace;

public class TraceLocation {
}

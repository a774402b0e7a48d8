// Stand-in for the APM agent's TraceFieldInterface: a marker that traced classes implement.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}

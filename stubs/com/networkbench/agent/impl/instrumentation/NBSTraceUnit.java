/* Stand-in for the Tingyun (networkbench) APM agent, which no registry serves: each call hands straight on
 * to the call it wraps and records nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}

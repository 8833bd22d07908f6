// Stand-in for the maker's trace system, which cannot be had: each thread has a trace ticket of its own.
package com.calvatro.architecture.trace.session;

import java.util.UUID;

public class TraceSession {

	private static final ThreadLocal<String> TICKET = ThreadLocal.withInitial(() -> UUID.randomUUID().toString());

	public static String getTraceTicket() {
		return TICKET.get();
	}
}

/*
 * Unbounded FIFO of command arrays; add never blocks, and it stores the array reference as given.
 */
package com.dravalor.jpos.request;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Commands waiting for the printer port, in the order they were added.
 */
public class RequestQueue {

	private final LinkedBlockingQueue<byte[]> requests = new LinkedBlockingQueue<>();

	public void addRequest(byte[] request) {
		requests.add(request);
	}
}

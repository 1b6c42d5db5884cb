package com.velreren.video.downloadengine.buffer;

/**
 * Read buffers handed out in turn. A chunk read into one buffer may still wait in the writer's
 * one-slot queue, and the one before it may still be written, so three buffers rotate: the next
 * read never reuses bytes that are not yet written.
 */
public final class BufferPool {
	private final byte[][] buffers = new byte[3][];
	private int next = 0;

	public BufferPool(int size) {
		for (int i = 0; i < buffers.length; i++) {
			buffers[i] = new byte[size];
		}
	}

	public synchronized byte[] getBytes() {
		byte[] bytes = buffers[next];
		next = (next + 1) % buffers.length;
		return bytes;
	}
}

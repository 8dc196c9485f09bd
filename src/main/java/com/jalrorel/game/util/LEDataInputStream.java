/*
 * Wraps a DataInputStream and reads single bytes and little-endian floats from it.
 */
package com.jalrorel.game.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads little-endian data, as the level path files store it.
 */
public class LEDataInputStream {
	private DataInputStream in;

	public LEDataInputStream(InputStream in) {
		this.in = new DataInputStream(in);
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public float readFloat() throws IOException {
		// Reads four bytes big-endian, then reverses them, so bytes 00 00 80 3F give 1.0f.
		return Float.intBitsToFloat(Integer.reverseBytes(in.readInt()));
	}

	public void close() throws IOException {
		in.close();
	}
}

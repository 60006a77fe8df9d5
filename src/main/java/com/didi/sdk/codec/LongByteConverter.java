/*
 * Converts between a long and its eight big-endian bytes through one static ByteBuffer that both
 * methods reuse, so each call overwrites what the previous call left in it.
 */
package com.didi.sdk.codec;

import com.didi.hotpatch.Hack;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LongByteConverter {

	private static ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);

	public LongByteConverter() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	/**
	 * Returns the buffer's backing array itself, so a later toBytes or toLong call changes the
	 * bytes a caller still holds.
	 */
	public static byte[] toBytes(long x) {
		buffer.putLong(0, x);
		return buffer.array();
	}

	public static long toLong(byte[] datas) {
		buffer.clear();
		// More than eight bytes overflow the buffer here, and fewer than eight make getLong below
		// fail for lack of data.
		buffer.put(datas, 0, datas.length);
		((Buffer) buffer).flip();// need flip
		return buffer.getLong();
	}

}

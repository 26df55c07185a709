/*
 * Collects byte arrays into one growing in-memory buffer through chained append calls, and
 * toByteArray returns everything appended so far in order. Instances come only from create().
 */
package com.ralvivan.readcard.apdu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 数据包构造器
 */
public class PacketBuilder {

	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private PacketBuilder() {}

	/**
	 * 创建包构造实例
	 * @return PacketBuilder实例
	 */
	public static final PacketBuilder create() {
		return new PacketBuilder();
	}

	/**
	 * 向此包构造器追加数据
	 * @param data 需要追加到包构造器的数据
	 * @return 包构造器
	 */
	public PacketBuilder append(byte... data) {
		// Null input is skipped, and the builder is returned either way so calls can keep
		// chaining.
		if (data != null) {
			try {
				this.buffer.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * 获取此包构造器已构建的数据
	 * @return 字节数组
	 */
	public byte[] toByteArray() {
		return this.buffer.toByteArray();
	}
}

package com.zalralix.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Building and splitting of byte arrays for token formats.
 */
public final class McByteUtil {

  private McByteUtil() {
  }

  /**
   * Growable byte array.
   */
  public static final class ByteArrayBuilder {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ByteArrayBuilder() {
    }

    public ByteArrayBuilder append(byte[] bytes) {
      this.out.write(bytes, 0, bytes.length);
      return this;
    }

    /**
     * Appends the low eight bits of value as one byte (as OutputStream.write(int) does), so that
     * a separator byte is appended as itself.
     */
    public ByteArrayBuilder append(int value) {
      this.out.write(value);
      return this;
    }

    /**
     * Appends value as eight bytes, most significant first.
     */
    public ByteArrayBuilder append(long value) {
      for (int shift = 56; shift >= 0; shift -= 8) {
        this.out.write((int) (value >>> shift));
      }
      return this;
    }

    public byte[] getBytes() {
      return this.out.toByteArray();
    }

  }

  /**
   * Read view of a segment of a byte array.
   */
  public static final class ByteArrayReader {

    private final byte[] bytes;
    private final int from;
    private final int to;

    private ByteArrayReader(byte[] bytes, int from, int to) {
      this.bytes = bytes;
      this.from = from;
      this.to = to;
    }

    /**
     * Splits bytes at separator into at most limit parts; the last part holds the rest,
     * separators included.
     */
    public static List<ByteArrayReader> split(byte[] bytes, byte separator, int limit) {
      final List<ByteArrayReader> result = new ArrayList<>();
      int start = 0;
      for (int i = 0; i < bytes.length && result.size() < limit - 1; i++) {
        if (bytes[i] == separator) {
          result.add(new ByteArrayReader(bytes, start, i));
          start = i + 1;
        }
      }
      result.add(new ByteArrayReader(bytes, start, bytes.length));
      return result;
    }

    /**
     * A copy of the segment.
     */
    public byte[] getBytes() {
      return Arrays.copyOfRange(this.bytes, this.from, this.to);
    }

    public String getString(Charset charset) {
      return new String(this.bytes, this.from, this.to - this.from, charset);
    }

  }

}

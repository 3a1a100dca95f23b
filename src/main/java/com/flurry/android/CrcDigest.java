package com.flurry.android;

import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * This message digest uses the java.util.zip.CRC32 class.
 * The digest output is 4 bytes long which corresponds to a 32-bit checksum.
 */
public final class CrcDigest extends MessageDigest {
  private CRC32 crc;

  public CrcDigest() {
    super("CRC");
    crc = new CRC32();
  }

  @Override
  protected final byte[] engineDigest() {
    long val = crc.getValue();
    // Big-endian: the CRC's highest byte comes first, so 0x12345678 becomes {0x12, 0x34, 0x56,
    // 0x78}.
    return new byte[]{
        (byte)((val & ~0xffffffL) >> 24),
        (byte)((val & 0x00ff0000) >> 16),
        (byte)((val & 0x0000ff00) >> 8),
        (byte)(val & 0x000000ff)
    };
  }

  @Override
  protected final void engineReset() {
    crc.reset();
  }

  @Override
  protected final void engineUpdate(byte in) {
    crc.update(in);
  }

  @Override
  protected final void engineUpdate(byte[] in, int offset, int len) {
    crc.update(in, offset, len);
  }

  /**
   * Calls engineDigest directly, which leaves the running checksum untouched.
   */
  public final byte[] getDigest() {
    return engineDigest();
  }
}

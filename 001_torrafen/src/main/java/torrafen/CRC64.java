package torrafen;

import java.util.zip.Checksum;

/**
 * CRC-64 with the ECMA-182 polynomial 0x42F0E1EBA9EA3693, most significant bit first, initial
 * value 0 and no final xor. The check value of "123456789" is 0x6C40DF5F0B497347.
 */
public class CRC64 implements Checksum {

	private static final long POLY = 0x42F0E1EBA9EA3693L;
	private static final long[] TABLE = new long[256];

	static {
		for (int i = 0; i < 256; i++) {
			long crc = ((long) i) << 56;
			for (int j = 0; j < 8; j++) {
				if ((crc & 0x8000000000000000L) != 0)
					crc = (crc << 1) ^ POLY;
				else
					crc <<= 1;
			}
			TABLE[i] = crc;
		}
	}

	private long value = 0;

	@Override
	public void update(int b) {
		value = TABLE[(int) ((value >>> 56) ^ b) & 0xff] ^ (value << 8);
	}

	@Override
	public void update(byte[] b, int off, int len) {
		for (int i = off; i < off + len; i++)
			update(b[i]);
	}

	@Override
	public long getValue() {
		return value;
	}

	@Override
	public void reset() {
		value = 0;
	}
}

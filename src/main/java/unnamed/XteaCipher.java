package unnamed;

public final class XteaCipher {

	/**
	 * Holds the key as four 32-bit words built from the first 16 key bytes; any further bytes are
	 * ignored.
	 */
	private int[] key = new int[4];
	
	public XteaCipher(byte[] keyBytes)
	{
		if (keyBytes == null) 
			throw new RuntimeException("Invalid key: Key was null");
		if (keyBytes.length < 16)
			throw new RuntimeException("Invalid key: Length was less than 16 bytes");

		int off = 0;
		for (int i = 0; i < 4; i++) {
			// Key words are little-endian, with keyBytes[0] as the lowest byte of key[0].
			key[i] = ( ( (int) keyBytes[off++] & 0xff) ) |
								(( (int) keyBytes[off++] & 0xff) <<  8) |
								(( (int) keyBytes[off++] & 0xff) << 16) |
								(( (int) keyBytes[off++] & 0xff) << 24) ;
		}
	}

	public final byte[] encrypt(byte[] data)
	{
		// Allocate an odd number of ints: position 0 holds the length of the
		// plain data in bytes, the rest is a whole number of 64-bit blocks
		int len = data.length / 8 + (data.length % 8 == 0 ? 0 : 1);
		// For example, 10 data bytes make 2 blocks, which gives 5 ints and 20 output bytes.
		int[] v = new int[ (len << 1) + 1];
		v[0] = data.length;
		packBytes(data, v, 1);

		// This is always true, since 2*len+1 is odd. Only the ints after the length word are
		// encrypted.
		if (v.length % 2 == 1) {   // skip the length int at start
			for (int i = 1; i < v.length; i += 2) {
				int rounds = 32;
				int sum = 0;
 				int z = v[i];
				int y = v[i + 1];

				while (rounds-- > 0) {
 					sum += 0x9E3779B9;
					// Every round uses the same key words in fixed positions, and decrypt must
					// mirror exactly this order.
					z += (( (y << 4) + key[0]) ^ y) + (sum ^ (y >>> 5)) + key[1];
					y += (( (z << 4) + key[2]) ^ z) + (sum ^ (z >>> 5)) + key[3];
				}
				v[i] = z;
				v[i + 1] = y;
			}
		}

		// Convert back to bytes
		byte[] encrypted = unpackBytes(v, 0, v.length << 2);
		return encrypted;
	}
	
	public final byte[] decrypt(byte[] data)
	{
		// Convert bytes to int array
		if (data.length % 4 != 0) return (null);
		// Input is rejected with null unless it has a whole, odd number of ints.
		if ( ( (data.length / 4) % 2) != 1) return (null); // sanity check for Xtea
		int[] v = new int[data.length / 4];

		packBytes(data, v, 0);

		// Decrypt ints, reversing the rounds of encrypt
		int DELTA = (int) 0x9E3779B9;
		if (v.length % 2 == 1)
			for (int i = 1; i < v.length; i += 2) {
				// Starts from the final sum of encryption, letting int overflow wrap the same way.
				// Each round then undoes y before z.
				int sum = 0x9E3779B9 * 32;
				int z = v[i];
				int y = v[i + 1];

				int q = 32;
				while (q-- > 0) {
					y -= (( (z << 4) + key[2]) ^ z) + (sum ^ (z >>> 5)) + key[3];
					z -= (( (y << 4) + key[0]) ^ y) + (sum ^ (y >>> 5)) + key[1];
					sum -= DELTA;
				}
				v[i] = z;
				v[i + 1] = y;
			}

		// convert back to byte array, using the length stored at position 0
		byte[] eData = unpackBytes(v, 1, v[0]);
		return (eData);
	}

   private static void packBytes(byte[] bytes, int[] ints, int offset) {
   	// Returns without writing when ints is too short, leaving the target as it was.
   	if(offset + (bytes.length / 4) > ints.length)
   		return;
		int j = 0;
		int s = 24;
		ints[offset] = 0;
		for(int i = 0; i < bytes.length; i++) {        
			// Packs bytes big-endian, first byte highest. A trailing partial int keeps zeros in
			// its low bytes.
			ints[offset + j] |= (0xff & ((int)(bytes[i]))) << s;
			if(s == 0) {
				s = 24;
				j++;

				// Clears the next int only when one exists, so input filling ints exactly doesn't
				// write past the end.
				if(j + offset < ints.length)
					ints[j + offset] = 0;
            
			} 
			else {
				s -= 8;
			}
		}
   }
   
   private static byte[] unpackBytes(int[] ints, int offset, int len) {
		// Returns null when fewer than len bytes are available from offset onward.
		if (len > ((ints.length - offset) << 2))
   		return null;
		byte[] out = new byte[len];
		int j = 0;
      for (int i = 0; i < len; i++) { 
         // Reads big-endian, mirroring packBytes.
         out[i] = (byte)(ints[offset] >> (24 - (j << 3)));
         j++;
         if(j == 4) {
            j = 0;
            offset++;
         }
      }
      return out;
   }
   
}

package generalClass;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encryption of the values GameSDK saves on the phone: XXTEA over the UTF-8 bytes, with the byte
 * length kept in the last word, written as Base64. decryptXXTEA gives back a value that is not
 * such a ciphertext (the unsaved defaults "0" and null) unchanged.
 */
public class Encrypt {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int DELTA = 0x9E3779B9;
	/** 16 bytes of UTF-8: the 128-bit XXTEA key. */
	private static final String KEY = "mgoSaveDataLocal";

	/** GameSDK.getKey hands the context over; the key does not depend on it, so any instance reads what another wrote. */
	private Context context;

	public void setContext(Context context){
		this.context = context;
	}

	public String getByteString(){
		return KEY;
	}

	public String encryptXXTEA(String plain){
		if(plain == null){
			return null;
		}
		byte[] data = plain.getBytes(UTF8);
		if(data.length == 0){
			return plain;
		}
		int[] v = toInts(data, true);
		encrypt(v, toInts(getByteString().getBytes(UTF8), false));
		return Base64.encodeToString(toBytes(v, v.length * 4), Base64.NO_WRAP);
	}

	public String decryptXXTEA(String cipher){
		if(cipher == null){
			return null;
		}
		byte[] data;
		try{
			data = Base64.decode(cipher, Base64.NO_WRAP);
		}catch(IllegalArgumentException e){
			return cipher;
		}
		if(data.length < 8 || data.length % 4 != 0 || !Base64.encodeToString(data, Base64.NO_WRAP).equals(cipher)){
			return cipher;
		}
		int[] v = toInts(data, false);
		decrypt(v, toInts(getByteString().getBytes(UTF8), false));
		int n = v.length;
		int length = v[n - 1];
		if(length <= (n - 2) * 4 || length > (n - 1) * 4){
			return cipher;
		}
		byte[] plain = toBytes(v, (n - 1) * 4);
		for(int i = length; i < plain.length; i++){
			if(plain[i] != 0){
				return cipher;
			}
		}
		return new String(plain, 0, length, UTF8);
	}

	/** Little-endian words; with withLength the byte count is added as one more word. */
	private static int[] toInts(byte[] data, boolean withLength){
		int words = (data.length + 3) / 4;
		int[] v = new int[withLength ? words + 1 : words];
		for(int i = 0; i < data.length; i++){
			v[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) << 3);
		}
		if(withLength){
			v[words] = data.length;
		}
		return v;
	}

	private static byte[] toBytes(int[] v, int count){
		byte[] data = new byte[count];
		for(int i = 0; i < count; i++){
			data[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
		}
		return data;
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k){
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static void encrypt(int[] v, int[] k){
		int n = v.length;
		int rounds = 6 + 52 / n;
		int sum = 0;
		int z = v[n - 1];
		int y;
		while(rounds-- > 0){
			sum += DELTA;
			int e = (sum >>> 2) & 3;
			int p;
			for(p = 0; p < n - 1; p++){
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n - 1] += mx(sum, y, z, p, e, k);
		}
	}

	private static void decrypt(int[] v, int[] k){
		int n = v.length;
		int rounds = 6 + 52 / n;
		int sum = rounds * DELTA;
		int y = v[0];
		int z;
		while(rounds-- > 0){
			int e = (sum >>> 2) & 3;
			int p;
			for(p = n - 1; p > 0; p--){
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n - 1];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum -= DELTA;
		}
	}
}

package rallabex.yescard.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public class GravatarUtils {
	final public static String HASH_ALGORITHM = "MD5";
	final public static String CHARSET = "CP1252";
	final public static int HASH_LENGTH = 32;

	/**
	 * Returns the lowercase hex MD5 of the input's CP1252 bytes, or null if MD5 or CP1252 is not
	 * available on the platform.
	 */
	private static String digest( String input ) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            digest=md.digest(  // Calling digest also completes the hash computation.
                    input.getBytes(CHARSET)); // convert string to byte array
        }
        catch( final NoSuchAlgorithmException shouldNotHappen ) { return null; }
        catch( final UnsupportedEncodingException shouldNotHappen2 ) { return null; }

        // digest is a 16 byte array; render it as a hexadecimal String
        String resultString = new BigInteger(1,digest).toString(16); // pass 1 for a positive number, and 16 for hexadecimal.
        // after these operations, the digest should be a 32 char String
        // but not if the number starts with a 0. then it could be shorter.
        int wishedLength = HASH_LENGTH;
        // toString(16) drops leading zeros. A digest starting with 0x0a gives 31 characters, so
        // one '0' is prepended to reach 32.
        int filledWithZeros = wishedLength - resultString .length();

        if( filledWithZeros != 0) // then we need to insert 0s at the front to fill to length.
        {   final char[] zeros = new char[filledWithZeros];
            Arrays.fill( zeros, '0' );
            final StringBuilder bob = new StringBuilder(HASH_LENGTH).append( zeros );
            bob.append(resultString );
            resultString = bob.toString();
        }

        return resultString;
    }
	
	/**
	 * Returns null for null, empty or whitespace-only input. Otherwise it returns the hash of the
	 * trimmed, lowercased text.
	 */
	public static String getHash(String s) {
		String email = null;

		if (!TextUtils.isEmpty(s)) {
			// Locale.US keeps lowercasing the same on every device locale, so the hash does not
			// change with user settings.
			email = s.trim().toLowerCase( Locale.US );

			// Skip addresses that are blank after trimming
			if (email.length() > 0) {
				email = digest(email);
			}else{
				email = null;
			}
		}

		return email;
	}
}

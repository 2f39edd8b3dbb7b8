/*
 * Derives a key from a password and salt: three overloads turn string inputs into UTF-8 bytes and
 * hand them to the byte-array GenerateKey. That method keys one HMAC-SHA1 Mac with the password.
 * For each output block it chains iterationCount HMAC rounds, starting from the salt plus the
 * block number, and XORs every round into the result. Each call creates its own Mac, so calls
 * share no state.
 */
package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Generation of password-based keys according to PKCS #5 specification.
 * <p/>
 * Specification is detailed in:
 * PKCS #5 v2.0
 * A PRF built on top of the HMAC-SHA1 function is assumed.
 */
class PBKDF2 {
    private static final int DEFAULT_ITERATION_COUNT = 2048;
    private static final int SALT_NUM_BYTES = 16;

    private static final String PRF_HMAC_SHA1 = "HmacSHA1";

    protected PBKDF2() {
    }

    protected byte[] GenerateKey(String password, String salt, int iterationCount, int intendedKeySizeInBytes) {
        byte[] passwordBytes = XPEncoding.GetBytes(password, "UTF-8");
        byte[] saltBytes = XPEncoding.GetBytes(salt, "UTF-8");
        return GenerateKey(passwordBytes, saltBytes, iterationCount, intendedKeySizeInBytes);
    }

    protected byte[] GenerateKey(byte[] password, String salt, int iterationCount, int intendedKeySizeInBytes) {
        byte[] saltBytes = XPEncoding.GetBytes(salt, "UTF-8");
        return GenerateKey(password, saltBytes, iterationCount, intendedKeySizeInBytes);
    }

    protected byte[] GenerateKey(String password, byte[] salt, int iterationCount, int intendedKeySizeInBytes) {
        byte[] passwordBytes = XPEncoding.GetBytes(password, "UTF-8");
        return GenerateKey(passwordBytes, salt, iterationCount, intendedKeySizeInBytes);
    }

    protected byte[] GenerateKey(byte[] password, byte[] salt, int iterationCount, int intendedKeySizeInBytes) {
        // Create the pseudorandom function for the given password.
        Mac prf;
        int prfNumBytes;

        try {
            prf = Mac.getInstance(PRF_HMAC_SHA1);
            // For HmacSHA1 this is 20 bytes, which sets the size of every block.
            prfNumBytes = prf.getMacLength();
        }
        catch (Exception e) {
            throw XPException.GetInstance("PBKDF2(): Unable to create PBKDF2 key generator.", e);
        }

        try {
            // The password bytes become the HMAC key; if the Mac rejects the key, the failure is
            // rewrapped below.
            SecretKeySpec keySpec = new SecretKeySpec(password, PRF_HMAC_SHA1);
            prf.init(keySpec);
        }
        catch (Exception e) {
            throw XPException.GetInstance(
                    "PBKDF2.GenerateKey(): Initialization of underlying pseudorandom function generator using current password failed.",
                    e);
        }

        // A negative size throws here. A size of 0 computes no blocks and returns an empty array.
        byte[] derivedKey = new byte[intendedKeySizeInBytes];

        // Upper bound on the derived key size.
        int maxKeySizeInBytes = 33 * prfNumBytes;

        // With a 20-byte MAC the limit is 33 * 20 = 660 bytes, and a larger request throws before
        // any HMAC rounds are run.
        if (intendedKeySizeInBytes > maxKeySizeInBytes)
                throw new XPException(new StringBuffer().append( "PBKDF2.GenerateKey(): Derived key size ").append( intendedKeySizeInBytes).append( " greater than maximum key size ").append( maxKeySizeInBytes).toString());

        // Rounds up. Example: 32 bytes gives 32 / 20 = 1 with remainder 12, so 2 blocks.
        int numBlocks = intendedKeySizeInBytes / prfNumBytes;
        if (0 < intendedKeySizeInBytes % prfNumBytes)
            numBlocks = numBlocks + 1;

        // Continuing the example, the last block contributes 32 - 1 * 20 = 12 bytes.
        int numBytesInLastBlock = intendedKeySizeInBytes - (numBlocks - 1) * prfNumBytes;
        byte[] uBuffer = new byte[prfNumBytes];

        for (int blockIndex = 1; blockIndex <= numBlocks; blockIndex++) {
            // Process block number i of the key generation.
            for (int iterationIndex = 1; iterationIndex <= iterationCount; iterationIndex++) {
                // Compute U(i, j).
                prf.reset();
                // The first round hashes the salt followed by the 4-byte block number; each later
                // round hashes the previous round's output.
                if (iterationIndex == 1) {
                    prf.update(salt);
                    prf.update(IntegerToBytes(blockIndex));
                }
                else {
                    prf.update(uBuffer);
                }
                uBuffer = prf.doFinal();

                // Accumulate U(i , 1) + ... + U (i , n).
                int blockSize;
                // Only the last block is cut short, so the writes below stay inside derivedKey.
                if (blockIndex == numBlocks) {
                    blockSize = numBytesInLastBlock;
                }
                else {
                    blockSize = prfNumBytes;
                }

                for (int k = 0; k < blockSize; k++) {
                    // XOR accumulation works because a new Java byte array starts zeroed.
                    derivedKey[(blockIndex - 1) * prfNumBytes + k] ^= uBuffer[k];
                }
            }
        }

        return derivedKey;
    }


    /**
     * Big-endian encoding, so block number 2 becomes the bytes 0, 0, 0, 2.
     */
    private byte[] IntegerToBytes(int intValue) {
        byte[] intBuffer = new byte[4];

        intBuffer[0] = (byte) ((intValue >> 24) & 0xFF);
        intBuffer[1] = (byte) ((intValue >> 16) & 0xFF);
        intBuffer[2] = (byte) ((intValue >> 8) & 0xFF);
        intBuffer[3] = (byte) (intValue & 0xFF);

        return intBuffer;
    }
}

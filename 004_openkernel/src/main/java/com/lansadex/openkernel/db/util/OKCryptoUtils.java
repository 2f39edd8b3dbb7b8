/*
 * Turns a plaintext password into an encrypted string for configuration. GetPasswordForConfig
 * first calls XPThread.Sleep(2000), then encrypts with an XPAESCrypto set to AES_128 using the
 * class's fixed 16-byte key, and turns any failure into an OKConfigException.
 */
package com.lansadex.openkernel.db.util;

import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPThread;
import com.lansadex.openkernel.exceptions.OKConfigException;

public class OKCryptoUtils {
    private static final byte[] AES_128_KEY = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    private static final int DICT_ATTACK_DELAY_MS = 2000;

    public OKCryptoUtils() {
    }

    public static String GetPasswordForConfig(String sPlaintextPassword) {
        try {
            XPThread.Sleep(2000);
            XPAESCrypto crypto = new XPAESCrypto(XPCryptoType.AES_128);
            return crypto.Encrypt(sPlaintextPassword, AES_128_KEY);
        } catch (Throwable t) {
            // Only t's message is carried over, not t as the cause, and a null message is appended
            // as the text "null".
            throw new OKConfigException((new StringBuffer("Password encryption exception: ")).append(t.getMessage()).toString());
        }
    }
}

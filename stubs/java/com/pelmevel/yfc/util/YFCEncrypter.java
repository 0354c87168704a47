// Stand-in for the host platform's encrypter type: not the platform's code.
package com.pelmevel.yfc.util;

/** Decrypts a configured value. */
public interface YFCEncrypter {
	String decrypt(String value) throws Exception;
}

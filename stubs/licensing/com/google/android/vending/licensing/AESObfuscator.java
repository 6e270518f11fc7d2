// Stand-in for the Play licensing library (outside code): there is no stored licence to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}

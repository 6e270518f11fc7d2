// Stand-in for the Play licensing library (outside code): the policy keeps nothing, as no
// licence is ever granted here.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}

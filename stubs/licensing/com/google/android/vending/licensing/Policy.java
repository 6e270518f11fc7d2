// Stand-in for the Play licensing library (outside code): the policy's answer codes.
package com.google.android.vending.licensing;

public interface Policy {
	int LICENSED = 1;
	int NOT_LICENSED = 2;
	int RETRY = 3;
}

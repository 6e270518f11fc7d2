// Stand-in for the OpenFeint SDK (offline sign-in service): the game's settings, unchecked.
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {
	public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> options) {
	}
}

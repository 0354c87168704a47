// Stand-in for the host platform's extension-point registry: not the platform's code.
package com.pelmevel.ycp.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;

/** Keeps the extensions registered under each key and runs them when the key is fired. */
public class YCPExtensionPointRegistry {

	private static final YCPExtensionPointRegistry INSTANCE = new YCPExtensionPointRegistry();
	private final Map<String, List<YCPExtension>> extensions = new ConcurrentHashMap<>();

	public static YCPExtensionPointRegistry getInstance() {
		return INSTANCE;
	}

	public void registerExtension(String key, YCPExtension extension) {
		extensions.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(extension);
	}

	public List<YCPExtension> getExtensions(String key) {
		return new ArrayList<>(extensions.getOrDefault(key, List.of()));
	}

	public void fire(YFSContext ctx, String key, Object context) {
		for (YCPExtension e : getExtensions(key))
			e.contribute(ctx, key, context);
	}
}

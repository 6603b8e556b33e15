/*
 * Builds a dynamic proxy for any listener interface that turns each call into one string and
 * returns null.
 */
package com.supersonic.adapters.probe;

import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

import java.lang.reflect.Proxy;
import java.util.*;

/** A listener writing each callback to calls: its name less "on" and ad unit, then its args. */
public final class Recorder {
	public static <T> T listener(Class<T> type, final List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			// The regex removes a leading on plus an optional ad unit, so onInterstitialInitFailed
			// with error 502 becomes InitFailed 502.
			StringBuilder call = new StringBuilder(method.getName().replaceFirst("^on(RewardedVideo|Interstitial)?", ""));
			// args is null for calls with no parameters; errors print their code, placements their
			// name, and adapter arguments are left out.
			for (Object arg : args == null ? new Object[0] : args) {
				if (arg instanceof SupersonicError) {
					call.append(' ').append(((SupersonicError) arg).getErrorCode());
				} else if (arg instanceof Placement) {
					call.append(' ').append(((Placement) arg).getPlacementName());
				} else if (!(arg instanceof AbstractAdapter)) {
					call.append(' ').append(arg);
				}
			}
			calls.add(call.toString());
			return null;
		}));
	}
}

/*
 * Resolves a string resource id from its name at run time through the context's resources and
 * package, returning 0 when none matches.
 */
package com.norlavex.manager.utils;

import android.content.Context;

/**
 * Looks resources up by name in the running package, so the ids need not be compiled in.
 */
public class AGMResUtil {

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}

/*
 * Stand-in for Tencent's push service: it keeps the set of tags that the app has set, which a test
 * can read.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class XGPushManager {

	private static final Set<String> tags = new TreeSet<String>();

	public static synchronized void setTag(Context context, String tagName) {
		tags.add(tagName);
	}

	public static synchronized void deleteTag(Context context, String tagName) {
		tags.remove(tagName);
	}

	public static synchronized Set<String> getTags() {
		return Collections.unmodifiableSet(new TreeSet<String>(tags));
	}
}

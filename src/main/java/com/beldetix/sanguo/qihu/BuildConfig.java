package com.beldetix.sanguo.qihu;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

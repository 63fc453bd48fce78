package com.jalvenix.notifier.android;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int samebugic_launcher = 0x7f020000;
	}
}

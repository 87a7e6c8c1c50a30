// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
	/**
	 * Keeps none of its arguments, which ExoPlayer's factory uses to open data sources.
	 */
	public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {}
}

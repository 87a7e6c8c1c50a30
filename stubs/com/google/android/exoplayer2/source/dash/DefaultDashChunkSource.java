// Stand-in for ExoPlayer 2.9's DefaultDashChunkSource.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class DefaultDashChunkSource {
	public static final class Factory {
		/**
		 * Keeps nothing, whereas ExoPlayer's factory loads DASH chunks through this data source
		 * factory.
		 */
		public Factory(DefaultDataSourceFactory dataSourceFactory) {}
	}
}

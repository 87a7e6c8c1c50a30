// Stand-in for ExoPlayer 2.9's ExtractorMediaSource: one window; the stand-in player reads no media.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExtractorMediaSource implements MediaSource {
	public static final class Factory {
		public Factory(DefaultDataSourceFactory dataSourceFactory) {}

		public ExtractorMediaSource createMediaSource(Uri uri) { return new ExtractorMediaSource(); }
	}
}

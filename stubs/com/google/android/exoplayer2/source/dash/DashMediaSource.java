// Stand-in for ExoPlayer 2.9's DashMediaSource: one window; the stand-in player reads no media.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class DashMediaSource implements MediaSource {
	public static final class Factory {
		public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DefaultDataSourceFactory manifestDataSourceFactory) {}

		public DashMediaSource createMediaSource(Uri manifestUri) { return new DashMediaSource(); }
	}
}

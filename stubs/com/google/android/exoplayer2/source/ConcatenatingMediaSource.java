// Stand-in for ExoPlayer 2.9's ConcatenatingMediaSource: its sources in order, one window each.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
	private final List<MediaSource> mediaSources = new ArrayList<>();

	public void addMediaSource(MediaSource mediaSource) { mediaSources.add(mediaSource); }

	public void addMediaSource(int index, MediaSource mediaSource) { mediaSources.add(index, mediaSource); }

	public MediaSource getMediaSource(int index) { return mediaSources.get(index); }

	public int getSize() { return mediaSources.size(); }
}

// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: keeps the prepared source, the current window,
// play-when-ready and the playback state, and tells its listeners of each change. It plays no media.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
	private MediaSource source;
	// The current window's own source, so the window keeps its place when sources are inserted before it.
	private MediaSource window;
	private boolean playWhenReady;
	private int state = STATE_IDLE;

	SimpleExoPlayer() {}

	public void addListener(EventListener listener) { listeners.add(listener); }

	public void removeListener(EventListener listener) { listeners.remove(listener); }

	public void prepare(MediaSource mediaSource) {
		source = mediaSource;
		window = windowCount() > 0 ? window(0) : null;
		setState(window != null ? STATE_READY : STATE_ENDED);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady == playWhenReady) return;
		this.playWhenReady = playWhenReady;
		for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
	}

	public boolean getPlayWhenReady() { return playWhenReady; }

	public int getPlaybackState() { return state; }

	public int getCurrentWindowIndex() {
		for (int i = 0; i < windowCount(); i++) if (window(i) == window) return i;
		return 0;
	}

	@Override
	public void next() {
		int index = getCurrentWindowIndex() + 1;
		if (index >= windowCount()) return;
		window = window(index);
		for (EventListener listener : listeners) listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
	}

	public void stop() { setState(STATE_IDLE); }

	public void release() {
		listeners.clear();
		source = null;
		window = null;
		state = STATE_IDLE;
	}

	private void setState(int state) {
		if (this.state == state) return;
		this.state = state;
		for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
	}

	// A concatenation has one window per source it holds; any other source is one window.
	private int windowCount() {
		return source instanceof ConcatenatingMediaSource ? ((ConcatenatingMediaSource) source).getSize() : source != null ? 1 : 0;
	}

	private MediaSource window(int index) {
		return source instanceof ConcatenatingMediaSource ? ((ConcatenatingMediaSource) source).getMediaSource(index) : source;
	}
}

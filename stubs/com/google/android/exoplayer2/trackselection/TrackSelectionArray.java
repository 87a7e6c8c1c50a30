// Stand-in for ExoPlayer 2.9's TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {}

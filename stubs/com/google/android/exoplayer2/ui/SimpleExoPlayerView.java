// Stand-in for ExoPlayer 2.9's SimpleExoPlayerView: a frame holding its player; its exo_next child
// moves the player to the next window.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

public class SimpleExoPlayerView extends FrameLayout {
	private Player player;

	public SimpleExoPlayerView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// exo_next is declared by the layout of the app, whose R a library cannot import, so it is found by name.
		findViewById(getResources().getIdentifier("exo_next", "id", getContext().getPackageName()))
				.setOnClickListener(v -> { if (player != null) player.next(); });
	}

	public Player getPlayer() { return player; }

	public void setPlayer(Player player) { this.player = player; }
}

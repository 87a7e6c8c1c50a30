// Stand-in for ExoPlayer 2.9's DefaultRenderersFactory; the stand-in player has no renderers, so the
// mode changes nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
	public static final int EXTENSION_RENDERER_MODE_ON = 1;

	public DefaultRenderersFactory(Context context) {}

	public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) { return this; }
}

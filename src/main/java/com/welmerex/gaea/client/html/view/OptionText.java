/*
 * Image state of one control, filled by FileHelper.loadImage and emptied by release.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;

/**
 * An image of a control: the path asked for (src), the built-in one (defaultSrc) and the
 * picture once loaded. FileHelper.loadImage fills the paths.
 */
public class OptionText {

	public String src = "";
	public String defaultSrc;
	/** No path given: the built-in image is shown. */
	public boolean useDefault;
	/** Neither a path nor a built-in image. */
	public boolean noImage;
	/** A path was given. */
	public boolean hasSrc;
	public boolean imageLoaded;
	public Bitmap image;

	public void release() {
		// Only the picture is dropped. src, defaultSrc and the flags stay for a later load.
		this.image = null;
		this.imageLoaded = false;
	}
}

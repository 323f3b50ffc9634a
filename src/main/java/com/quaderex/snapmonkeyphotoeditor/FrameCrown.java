/*
 * Pairs a sticker image URI with a flag that picks full or thumbnail loading options.
 */
package com.quaderex.snapmonkeyphotoeditor;

public class FrameCrown {

	public String FramePath;

	public Boolean IsAvailable;

	public FrameCrown(String FramePath,Boolean IsAvailable) {
		this.FramePath = FramePath;

		this.IsAvailable = IsAvailable;

	}

}

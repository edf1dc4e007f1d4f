package app.maplayers;

import themes.ThemeType;

/**
 * Holds a theme's name, image (a drawable resource id) and theme type; all fields are final.
 */
public class SourceInfo {
	public final String name;
	public final int imageId;
	public final ThemeType theme;
	public SourceInfo(String name, int imageId, ThemeType theme) {
		this.name = name;
		this.imageId = imageId;
		this.theme = theme;
	}
}

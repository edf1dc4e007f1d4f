package app.maplayers;

import themes.ThemeType;

/**
 * Holds a source's name, index and theme type; all fields are final.
 */
public class SourceInfo {
	public final String name;
	public final int index;
	public final ThemeType source;
	public SourceInfo(String name, int index, ThemeType source) {
		this.name = name;
		this.index = index;
		this.source = source;
	}
}

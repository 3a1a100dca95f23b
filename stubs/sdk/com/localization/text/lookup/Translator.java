// Stand-in for the text conversion library: returns the text unchanged.
package com.localization.text.lookup;

public class Translator
{
	private static Translator instance;

	public static synchronized Translator getInstance()
	{
		if (instance == null) instance = new Translator();
		return instance;
	}

	public String translate(final String text)
	{
		return text;
	}
}

// Stand-in for the text conversion library: hands the text to opencc4j (a served package), which turns
// Simplified Chinese into Traditional Chinese.
package com.localization.text.lookup;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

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
		return ZhConverterUtil.toTraditional(text);
	}
}

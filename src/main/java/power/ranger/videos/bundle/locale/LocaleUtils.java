/*
 * Maps the default locale's language to an index in a fixed table of 36 language codes and back,
 * and passes strings through a Translator obtained on demand. languageIndex finds its index by
 * calling languageCode for each position in turn. localize fetches the Translator once and then
 * reuses the static reference.
 */
package power.ranger.videos.bundle.locale;

import com.localization.text.lookup.Translator;

import java.util.Locale;

public final class LocaleUtils
{
	/**
	 * Null until the first localize call with a non-null argument assigns it.
	 */
	public static Translator translator = null;

	/**
	 * Returns the table index of the default locale's language code; 0 when none matches.
	 */
	public static final int languageIndex()
	{
		// find Language
		String lang = Locale.getDefault().getLanguage();

		// The bound 36 equals the number of cases in languageCode; a code added there is never
		// found unless this bound grows too. Example: "ja" stops the loop at index 9, while an
		// unlisted code such as "el" runs all 36 rounds and returns 0, the same result as "en".
		for(int index = 0; index < 36; index++)
			if(lang.equals(languageCode(index)))
				return index;

		return 0;
	}

	public static String languageCode(int index)
	{
		String lang;

		// Any index outside 0 to 35, negatives included, reaches default and gives "en".
		switch (index)
		{
			case 0:
				lang = "en";
				break;

			case 1:
				lang = "fr";
				break;

			case 2:
				lang = "it";
				break;
			
			case 3:
				lang = "de";
				break;
			
			case 4:
				lang = "es";
				break;
			
			case 5:
				lang = "nl";
				break;
			
			case 6:
				lang = "pt";
				break;
			
			case 7:
				lang = "pl";
				break;
			
			case 8:
				lang = "ko";
				break;
			
			case 9:
				lang = "ja";
				break;
			
			case 10:
				lang = "zh";
				break;
			
			case 11:
				lang = "ru";
				break;
			
			case 12:
				lang = "ar";
				break;
			
			case 13:
				lang = "bg";
				break;
			
			case 14:
				lang = "ca";
				break;
			
			case 15:
				lang = "cs";
				break;
			
			case 16:
				lang = "da";
				break;
			
			case 17:
				lang = "eu";
				break;
			
			case 18:
				lang = "fa";
				break;
			
			case 19:
				lang = "hr";
				break;
			
			case 20:
				lang = "id";
				break;
			
			case 21:
				lang = "he";
				break;
			
			case 22:
				lang = "lt";
				break;
			
			case 23:
				lang = "hu";
				break;
			
			case 24:
				lang = "ms";
				break;
			
			case 25:
				lang = "no";
				break;
			
			case 26:
				lang = "ro";
				break;
			
			case 27:
				lang = "sk";
				break;
			
			case 28:
				lang = "sl";
				break;
			
			case 29:
				lang = "sr";
				break;
			
			case 30:
				lang = "fi";
				break;
			
			case 31:
				lang = "sv";
				break;
			
			case 32:
				lang = "tr";
				break;
			
			case 33:
				lang = "uk";
				break;
			
			case 34:
				lang = "vi";
				break;
			
			case 35:
				lang = "vo";
				break;

			default:
				lang = "en";
		}

		return lang;
	}

	public static String localize(String prop)
	{
		// A null argument comes back as null without the Translator being fetched.
		if (prop == null)
			return prop;

		// The Translator is fetched on first use and kept in translator.
		if (translator == null)
			translator = Translator.getInstance();

		return(translator.translate(prop));
	}
}

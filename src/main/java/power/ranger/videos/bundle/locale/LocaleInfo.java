/*
 * Keeps the device's country, language and three number formats in static fields shared by the
 * whole app. deduceLocale fills country and language from the default locale, and initFormats
 * builds the formats. The country checks read country, so it must be assigned first, by
 * deduceLocale or directly; while it is still null they throw NullPointerException. Nothing here
 * is recomputed on its own when the system locale later changes.
 */
package power.ranger.videos.bundle.locale;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class LocaleInfo
{
	/**
	 * Two-letter region code such as "US"; set to "US" when the default locale string is too short
	 * to hold one.
	 */
	public static String country;
	public static NumberFormat numberFormat;
	public static NumberFormat percentFormat;
	public static NumberFormat decimalFormat;
	public static String language;

	/**
	 * Case-insensitive, so "us" also gives true.
	 */
	public static boolean isUnitedStates()
	{
		if (country.equalsIgnoreCase("US"))
			return true;

		return false;
	}

	public static boolean usesTraditionalChinese()
	{
		// The checks use contains rather than equality and run in order, so a code containing
		// "CN", "SG" or "SY" returns false before the "HK", "TW" and "MO" checks, which return
		// true. Case matters here, unlike in the other two checks.
		if (country.contains("CN") || country.contains("SG") || country.contains("SY"))
			return false;
		else if (country.contains("HK"))
			return true;
		else if (country.contains("TW"))
			return true;
		else if (country.contains("MO"))
			return true;
		else
			return false;
	}

	/**
	 * True when country matches, ignoring case, one of a fixed set of two-letter codes (which
	 * includes "US"); any other code, an empty one included, gives false.
	 */
	public static boolean isListedCountry()
	{
		return (country.equalsIgnoreCase("AD") || country.equalsIgnoreCase("AR") || country.equalsIgnoreCase("AS") || country.equalsIgnoreCase("AT") || country.equalsIgnoreCase("AU") || country.equalsIgnoreCase("BD") || country.equalsIgnoreCase("BE") || country.equalsIgnoreCase("BG") || country.equalsIgnoreCase("BR") || country.equalsIgnoreCase("CZ") || country.equalsIgnoreCase("DE") || country.equalsIgnoreCase("DK") || country.equalsIgnoreCase("DO") || country.equalsIgnoreCase("ES") || country.equalsIgnoreCase("FI") || country.equalsIgnoreCase("FO") || country.equalsIgnoreCase("FR") || country.equalsIgnoreCase("GB") || country.equalsIgnoreCase("GF") || country.equalsIgnoreCase("GG") || country.equalsIgnoreCase("GL") || country.equalsIgnoreCase("GP") || country.equalsIgnoreCase("GR") || country.equalsIgnoreCase("GT") || country.equalsIgnoreCase("GU") || country.equalsIgnoreCase("GY") || country.equalsIgnoreCase("HR") || country.equalsIgnoreCase("HU") || country.equalsIgnoreCase("IM") || country.equalsIgnoreCase("IN") || country.equalsIgnoreCase("IS") || country.equalsIgnoreCase("IT") || country.equalsIgnoreCase("JE") || country.equalsIgnoreCase("JP") || country.equalsIgnoreCase("LI") || country.equalsIgnoreCase("LK") || country.equalsIgnoreCase("LT") || country.equalsIgnoreCase("LU") || country.equalsIgnoreCase("MC") || country.equalsIgnoreCase("MD") || country.equalsIgnoreCase("MH") || country.equalsIgnoreCase("MK") || country.equalsIgnoreCase("MP") || country.equalsIgnoreCase("MQ") || country.equalsIgnoreCase("MX") || country.equalsIgnoreCase("MY") || country.equalsIgnoreCase("NL") || country.equalsIgnoreCase("NO") || country.equalsIgnoreCase("NZ") || country.equalsIgnoreCase("PH") || country.equalsIgnoreCase("PK") || country.equalsIgnoreCase("PL") || country.equalsIgnoreCase("PM") || country.equalsIgnoreCase("PR") || country.equalsIgnoreCase("PT") || country.equalsIgnoreCase("RE") || country.equalsIgnoreCase("RU") || country.equalsIgnoreCase("SE") || country.equalsIgnoreCase("SI") || country.equalsIgnoreCase("SK") || country.equalsIgnoreCase("SM") || country.equalsIgnoreCase("TH") || country.equalsIgnoreCase("TR") || country.equalsIgnoreCase("US") || country.equalsIgnoreCase("VA") || country.equalsIgnoreCase("VI") || country.equalsIgnoreCase("YT") || country.equalsIgnoreCase("ZA"));
	}

	/**
	 * Takes language and country from the default locale, e.g. "en_US" gives language "en" and
	 * country "US".
	 */
	public static void deduceLocale()
	{
		// find Language
		String lang = Locale.getDefault().toString();

		// A default locale string shorter than five characters, such as "en", cannot hold the
		// "_XX" region part, so only its first two letters are used and the country falls back to
		// "US".
		if (lang == null || lang.length() < 5)
		{
			Log.e("app", "deduceStuffBasedOnLocale could not deduce country or handset language - " + lang);
			country = "US";

			// no country part: keep the default country
			if (lang != null && lang.length() >= 2)
				language = lang.substring(0, 2);

			return;
		}

		// Otherwise both values come from the locale's getters, e.g. "fr_CA" gives "fr" and "CA".
		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
	}

	public static void initFormats()
	{
		// All three formats follow the default locale at call time, so separators differ by
		// region, e.g. a comma decimal mark under "de_DE".
		numberFormat = NumberFormat.getInstance(Locale.getDefault());
		percentFormat = DecimalFormat.getPercentInstance(Locale.getDefault());
		decimalFormat = DecimalFormat.getNumberInstance(Locale.getDefault());
		// Percent values show at most one decimal and drop trailing zeros: 0.1234 formats as
		// "12.3%" and 0.5 as "50%" under "en_US".
		percentFormat.setMinimumFractionDigits(0);
		percentFormat.setMaximumFractionDigits(1);
		// Always exactly two decimals: 2.5 formats as "2.50" and 3 as "3.00" under "en_US".
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
	}
}

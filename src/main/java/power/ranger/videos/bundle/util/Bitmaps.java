/*
 * Wraps a bitmap in a BitmapDrawable built with the given resources, so it takes that display's
 * density instead of the default.
 */
package power.ranger.videos.bundle.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;

/**
 * Wraps a bitmap as a drawable with the resources' density.
 */
public final class Bitmaps
{
	public static Drawable toDrawable(Resources res, Bitmap bitmap)
	{
		return new BitmapDrawable(res, bitmap);
	}
}

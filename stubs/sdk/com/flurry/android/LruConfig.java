// Stand-in for the missing part of the bundled Flurry SDK: the size limit of LruMap.
package com.flurry.android;

final class LruConfig
{
	int maxEntries;
}

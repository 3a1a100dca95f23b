// Stand-in for the missing part of the bundled Flurry SDK: an observer of ObserverRegistry.
package com.flurry.android;

interface Observer
{
	void update();
}

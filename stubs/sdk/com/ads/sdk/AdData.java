// Stand-in for the missing part of the bundled ad SDK: ad metadata, empty.
package com.ads.sdk;

public class AdData
{
}

// Stand-in for the AdWhirl ad SDK: the interface the app's holder implements.
package com.adwhirl;

public interface zcgkrpgc_2
{
}

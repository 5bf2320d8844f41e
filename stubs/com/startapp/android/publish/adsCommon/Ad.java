// Stand-in for the StartApp SDK, which no registry here serves: an ad.
package com.startapp.android.publish.adsCommon;

public class Ad {
}

// Stand-in for the AdMob ad SDK's ad request.
package com.google.ads;

public class AdRequest {
}

// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: an ad that never loads.
package com.facebook.ads;

public interface Ad {
}

// Stand-in for Facebook Audience Network (not served by any registry here): com.facebook.ads.Ad.
package com.facebook.ads;

/**
 * An ad, as the listeners receive it.
 */
public interface Ad {
}

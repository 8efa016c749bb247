// Stand-in for the Millennial Media ad SDK: the ad that request callbacks name.
package com.millennialmedia.android;

public interface MMAd {
}

// Stand-in for the ad SDK's ad request (no registry serves the SDK): it carries nothing.
package com.google.ads;

public class AdRequest {
}

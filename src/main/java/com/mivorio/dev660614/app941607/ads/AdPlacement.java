package com.mivorio.dev660614.app941607.ads;

/**
 * Where on a screen a banner is shown.
 */
public enum AdPlacement {
    CONTENT
}

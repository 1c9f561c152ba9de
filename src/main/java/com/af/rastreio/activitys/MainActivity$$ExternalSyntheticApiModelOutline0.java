package com.af.rastreio.activitys;

/**
 * Declares no members, so it has no behaviour of its own.
 */
public final class MainActivity$$ExternalSyntheticApiModelOutline0 {
}

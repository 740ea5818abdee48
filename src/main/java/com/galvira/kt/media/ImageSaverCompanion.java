/*
 * Holds no members; ImageSaver exposes an instance as Companion.
 */
package com.galvira.kt.media;

public final class ImageSaverCompanion {
}

/*
 * Holds three nullable strings for the gallery and thumbnail variants of one photo.
 */
package com.zalnono.applocker.background

import java.io.Serializable

data class File (
        val photo_gallery: String?,
        val photo_thumb: String?,
        val photo_thumb_2x: String?
) : Serializable

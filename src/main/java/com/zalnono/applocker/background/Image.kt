/*
 * Describes a picture by width, height and size, with an optional File.
 */
package com.zalnono.applocker.background

import java.io.Serializable

data class Image (
        val file: File?,
        val height: Int,
        val size: Int,
        val width: Int
) : Serializable

/*
 * Describes one background entry: its metadata, an optional Image, and two mutable flags, selected
 * and isNew, that can change after creation.
 */
package com.zalnono.applocker.background

import java.io.Serializable

data class BackgroundsListItem (
        val id: Int = 0,
        val category: String? = null,
        val color: String?,
        val created: String? = null,
        val download_count: Int = 0,
        val image: Image? = null,
        val name: String,
        val tags: List<String>? = null,
        var selected: Boolean = false,
        var isNew: Boolean = false
) : Serializable

/*
 * Wraps a nullable list of BackgroundsListItem with nullable next and previous values.
 */
package com.zalnono.applocker.background

data class BackgroundsListResponse (
        val next: String?,
        val previous: String?,
        val results: List<BackgroundsListItem>?
)

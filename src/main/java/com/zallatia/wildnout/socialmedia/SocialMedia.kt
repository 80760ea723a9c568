/*
 * Holds one social platform card: drawable resource IDs, button label, hex color string and page
 * URL.
 */
package com.zallatia.wildnout.socialmedia

data class SocialMedia(
    var coverImage: Int,
    var mediaIcon: Int,
    var mediaCommand: String,
    var commandColor: String,
    var pageUrl: String
)

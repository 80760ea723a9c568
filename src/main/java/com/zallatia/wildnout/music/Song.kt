/*
 * Holds one music video entry returned by the music video call.
 */
package com.zallatia.wildnout.music

data class Song(var member_image: String, var member_name: String, var url: String, var title: String, var duration: String) {
}

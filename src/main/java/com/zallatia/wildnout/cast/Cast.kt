/*
 * Holds one cast member's image URL, name, position, birth date and career strings.
 */
package com.zallatia.wildnout.cast

data class Cast (
    var casterImage: String,
    var casterName: String,
    var casterPosition: String,
    var casterDOB: String,
    var casterCareer: String){
}

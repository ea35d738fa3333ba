package com.pellevia.photoalbum.pelleviaUser.helper

/**
 * Lets one album click through at a time: a screen clears isAllowed when it opens the album and
 * sets it again when it resumes.
 */
object ClickGuard {
    var isAllowed: Boolean = true
}

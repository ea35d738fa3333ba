/*
 * Class whose constructor accepts a Context and keeps no state.
 */
package com.pellevia.photoalbum.pelleviaUser.base;

import android.content.Context;

public final class ContextChecker {

	public ContextChecker(Context context) {
	}
}

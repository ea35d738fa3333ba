/*
 * Callback that receives a progress value as a float.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.selection.callback;

public interface ProgressListener {

  void onProgress(float v) ;
}

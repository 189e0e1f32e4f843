/*
 * Abstract activity base that hands every subclass the shared ImageLoader singleton through a
 * protected field.
 */
package org.app.groupman.SelectMultiplyImages;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base activity holding the shared ImageLoader instance.
 *
 */
public abstract class BaseActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

}

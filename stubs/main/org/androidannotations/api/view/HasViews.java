/*
 * Copy of AndroidAnnotations 3.3.2's HasViews, declaring the generic findViewById that activities of
 * API 26 and later have, so that the generated classes compile against them. The api jar stays.
 */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

	<T extends View> T findViewById(int id);

}

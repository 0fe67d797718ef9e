/*
 * Stand-in for Hilt's dagger.hilt.android.AndroidEntryPoint, which is not served (nor is Hilt's
 * code generation). A plain marker; the app's own code performs the injection.
 */
package dagger.hilt.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface AndroidEntryPoint {
}

/*
 * Stand-in for the androidx.viewbinding library, which no registry here serves: the members that
 * the generated bindings call. A binding hands out the root of the views it holds.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}

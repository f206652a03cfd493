// SKELETON: placeholder so the tree compiles; to be replaced by the real class.
package com.syredex.romantic.photoeditor;

import android.app.Activity;

public class SelectAccessories extends Activity {
}

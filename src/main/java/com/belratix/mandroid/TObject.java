/*
 * Empty Activity subclass that the handle classes here extend.
 */
package com.belratix.mandroid;

import android.app.Activity;

public class TObject extends Activity{

}

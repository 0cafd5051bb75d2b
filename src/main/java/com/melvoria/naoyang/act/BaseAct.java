package com.melvoria.naoyang.act;

import android.app.Activity;

/**
 * Base of the app's screens. Each screen draws its own title bar (TitleHelper), so the app theme
 * has none.
 */
public class BaseAct extends Activity {
}

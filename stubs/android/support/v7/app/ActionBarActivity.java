// Stand-in for the Android support library's ActionBarActivity, which no registry here serves:
// a plain Activity, all the app's screens need of it.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}

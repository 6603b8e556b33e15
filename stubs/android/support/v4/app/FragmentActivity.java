// Stand-in for the Android support library's FragmentActivity: the Activity that ZActivity, ZView
// and Rewards use. Nothing beyond android.app.Activity is called, so it is a plain Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}

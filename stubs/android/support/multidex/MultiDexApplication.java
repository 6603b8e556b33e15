// Stand-in for the Android support library's MultiDexApplication, the Application that ZApplication
// extends. A JVM class path has no secondary dex files to install, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

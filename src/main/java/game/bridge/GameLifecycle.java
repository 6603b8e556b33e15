/*
 * Creates the app's shared preferences store, registers it in the service locator, and tears it
 * down when the main activity is destroyed. init does nothing while a store is already registered.
 * Otherwise it builds the store, a lifecycle object that subscribes to the event bus, and the
 * PrefsWrapper returned by getWrapper. getWrapper returns null before init and after teardown.
 */
package game.bridge;

import com.zf.PlatformServiceLocator;
import com.zf.Preferences;
import com.zf.events.ActivityDestroyEvent;
import com.zf.services.DefaultServiceLocator;
import com.zf.services.Services;

import org.greenrobot.eventbus.Subscribe;

public class GameLifecycle {
	private static GameLifecycle m_lifecycleInstance = null;
	
	public static Object getWrapper() {
		return m_wrapperInstance;
	}

	public static void init() {
		Services serviceLocator = DefaultServiceLocator.instance();
		
		if (serviceLocator.get(Preferences.class) == null ) {
			Preferences prefs = new Preferences( PlatformServiceLocator.instance().getActivity(), "battlebots");
			serviceLocator.set(Preferences.class, prefs);
			m_lifecycleInstance = new GameLifecycle();
			m_wrapperInstance = new PrefsWrapper( prefs );
		}
	}

	@Subscribe
	public void onMainActivityDestroyed(ActivityDestroyEvent event) {
		// Unregistering first stops further events reaching an instance that is being discarded.
		PlatformServiceLocator.instance().getEventBus().unregister(this);
		
		if (Preferences.instance != null ) {
			Preferences.instance.waitForPendingWrites();	// everything is forced to write
		}

		// Clearing both the static instance and the locator entry lets the next init build a new
		// store.
		Preferences.instance = null;
		DefaultServiceLocator.instance().set(Preferences.class, null);
		
		m_lifecycleInstance = null;
		m_wrapperInstance = null;
	}
	
	private GameLifecycle() {
		PlatformServiceLocator.instance().getEventBus().register( this );
	}
	
	private static PrefsWrapper m_wrapperInstance = null;
}

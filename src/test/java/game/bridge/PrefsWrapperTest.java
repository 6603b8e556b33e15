/*
 * Checks PrefsWrapper, the preferences wrapper GameLifecycle holds after launch, against the
 * battlebots shared-preferences file. Values written with false as the last argument stay in the
 * wrapper until commit. flush is called before reading, so a fresh Preferences on the same file
 * sees only what reached disk.
 */
package game.bridge;

import static org.junit.Assert.*;

import android.app.Activity;

import com.zf.GameLauncher;
import com.zf.Preferences;
import com.zf.services.DefaultServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PrefsWrapperTest {
	@After
	public void tearDown() {
		GameLauncher.reset();
	}

	@Test
	public void valuesComeBackTypedAndCommitPutsThemOnDisk() throws Exception {
		DefaultServiceLocator.instance().cleanup(); // a fresh process registers its own Preferences
		Activity activity = GameLauncher.launch().get();
		PrefsWrapper prefs = (PrefsWrapper) GameLifecycle.getWrapper();
		prefs.setInt("coins", 5, false);
		prefs.setLong("time", 1L << 40, false);
		prefs.setFloat("speed", 1.5f, false);
		prefs.setString("name", "bot", false);
		prefs.setBoolWithOption("tutorial", true, false);
		assertEquals(5, prefs.getInt("coins"));
		// A missing key returns the given default.
		assertEquals(9, prefs.getIntOrDefault("gems", 9));
		assertEquals(1L << 40, prefs.getLong("time"));
		// Reading the int key as a long returns 0 rather than converting the value.
		assertEquals(0, prefs.getLong("coins")); // an int is not a long
		assertEquals(1.5f, prefs.getFloat("speed"), 0);
		assertEquals("bot", prefs.getString("name"));
		assertTrue(prefs.getBool("tutorial"));

		prefs.flush();
		// After flush but before commit, the file still lacks the values.
		assertNull(new Preferences(activity, "battlebots").getString("name")); // not committed yet
		prefs.commit();
		prefs.flush();
		Preferences reread = new Preferences(activity, "battlebots");
		assertEquals(5, reread.getInt("coins"));
		assertEquals(1L << 40, reread.getLong("time"));
		assertEquals("bot", reread.getString("name"));
		assertTrue(reread.getBoolean("tutorial"));
		File file = new File(activity.getDataDir(), "shared_prefs/battlebots.xml");
		// The float is written as a float element in the XML file.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<float name=\"speed\" value=\"1.5\" />"));
	}

	@Test
	public void boolsAndFlagsAreStoredAndClearErasesEverything() throws Exception {
		DefaultServiceLocator.instance().cleanup();
		Activity activity = GameLauncher.launch().get();
		PrefsWrapper prefs = (PrefsWrapper) GameLifecycle.getWrapper();
		prefs.setInt("flag.kept", 3, false);
		prefs.setBool("sound", true);
		// setFlag is read back through getBool, and the key flag.kept, which shares its prefix,
		// keeps its own value.
		prefs.setFlag("flag", true);
		assertTrue(prefs.getBool("sound"));
		assertTrue(prefs.getBool("flag"));
		assertEquals(3, prefs.getInt("flag.kept"));

		prefs.commit();
		prefs.flush();
		assertTrue(new Preferences(activity, "battlebots").getBoolean("sound"));
		// clear removes every key, committed ones included, from the wrapper and from the file.
		prefs.clear();
		prefs.flush();
		assertFalse(prefs.getBool("sound"));
		assertNull(new Preferences(activity, "battlebots").getString("flag.kept"));
	}

	@Test
	public void commitRightAfterQueuedWritesPutsThemOnDisk() throws Exception {
		DefaultServiceLocator.instance().cleanup();
		Activity activity = GameLauncher.launch().get();
		Preferences prefs = ((PrefsWrapper) GameLifecycle.getWrapper()).prefs;
		for (int i = 0; i < 20; i++) {
			prefs.putInt("key" + i, i, true); // each write is committed on its own
		}
		// This write is not committed on its own; the fresh read that follows has no flush, so
		// commit must put the 20 queued writes and this one on disk before it returns.
		prefs.putInt("last", 7, false);
		prefs.commit();
		assertEquals(7, new Preferences(activity, "battlebots").getInt("last"));
	}
}

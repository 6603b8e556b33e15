package com.zf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZResourceLoaderTest {

	@After
	public void tearDown() {
		GameLauncher.reset();
	}

	/**
	 * A missing result stays null, so the asserts can tell "absent" from empty text. Bytes are
	 * decoded with the platform default charset.
	 */
	private static String text(byte[] data) {
		return data == null ? null : new String(data);
	}

	@Test
	public void loadsSavesListsAndRemovesFiles() {
		File files = GameLauncher.launch().get().getFilesDir();
		ZResourceLoader loader = new ZResourceLoader();
		assertEquals("hello", text(loader.loadData("assets://services/hello.txt")));
		assertEquals("hello", text(loader.loadData("services/hello.txt")));
		assertNull(loader.loadData("assets://services/none.txt"));
		assertNull(loader.loadData("internal://saves/none.dat"));

		loader.saveData("one".getBytes(), "internal://saves/slots/slot1.dat");
		loader.saveData("two".getBytes(), "internal://saves/slots/slot2.dat");
		loader.saveData("log".getBytes(), "internal://saves/slots/slot.log");
		// The write below targets an assets path, and the check after it shows that nothing lands
		// under files/services.
		loader.saveData("x".getBytes(), "assets://services/written.txt");
		// Only internal storage is written.
		assertFalse(new File(files, "services").exists());
		assertEquals("two", text(loader.loadData("internal://saves/slots/slot2.dat")));
		assertTrue(loader.isFileExists("internal://saves/slots/slot1.dat"));
		assertFalse(loader.isFileExists("internal://saves/slots/slot3.dat"));

		// Only names with prefix "slot" and suffix ".dat" are returned, so slot.log is left out.
		// The order is not fixed, hence the sort.
		String[] slots = loader.getFiles("internal://saves/slots", "slot", ".dat");
		Arrays.sort(slots);
		assertArrayEquals(new String[] { "slot1.dat", "slot2.dat" }, slots);
		// A listing with no match gives null rather than an empty array, and so does listing an
		// assets folder.
		assertNull(loader.getFiles("internal://saves/slots", "save", ".dat"));
		assertNull(loader.getFiles("assets://services", "", ""));

		loader.remove("internal://saves/slots/slot1.dat");
		assertFalse(loader.isFileExists("internal://saves/slots/slot1.dat"));
		// The folder still holds slot2.dat and slot.log here, and it is removed together with
		// them.
		loader.removeFolder("internal://saves/slots");
		assertFalse(new File(files, "saves/slots").exists());
	}

	@Test
	public void readsEntriesOfAZipInAssets() {
		GameLauncher.launch();
		ZResourceLoader loader = new ZResourceLoader();
		// Names match ignoring case, also inside a folder of the zip.
		assertTrue(loader.hasZipEntry("services/pack.zip", "arena.TXT"));
		assertTrue(loader.hasZipEntry("assets://services/pack.zip", "levels/Arena.txt"));
		assertFalse(loader.hasZipEntry("services/pack.zip", "Arena"));
		assertFalse(loader.hasZipEntry("services/none.zip", "Arena.txt"));
		assertEquals("arena", text(loader.loadZip("services/pack.zip", "arena.txt")));
		// Unlike loadData, a missing entry or a missing zip gives an empty array, not null.
		assertEquals("", text(loader.loadZip("services/pack.zip", "arena.bin")));
		assertEquals("", text(loader.loadZip("services/none.zip", "arena.txt")));
	}
}

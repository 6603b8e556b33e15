/*
 * Hosts a single full-screen game view. onCreate lets only one instance run, builds the subclass
 * view inside a RelativeLayout, hides the system bars and reads any push carried by the launch
 * intent. Lifecycle callbacks, key presses, accelerometer readings, activity results and new
 * intents are forwarded to the view, and most lifecycle steps are also posted as events on the
 * platform event bus. The static instanceActive flag and the per-instance initialized flag decide
 * which instance does this work. Destroying the active instance flushes saves and ends the
 * process.
 */
package com.zf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zf.bus.events.ActivityCreateEvent;
import com.zf.events.ActivityDestroyEvent;
import com.zf.events.ActivityResultEvent;
import com.zf.events.PauseEvent;
import com.zf.events.ResumeEvent;
import com.zf.events.StartEvent;
import com.zf.events.StopEvent;
import com.zf.pushes.ZPushes;
import com.zf.util.Logger;

import java.util.Map;
import java.util.TreeMap;

public abstract class ZActivity extends FragmentActivity implements SensorEventListener {
	private static final String LOG_TAG = "ZActivity";
	/**
	 * Turns an incoming intent into an event id for the view; it is set only through
	 * setIntentInterpreter, which also hands it to the view.
	 */
	private IntentInterpreter intentInterpreter;
	/**
	 * True only for the instance that got past the single-instance check in onCreate; onStart,
	 * onResume, onPause, onStop, onRestart and onDestroy test it before touching the view.
	 */
	protected boolean initialized = false;
	public ZView view;
	/**
	 * Set by a back key down and consumed by the matching key up, so a back release whose press
	 * was not seen here falls through to default handling.
	 */
	private boolean backPressed = false;
	/**
	 * Reapplies the hidden-bar flags. It stays null below API 16, which makes hideSystemUiDelayed
	 * and the focus and visibility hooks do nothing there.
	 */
	private Runnable hideSystemUiRunnable = null;

	/**
	 * Publishes the chosen push to the static ZPushes fields, or resets them when there is none,
	 * then lets the interpreter map the intent to a view event.
	 */
	private void handlePushIntent(Intent intent) {
		Intent pushIntent = getIntent();
		// A push still pending on the launch intent takes precedence over the new one
		if (pushIntent == intent || !pushIntent.getBooleanExtra("hasUnhandledPush", false)) {
			// Reached when the given intent is the launch intent, or the launch intent has nothing
			// pending; the given intent is used only if it is itself a push.
			if (intent.getBooleanExtra("isPush", false))
				pushIntent = intent;
			else
				pushIntent = null;
		}

		if (pushIntent != null) {
			ZPushes.pushType = pushIntent.getIntExtra("pushType", ZPushes.PushType.None.ordinal());
			ZPushes.pushId = pushIntent.getIntExtra("requestCode", -1);
			ZPushes.pushTitle = pushIntent.getStringExtra("title");
			ZPushes.pushMessage = pushIntent.getStringExtra("message");
			// Clearing the flag on the chosen intent stops this same push from overriding intents
			// that arrive later through onNewIntent.
			pushIntent.putExtra("hasUnhandledPush", false);
		} else {
			// With no push, defaults are written so values from an earlier push do not stay in the
			// static fields.
			ZPushes.pushType = ZPushes.PushType.None.ordinal();
			ZPushes.pushId = -1;
			ZPushes.pushTitle = "";
			ZPushes.pushMessage = "";
		}
		if (intentInterpreter != null) {
			// The interpreter sees the given intent, not the push intent chosen above. During
			// onCreate the base clearIntentInterpreter has already set it to null, so no event is
			// dispatched then.
			int eventId = intentInterpreter.interpretIntent(intent);
			view.dispatchEvent(eventId);
		}
	}

	/**
	 * Supplied by subclasses; it receives the root layout before the view is added to it and
	 * before setContentView.
	 */
	protected abstract ZView createView(RelativeLayout layout);

	protected void clearIntentInterpreter() {
		setIntentInterpreter(null);
	}

	/**
	 * Static, so it spans instances in the process: set by the first created instance and cleared
	 * only in that instance's onDestroy.
	 */
	protected static boolean instanceActive = false;

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void enableImmersiveMode() {
		// On API 16 and up, the flags are ORed onto the current visibility. API 19 adds hidden
		// navigation, sticky immersive mode and layout flags that lay content out as if the bars
		// were absent.
		if (Build.VERSION.SDK_INT >= 16) {
			int immersiveFlags = getWindow().getDecorView().getSystemUiVisibility() |
					View.SYSTEM_UI_FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= 19) {
				immersiveFlags = immersiveFlags |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			}
			// The flags are captured once here, so every later run of the runnable reapplies this
			// same snapshot.
			final int systemUiFlags = immersiveFlags;
			hideSystemUiRunnable = new Runnable() {
				@Override
				public void run() {
					getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
				}
			};
			hideSystemUiRunnable.run();
		} else {
			// Below API 16 a no-title fullscreen window is used instead; requestWindowFeature must
			// come before setContentView, which onCreate keeps by calling this first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (Build.VERSION.SDK_INT >= 11) {
			final Runnable systemUiRunnable = hideSystemUiRunnable;
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int flags) {
					// View.VISIBLE is 0, meaning the bars have come back, so the stored flags are
					// applied again. On API 11 to 15 the runnable is null and nothing happens.
					if (flags == View.VISIBLE) {
						if (systemUiRunnable != null) {
							systemUiRunnable.run();
						}
					}
				}
			});
		}
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void showDoNotKeepActivitiesWarning() {
		// Both maps use the same language keys, so a code found in headers also has a message.
		Map<String, String> headers = new TreeMap();
		headers.put("en", "Warning");
		headers.put("ru", "Внимание");
		headers.put("fr", "Attention ");
		headers.put("de", "Warnung");
		headers.put("ko", "경고");
		headers.put("zh", "警告");
		headers.put("ja", "警告");
		headers.put("es", "¡Advertencia!");
		headers.put("it", "Attenzione");
		headers.put("nl", "Let op");
		headers.put("br", "Aviso");
		headers.put("tr", "Uyarı");
		headers.put("he", "אזהרה");
		headers.put("ar", "تحذير");

		Map<String, String> locales = new TreeMap();
		locales.put("en", "Please disable the \"Do not keep activities\" option in the device settings (Settings -> Developer options -> Do not keep activities).");
		locales.put("ru", "В настройках устройства выключите параметр «Не сохранять операции» (Настройки -> Параметры разработчика -> Не сохранять операции).");
		locales.put("fr", "Désactivez l'option \"Ne pas garder les activités\" dans les paramètres de l'appareil (Paramètres -> Options pour les développeurs -> Ne pas conserver activités).");
		locales.put("de", "Bitte deaktivieren Sie die \"Aktivitäten nicht beibehalten\"-Option in den Einstellungen des Geräts (Einstellungen -> Entwickleroptionen -> Aktionen nicht speichern).");
		locales.put("ko", "장치 설정에서 “액티비티 유지 안함” 옵션을 비활성화시키세요 (설정 -> 개발자 옵션 -> 액티비티 유지 안함)");
		locales.put("zh", "请在设备设置里取消“不要保存活动”选项 （设置－＞开发商选项－＞不要保存活动）。");
		locales.put("ja", "端末の設定の「アクティビティを保持しない」オプションを無効にしてください (「設定」→「開発者向けオプション」→「アクティビティを保持しない」)。");
		locales.put("es", "Deshabilita la opción \"No mantener actividades\" en los ajustes del dispositivo (Ajustes -> Opciones del desarrollo -> Destruir actividades).");
		locales.put("it", "Disattiva l'opzione \"Non conservare le attività\" nelle impostazioni del dispositivo (Impostazioni -> Opzioni sviluppatore -> Non conservare attività).");
		locales.put("nl", "Schakel de optie 'Activiteiten niet opslaan' uit in de apparaatinstellingen (Instellingen -> Opties voor ontwikkelaars -> Activiteiten niet opslaan).");
		locales.put("br", "Desative a opção \"Não manter atividades\" nas configurações do dispositivo (Configurações -> Opções do desenvolvedor -> Não manter atividades).");
		locales.put("tr", "Cihaz ayarlarında (Ayarlar -> Geliştirici seçenekleri -> Etkinlikleri saklama) \"Etkinlikleri saklama\" seçeneğini lütfen devre dışı bırakın.");
		locales.put("he", "בטל את האפשרות \"אל תשמור פעילויות\" בהגדרות המכשיר (הגדרות > אפשרויות מפתח > אל תשמור פעילויות).");
		locales.put("ar", "الرجاء تعطيل الخيار \"عدم الاحتفاظ بالأنشطة\" في إعدادات الجهاز (الإعدادات -> خيارات المطور -> عدم الاحتفاظ بالأنشطة).");

		String keyLocale = ZSystemInfo.getLocaleStatic();
		if (!headers.containsKey(keyLocale)) keyLocale = "en";

		int doNotKeepActivities = 0;
		// The option is read from Settings.Global on API 17 and up and from Settings.System before
		// that, with 0 (off) when absent.
		if (Build.VERSION.SDK_INT >= 17) {
			doNotKeepActivities = Settings.Global.getInt(getContentResolver(),"always_finish_activities", 0);
		} else {
			doNotKeepActivities = Settings.System.getInt(getContentResolver(), "always_finish_activities", 0);
		}
		// When the option is on, leaving the app destroys this activity, and onDestroy then ends
		// the whole process.
		if (doNotKeepActivities != 0) {
			new AlertDialog.Builder(this).setTitle(headers.get(keyLocale))
					.setMessage(locales.get(keyLocale))
					.setNeutralButton("Ok", null).show();
		}
	}

	public void hideSystemUiDelayed() {
		if (hideSystemUiRunnable != null) {
			// Reapplies the flags 500 ms later; it does nothing when immersive mode was not set
			// up.
			getWindow().getDecorView().postDelayed(hideSystemUiRunnable, 500L);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished video is reported to native code through the view's event queue. Every
		// result, video or not, then goes to the view and onto the event bus.
		if (requestCode == ZVideoPlayer.PLAY_VIDEO_REQUEST) {
			this.view.queueEvent(new Runnable() {
				@Override
				public void run() {
					ZVideoActivity.nativePlaybackFinished();
				}
			});
		}
		this.view.dispatchActivityResult(requestCode, resultCode, data);
		PlatformServiceLocator.instance().getEventBus().post(new ActivityResultEvent(requestCode, resultCode, data));
	}

	@Override
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(LOG_TAG, "blood-activity");
		// Only one instance may run; a second one finishes itself right away
		if (instanceActive) {
			Logger.info(LOG_TAG, "destroing half-blood-activity");
			// initialized stays false here, so this instance's later hooks and onDestroy leave the
			// static flag and the active instance alone.
			finish();
			return;
		}
		// Runs before setContentView because the pre-API 16 path requests a window feature.
		enableImmersiveMode();
		showDoNotKeepActivitiesWarning();

		this.initialized = true;
		instanceActive = true;
		RelativeLayout layout = new RelativeLayout(this);
		// The view is created before clearIntentInterpreter runs, so the null interpreter is
		// passed to the view as well.
		this.view = createView(layout);
		clearIntentInterpreter();
		layout.addView(this.view);
		handlePushIntent(getIntent());
		setContentView(layout);
		Window window = getWindow();
		if (window != null) {
			// Keeps the screen on; the next line ties the hardware volume keys to the music
			// stream.
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		PlatformServiceLocator.instance().getEventBus().post(new ActivityCreateEvent());
	}

	@Override
	protected void onDestroy() {
		if (this.initialized) {
			// Order: clear the static flag, tear down the view and notify listeners, let the
			// framework finish, then flush saves and exit the process with status 0.
			instanceActive = false;
			Logger.info(LOG_TAG, "blood-activity destroyed");
			this.view.destroy();
			PlatformServiceLocator.instance().getEventBus().post(new ActivityDestroyEvent());
		}
		super.onDestroy();
		if (this.initialized) {
			this.view.flushSaves();
			System.runFinalization();
			System.exit(0);
		}
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search and menu key downs are swallowed. Back is only recorded here and acted on at key
		// up.
		switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_BACK:
				this.backPressed = true;
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			case KeyEvent.KEYCODE_MENU:
				this.view.queueMenuPressed();
				return true;
			case KeyEvent.KEYCODE_BACK:
				// Queues back only for a press this activity saw go down, then resets the flag for
				// the next press.
				if (this.backPressed) {
					this.backPressed = false;
					this.view.queueBackPressed();
					return true;
				}
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Push data is read before the view handles the same intent.
		handlePushIntent(intent);
		this.view.handleIntent(intent);
	}

	@Override
	public void onPause() {
		if (this.initialized) {
			((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
			this.view.onPause();
			PlatformServiceLocator.instance().getEventBus().post(new PauseEvent());
		}
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (this.initialized) {
			this.view.onIdle();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (!state.isEmpty()) {
			this.view.restoreNativeState(state);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.initialized) {
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			this.view.onResume();
			PlatformServiceLocator.instance().getEventBus().post(new ResumeEvent());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the view's native state is written into the bundle that onRestoreInstanceState
		// later checks and reads.
		this.view.saveNativeState(outState);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the system search UI from opening.
		return false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each reading goes to the view together with the display rotation, one of the
		// Surface.ROTATION_* constants.
		this.view.handleSensorChanged(event, getWindowManager().getDefaultDisplay().getRotation());
	}


	@Override
	public void onStart() {
		super.onStart();
		if (this.initialized) {
			this.view.startServices();
			PlatformServiceLocator.instance().getEventBus().post(new StartEvent());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (this.initialized) {
			this.view.stopServices();
			PlatformServiceLocator.instance().getEventBus().post(new StopEvent());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When focus returns, for example after the warning dialog closes, the hidden-bar flags
		// are applied again.
		if (hasFocus &&
				hideSystemUiRunnable != null) {
			hideSystemUiRunnable.run();
		}
	}

	/**
	 * Stored for handlePushIntent and forwarded to the view once it exists; passing null clears
	 * both.
	 */
	public void setIntentInterpreter(IntentInterpreter interpreter) {
		this.intentInterpreter = interpreter;
		if (this.view != null) {
			this.view.setIntentInterpreter(interpreter);
		}
	}
}

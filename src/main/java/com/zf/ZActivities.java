/*
 * Wraps a ZActivity to give native code platform features: URL opening with routing to the
 * Facebook, Twitter and Viber apps, sharing, mail, launching apps and activities, vibration,
 * preferences, full-screen mode and alert popups. Work that touches the UI is posted with
 * runOnUiThread, while popup results go back to native code through runnables queued on
 * activity.view. Popups register showListener and dismissListener so the shared dialogs set knows
 * which are open when hideAllPopups runs. Text entry in the input popup passes through
 * shouldChangeText, which blocks the UI thread on mCondition until the native check queued on
 * activity.view has answered.
 */
package com.zf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zf.util.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZActivities
{

  /** Key for passing to activities. Represents assertion text. */
  public static final String ASSERTION_TEXT = "ASSERTION_TEXT";
  /** Value for passing to popups. Popup will be normal. */
  public final static int POPUP_NORMAL = 0;
  /** Value for passing to popups. Popup will be uncancelable. */
  public final static int POPUP_UNCANCELABLE = 1;
  /** Value for passing to popups. Popup will be used for phone input. */
  public final static int POPUP_PHONE_INPUT = 2;
  /** Value for passing to popups. Popup will be used for email input. */
  public final static int POPUP_EMAIL_INPUT = 3;

  /**
   * getFacebookUrl appends a page id to one of three prefixes: this one when the Facebook app's
   * version code is 3002850 or higher, the page form for lower versions, and the web form when the
   * app is not installed.
   */
  private static final String FB_MOBILE_NEW_URL = "fb://facewebmodal/f?href=https://www.facebook.com/";

  private static final String FB_MOBILE_OLD_URL = "fb://page/";

  private static final String FB_WEB_URL = "https://www.facebook.com/";

  private static final String TAG = ZActivities.class.getSimpleName();

  /**
   * Used when the com.twitter.android package is installed; otherwise the web URL is used.
   */
  private static final String TWITTER_MOBILE_URL = "twitter://user?screen_name=";

  private static final String TWITTER_WEB_URL = "https://www.twitter.com/";

  /**
   * Activity class used for showing videos.
   */
  public static final Class<?> VIDEO_ACTIVITY = ZVideoActivity.class;

  /**
   * Result slot filled by the runnable queued in shouldChangeText and read after mCondition opens;
   * it is reset to false before each check.
   */
  private boolean textAccepted = false;

  /**
   * Null until the first showTextInputPopup run creates it, which happens before the filter that
   * calls shouldChangeText is attached.
   */
  private ConditionVariable mCondition = null;

  /**
   * Backed by a ConcurrentHashMap, so the show and dismiss listeners and hideAllPopups can change
   * it without extra locking.
   */
  private Set<AlertDialog> dialogs = Collections
      .newSetFromMap( new ConcurrentHashMap<AlertDialog, Boolean>() );

  protected ZActivity activity;

  /**
   * Removes the dialog from the tracked set; on API 19 and above it also asks the activity to hide
   * the system UI again.
   */
  DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
  {
    public void onDismiss( DialogInterface dialog )
    {
      dialogs.remove( (AlertDialog) dialog );
      if ( Build.VERSION.SDK_INT >= 19 )
        activity.hideSystemUiDelayed();
    }
  };

  /**
   * Only dialogs that get this listener are tracked, so dialogs built without it, such as the one
   * in showAssert, are not closed by hideAllPopups.
   */
  DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener()
  {
    public void onShow( DialogInterface dialog )
    {
      dialogs.add( (AlertDialog) dialog );
    }
  };

  private final String OPENURL_TAG = "OPENURL";

  private final Pattern facebookPattern = Pattern
      .compile( "(?:https?://)?(?:www\\.)?facebook\\.com/(?:(?:\\w)*#!/)?(?:pages/)?(?:[\\w\\-]*/)*([\\w\\-\\.]*)" );

  /**
   * The captured id is not read: a match only keeps openUrl from treating the URL as another
   * site's link.
   */
  private final Pattern youtubePattern = Pattern
      .compile( "(?:https?://)?(?:youtu\\.be/|(?:www\\.)?youtube\\.com/watch(?:\\.php)?\\?.*v=)([a-zA-Z0-9\\-_]+)" );

  private final Pattern viberPattern = Pattern.compile( "(viber?)://.*" );

  private final Pattern twitterPattern = Pattern
      .compile( "(?:https?://)?(?:www\\.)?twitter\\.com/(?:@|#!/)?([\\w\\-_]*)(?:/)?([\\w\\-_]*)?");

  private final String intentPrefix = "intent://";
  
  /**
   * The owner must be a ZActivity, or this cast throws ClassCastException.
   */
  public ZActivities( Activity owner )
  {
    activity = (ZActivity) owner;
  }

  private String getFacebookUrl( String page_id )
  {
    String url = "";

    // getPackageVersion returns -1 when the package is missing, which selects the web URL.
    int facebookVersion = getPackageVersion( "com.facebook.katana" );

    if ( facebookVersion < 0 )
    {
      Logger.debug( TAG, "FB App not found" );

      url = FB_WEB_URL + page_id;
    }
    else if ( facebookVersion >= 3002850 )
    {
      Logger.debug( TAG, "Found new version of FB App" );

      url = FB_MOBILE_NEW_URL + page_id;
    }
    else
    {
      Logger.debug( TAG, "Found old version of FB App" );

      url = FB_MOBILE_OLD_URL + page_id;
    }

    return url;
  }

  public static SharedPreferences getSharedPreferences( Activity activity,
      String fileName, int mode )
  {
    return activity.getSharedPreferences( fileName, mode );
  }

  private String getTwitterUrl( String screenName )
  {
    String url = "";

    PackageManager packageManager = activity.getPackageManager();

    // Installation is detected only by whether getPackageInfo throws NameNotFoundException.
    try
    {
      packageManager.getPackageInfo( "com.twitter.android", 0 );

      Logger.debug( TAG, "Found Twitter App" );

      url = TWITTER_MOBILE_URL + screenName;
    }
    catch ( PackageManager.NameNotFoundException e )
    {
      Logger.debug( TAG, "Twitter App not found" );

      url = TWITTER_WEB_URL + screenName;
    }

    return url;
  }

  /**
   * On API 16 and above, returns a runnable that reapplies the full-screen flags and runs it once
   * straight away; below that it sets the legacy window flags and returns null. The legacy path
   * calls requestWindowFeature, which Android only accepts before content is added, so on those
   * versions this must run before setContentView.
   */
  @SuppressLint( { "InlinedApi", "NewApi" } )
  @SuppressWarnings( "deprecation" )
  public static Runnable makeFullScreen( final Activity activity )
  {
    Runnable restoreFSMode = null;
    
    if ( Build.VERSION.SDK_INT >= 16 )
    {
      int flags;

      // The flags are ORed onto the current visibility, so flags already set on the decor view are
      // kept.
      flags = activity.getWindow().getDecorView()
          .getSystemUiVisibility()
          | View.SYSTEM_UI_FLAG_FULLSCREEN;

      if ( Build.VERSION.SDK_INT >= 19 )
      {
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

      }

      // A final copy is needed so the anonymous runnable can capture the computed flags.
      final int fullScreenFlags = flags;
      
      restoreFSMode = new Runnable()
      {

        @Override
        @SuppressLint( "NewApi" )
        public void run()
        {
          activity.getWindow().getDecorView()
          .setSystemUiVisibility( fullScreenFlags );
        }
      };
      
      restoreFSMode.run();
    }
    else
    {
      activity.requestWindowFeature( Window.FEATURE_NO_TITLE );

      activity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
    }
    
    // we also need to restore FS mode after user exit from it.
    if ( Build.VERSION.SDK_INT >= 11 )
    {
      // Null on API 11 to 15, where the listener below is installed but never does anything.
      final Runnable restoreFSModeCopy = restoreFSMode;
      
      activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener( 
        new View.OnSystemUiVisibilityChangeListener()
        {
          @Override
          public void onSystemUiVisibilityChange( int visibility )
          {
              // Re-apply full screen once the system UI becomes visible again.
              if ( visibility == View.VISIBLE && restoreFSModeCopy != null )
              {
                restoreFSModeCopy.run();
              }
          }
        }
      );
    }

    return restoreFSMode;
  }

  /**
   * Theme by API level: below 11 the default builder, 11 to 13 Holo dark, 14 and above
   * device-default dark.
   */
  @SuppressLint( "NewApi" )
  public static android.app.AlertDialog.Builder newAlertDialogBuilder(
      Context context )
  {
    if ( Build.VERSION.SDK_INT < 11 )
    {
      return new AlertDialog.Builder( context );
    }
    else if ( Build.VERSION.SDK_INT >= 14 )
    {
      return new AlertDialog.Builder( context, AlertDialog.THEME_DEVICE_DEFAULT_DARK );
    }
    else
    {
      return new AlertDialog.Builder( context, AlertDialog.THEME_HOLO_DARK );
    }
  }

  public void disableVibrator()
  {
    Vibrator vibrator = (Vibrator) activity
        .getSystemService( Context.VIBRATOR_SERVICE );
    
    vibrator.cancel();
  }

  public void enableVibrator()
  {
    Vibrator vibrator = (Vibrator) activity
        .getSystemService( Context.VIBRATOR_SERVICE );
    
    // Integer.MAX_VALUE milliseconds is about 24.8 days, so the vibration runs until
    // disableVibrator cancels it.
    vibrator.vibrate( Integer.MAX_VALUE );
  }

  public void exit()
  {
    activity.finish();
  }

  public int getPackageVersion( String packageId )
  {
    // -1 is returned when the package is not installed, since NameNotFoundException is swallowed.
    int pver = -1;

    try
    {
      PackageInfo pinfo = activity.getPackageManager().getPackageInfo(
          packageId, 0 );

      pver = pinfo.versionCode;
    }
    catch ( android.content.pm.PackageManager.NameNotFoundException e )
    {

    }

    return pver;
  }

  public SharedPreferences getSharedPreferences( String name, int mode )
  {
    return activity.getSharedPreferences( name, mode );
  }

  public void hideAllPopups()
  {
    // Works on a snapshot and clears the set first, so the dismissListener callbacks that remove
    // entries do not touch the set being looped over.
    Set<AlertDialog> openDialogs = new HashSet<AlertDialog>();

    openDialogs.addAll( dialogs );

    dialogs.clear();

    for ( AlertDialog dialog : openDialogs )
    {
      dialog.dismiss();
    }
  }

  /**
   * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY; openUrl checks
   * this before startActivity.
   */
  public boolean isCallable( Intent intent )
  {
    List<ResolveInfo> list = activity.getPackageManager()
        .queryIntentActivities( intent,

        PackageManager.MATCH_DEFAULT_ONLY );

    return list.size() > 0;
  }

  /**
   * Compares full process names for equality; any exception while querying the process list yields
   * false.
   */
  public boolean isRunning( String processName )
  {
    try
    {
      ActivityManager am = (ActivityManager) activity
          .getSystemService( Context.ACTIVITY_SERVICE );

      List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();

      for ( int i = 0; i < processes.size(); i++ )
      {
        RunningAppProcessInfo info = processes.get( i );

        if ( info.processName.equals( processName ) )
        {
          return true;
        }
      }

      return false;
    }
    catch ( Exception e )
    {
    }

    return false;
  }

  /**
   * Returns true as soon as the start is posted to the UI thread; an ActivityNotFoundException
   * raised there is only printed and does not change the result.
   */
  public boolean launchApp( String packageName )
  {
    final Intent launchIntent = activity.getPackageManager()
        .getLaunchIntentForPackage( packageName );

    if ( launchIntent == null )
    {
      return false;
    }
    else
    {
      activity.runOnUiThread( new Runnable()
      {
        public void run()
        {
          try
          {
            activity.startActivity( launchIntent );
          }
          catch ( ActivityNotFoundException e )
          {
            e.printStackTrace();
          }
        }
      } );

      return true;
    }
  }

  native boolean nativeShouldChangeText( String currentText, String text,

  int begin, int end );

  public void openMailComposer( String to, String subject )
  {
    try
    {
      // A mailto SENDTO intent wrapped in a chooser; any failure is printed and logged with the
      // recipient and subject.
      Intent emailIntent = new Intent( Intent.ACTION_SENDTO, Uri.fromParts(
          "mailto", to, null ) );
      
      emailIntent.putExtra( Intent.EXTRA_SUBJECT, subject );
      
      activity.startActivity( Intent.createChooser( emailIntent, null ) );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      Logger.info( OPENURL_TAG, "openMailComposer failure: " + to + ", "
          + subject );
    }
  }

  /**
   * Opens the given URL, preferring the Facebook, Viber and Twitter apps
   * for their links and parsing "intent://" URLs into an intent.
   * @param urlStr
   *    URL to open.
   */
  public void openUrl( String urlStr )
  {
    try
    {
      Matcher facebookMatcher = facebookPattern.matcher( urlStr );

      Matcher youtubeMatcher = youtubePattern.matcher( urlStr );

      Matcher viberMatcher = viberPattern.matcher( urlStr );
      
      Matcher twitterMatcher = twitterPattern.matcher( urlStr );
      
      Intent intent = null;

      Logger.debug( TAG, "Trying to open URL: " + urlStr );

      if ( facebookMatcher.find() )
      {
        intent = new Intent( Intent.ACTION_VIEW );

        // Group 1, the page segment, becomes the page id for the app-specific URL.
        intent.setData( Uri.parse( getFacebookUrl( facebookMatcher.group( 1 ) ) ) );
      }
      else if ( youtubeMatcher.find() )
      {
        // let's just open it by high-level URL and let the system decide
        // which app handles it
      }
      else if ( viberMatcher.find() )
      {
        intent = new Intent( Intent.ACTION_VIEW, Uri.parse( urlStr ) );

        intent.addCategory( Intent.CATEGORY_BROWSABLE );

        // FLAG_ACTIVITY_NEW_TASK lets the Viber handler start as a new task.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
      }
      else if ( twitterMatcher.find() )
      {
        intent = new Intent( Intent.ACTION_VIEW );
        
        intent.setData( Uri.parse( getTwitterUrl( twitterMatcher.group( 1 ) ) ) );
      }
      else if ( urlStr.startsWith( intentPrefix ) )
      {
        // try to parse URL to construct intent
        intent = new Intent();
        
        int questionIndex = urlStr.indexOf('?');
        
        String action = urlStr.substring( intentPrefix.length(), questionIndex );
        
        intent.setAction( action );
        
        String[] params = urlStr.substring( questionIndex + 1 ).split("&");
        
        for ( String param : params )
        {
          String[] keyValue = param.split("=");
          
          // Parameters without exactly one '=' are skipped, such as "flag" or "a=b=c"; all values
          // are stored as strings.
          if ( keyValue.length == 2 )
          {
            intent.putExtra( keyValue[0], keyValue[1] );
          }
        }
      }

      // Reached for YouTube links and for URLs that match no branch.
      if ( intent == null )
      {
        // just open in browser
        intent = new Intent( Intent.ACTION_VIEW, Uri.parse( urlStr ) );
      }

      // Unresolvable intents are logged instead of started, which avoids an
      // ActivityNotFoundException.
      if ( isCallable( intent ) )
      {
        activity.startActivity( intent );
      }
      else
      {
        Logger.info( OPENURL_TAG, "Url " + urlStr + " is not callable" );
      }

    }
    catch ( Exception e )
    {
      e.printStackTrace();
      Logger.info( OPENURL_TAG, "Exception: " + urlStr );
    }
  }
  
  public void setOrientation( int orientation )
  {
    activity.setRequestedOrientation( orientation );
  }
  
  /**
   * Opens a chooser to share text and an optional JPEG image.
   */
  public void share( String description, String subject, String content, String filePath )
  {
    Intent sendIntent = new Intent();
    
    sendIntent.setAction( Intent.ACTION_SEND );
    sendIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
    sendIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_DOCUMENT );
    sendIntent.addFlags( Intent.FLAG_ACTIVITY_FORWARD_RESULT );
    sendIntent.addFlags( Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP );
    sendIntent.setType( "text/plain" );
    
    if ( subject != null )
    {
      sendIntent.putExtra( Intent.EXTRA_SUBJECT, subject );
    }
    
    if ( content != null )
    {
      sendIntent.putExtra( Intent.EXTRA_TEXT, content );
    }
    
    if ( filePath != null )
    {
      sendIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "file:///" + filePath ) );
      sendIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION ); 
      sendIntent.setType( "image/jpeg" );
    }
    
    activity.startActivity( Intent.createChooser( sendIntent, description ) );
  }

  /**
   * Blocks the caller until the native check queued on activity.view has run and opened
   * mCondition. Calling it from the thread that serves that queue would block the thread before
   * the queued check could run.
   */
  public boolean shouldChangeText( final String currentText, final String text,
      
      final int begin, final int length )
  {
    textAccepted = false;
    // Closing before queueing makes block() wait for this check's open() rather than return early
    // because an earlier check left the condition open.
    mCondition.close();

    activity.view.queueEvent( new Runnable()
    {
      public void run()
      {
        textAccepted = nativeShouldChangeText( currentText, text, begin, length );
        mCondition.open();
      }
    } );

    mCondition.block();

    return textAccepted;
  }

  public void showAssert( final String str )
  {
    // Built with a plain builder and no tracking listeners, so hideAllPopups leaves this dialog
    // open.
    activity.runOnUiThread( new Runnable()
    {
      public void run()
      {
        new AlertDialog.Builder( activity ).setCancelable( true )
            .setTitle( "Assertion Failed!" ).setMessage( str )
            .setPositiveButton( "Ok", null ).create().show();
      }
    } );
  }

  public void showOKCancelPopup( final String title, final String msg,
      final String okLabel, final String cancelLabel )
  {
    // OK reports true to systemOKCancelPopupFinished; the Cancel button and a back-press or
    // outside-touch cancel both report false, and each result is queued on activity.view.
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        android.app.AlertDialog.Builder builder = ZActivities
            .newAlertDialogBuilder( activity );

        builder.setTitle( title );
        builder.setMessage( msg );
        builder.setPositiveButton( okLabel, new OnClickListener()
        {
          public void onClick( DialogInterface dialog, int which )
          {
            activity.view.queueEvent( new Runnable()
            {
              public void run()
              {
                systemOKCancelPopupFinished( true );
              }
            } );
          }
        } );
        builder.setNegativeButton( cancelLabel, new OnClickListener()
        {

          public void onClick( DialogInterface dialog, int which )
          {
            activity.view.queueEvent( new Runnable()
            {
              public void run()
              {
                systemOKCancelPopupFinished( false );
              }
            } );
          }
        } );
        builder.setOnCancelListener( new OnCancelListener()
        {
          public void onCancel( DialogInterface dialog )
          {
            activity.view.queueEvent( new Runnable()
            {
              public void run()
              {
                systemOKCancelPopupFinished( false );
              }
            } );
          }
        } );

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener( showListener );
        dialog.setOnDismissListener( dismissListener );
        dialog.show();
      }
    };

    activity.runOnUiThread( runnable );
  }

  public void showPopup( final String title, final String msg)
  {
    activity.runOnUiThread( new Runnable()
    {
      public void run()
      {
        android.app.AlertDialog.Builder builder = ZActivities
            .newAlertDialogBuilder( activity );

        builder.setTitle( title );
        builder.setMessage( msg );
        // The single neutral button reports true through the same native callback that the
        // OK/Cancel popup uses; a cancel reports false.
        builder.setNeutralButton( "OK", new OnClickListener()
        {
          public void onClick( DialogInterface dialog, int which )
          {
            activity.view.queueEvent( new Runnable()
            {
              public void run()
              {
                systemOKCancelPopupFinished( true );
              }
            } );
          }
        } );
        builder.setOnCancelListener( new OnCancelListener()
        {
          public void onCancel( DialogInterface dialog )
          {
            activity.view.queueEvent( new Runnable()
            {
              public void run()
              {
                systemOKCancelPopupFinished( false );
              }
            } );
          }
        } );

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener( showListener );
        dialog.setOnDismissListener( dismissListener );

        dialog.show();
      }
    } );
  }
  
  
  /**
   * Open standard Android dialog with a single-line text input,
   * OK and optional Cancel buttons. After a button is pressed, the
   * matching native method is invoked.
   * @param title
   *    Popup title.
   * @param hint
   *    Hint shown in the input field, may be null.
   * @param description
   *    Message text, shown if not null or empty.
   * @param type
   *    Type of popup. See POPUP_NORMAL, POPUP_UNCANCELABLE,
   *    POPUP_PHONE_INPUT and POPUP_EMAIL_INPUT.
   * @param okBtnText
   *    OK button text. If null, "Ok" is used.
   * @param cancelBtnText
   *    Cancel button text. If null, no Cancel button is shown.
   */
  public void showTextInputPopup( final String title, final String hint, final String description, 
      final int type, final String okBtnText, final String cancelBtnText)
  {
    Runnable runPopup = new Runnable()
    {
      public void run()
      {
        android.app.AlertDialog.Builder builder = newAlertDialogBuilder(activity);
        
        builder.setTitle(title);

        if (description != null && !description.isEmpty())
        {
          builder.setMessage(description);
        }
        
        final EditText text = new EditText(activity);
        
        if (hint != null)
        {
          text.setHint(hint);
        }
        
        // POPUP_NORMAL and POPUP_UNCANCELABLE fall to the default plain-text input type.
        switch (type)
        {
        case POPUP_PHONE_INPUT:
          text.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
          break;
        case POPUP_EMAIL_INPUT:
          text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
          break;
        default:
          text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        
        text.setImeOptions( EditorInfo.IME_FLAG_NO_EXTRACT_UI );
        text.setMaxLines(1);
        builder.setView(text);
        
        // With cancel disabled, back and outside touches do nothing, so onCancel never fires and
        // only the buttons close the dialog.
        if (type == POPUP_UNCANCELABLE)
        {
          builder.setCancelable(false);
        }
        
        if (mCondition == null)
        {
          mCondition = new ConditionVariable();
        }

        // Each edit is sent to the native check; returning null accepts it, and returning the
        // replaced span of dest rejects it. For example, typing "c" after "ab" gives dest "ab"
        // with dstart = dend = 2; a rejection returns "" so nothing is inserted.
        text.setFilters( new InputFilter[] {
            new InputFilter()
            {
              @Override
              public CharSequence filter( CharSequence src, int start, int end, Spanned dest, int dstart, int dend )
              {
                CharSequence current = src.subSequence(start, end);
                
                // The native check receives the replaced length, dend - dstart, rather than an end
                // index.
                boolean changeAllowed = shouldChangeText(dest.toString(), current.toString(), dstart, dend - dstart);
                
                if (!changeAllowed)
                {
                  return dest.subSequence(dstart, dend);
                }
                
                return null;
              }
            }
        });
        
        builder.setPositiveButton(okBtnText == null ? "Ok" : okBtnText, new OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                // The text is read on the UI thread and passed as a final copy, so the queued
                // runnable does not touch the EditText.
                final String input = text.getText().toString();
                
                Logger.info("ZActivities", input);
                
                activity.view.queueEvent( new Runnable()
                {
                  public void run()
                  {
                    systemTextPopupFinished(input);
                  }
                });
              }
            }
        );
        
        if (cancelBtnText != null)
        {
          // The Cancel button is added only when a label is given; it reports through
          // systemTextPopupCancelled, which is separate from the systemPopupCanceled call made on
          // a back-press or outside-touch cancel.
          builder.setNegativeButton( cancelBtnText, new OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              activity.view.queueEvent( new Runnable()
              {
                public void run()
                {
                  systemTextPopupCancelled();
                }
              });
            }
          });
        }

        builder.setOnCancelListener( new OnCancelListener()
        {
          public void onCancel( DialogInterface dialog )
          {
            Logger.info("ZActivities", "OnCancel");
            activity.view.queueEvent( new Runnable()
            {
              public void run()
              {
                systemPopupCanceled();
              }
            });
          }
        });

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);

        dialog.show();
      }
    };

    activity.runOnUiThread(runPopup);
  }

  public void start( final Class<?> activityClass )
  {
    // Posted to the UI thread; any failure to start the activity is printed rather than thrown.
    activity.runOnUiThread( new Runnable()
    {
      public void run()
      {
        try
        {
          activity.startActivity( new Intent( activity, activityClass ) );
        }
        catch ( Exception e )
        {
          e.printStackTrace();
        }
      }
    } );
  }

  public void startBrightcove()
  {

  }

  /**
   * Every call site in this class invokes these native callbacks from runnables queued on
   * activity.view.
   */
  native void systemOKCancelPopupFinished( boolean ok );

  native void systemPopupCanceled();

  native void systemTextPopupCancelled();

  native void systemTextPopupFinished( String text );
}

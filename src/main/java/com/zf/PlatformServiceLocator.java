/*
 * Holds app-wide references in one eagerly created instance reached through instance(): the
 * current activity, the application context, the GL surface view, the main layout and one event
 * bus. Setters store each reference once its platform object exists, so the getters may return
 * null until then. The GL surface view also serves as the worker thread: runnables go onto its
 * queue only after setGLSurfaceView has been given a non-null view.
 */
package com.zf;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Platform services
 */

public class PlatformServiceLocator
{

private static final PlatformServiceLocator m_instance = new PlatformServiceLocator();

private static final String TAG = "PlatformServiceLocator";

public static PlatformServiceLocator instance()
{
  return m_instance;
}

/**
 * Current activity, that may be changed in runtime, 
 * may be nullable.
 */
private Activity m_activity = null;

/**
 * Built so that posting an event with no subscriber neither logs a message nor posts a
 * NoSubscriberEvent; such events are simply dropped.
 */
private final EventBus m_eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

private Context m_globalContext = null;

/**
 * Surface view whose thread runs the queued worker tasks.
 * May be nullable.
 */
private GLSurfaceView m_glView = null;

private RelativeLayout m_mainLayout = null;

private PlatformServiceLocator()
{
}

public Activity getActivity()
{
  return m_activity;
}

public EventBus getEventBus()
{
  return m_eventBus;
}

public GLSurfaceView getGLSurfaceView()
{
  return m_glView;
}

public Context getGlobalContext()
{
  return m_globalContext;
}

public RelativeLayout getMainViewLayout()
{
  return m_mainLayout;
}

public boolean isWorkerThreadReady()
{
  return ( m_glView != null );
}

public void runOnWorkerThread( Runnable runnable )
{
  // The runnable is discarded, not deferred, when no view is set yet.
  if ( !isWorkerThreadReady() ) 
  {
    Log.e( TAG, "Worker thread is not ready." );
  } 
  else
  {
    m_glView.queueEvent( runnable );
  }
}

public void setActivity( Activity activity )
{
  m_activity = activity;
  // Only the first activity with no context set fills in the global context, using its application
  // context; later activities leave it unchanged.
  if ( m_globalContext == null )
  {
    setGlobalContext( m_activity.getApplicationContext() );
  }
}

public void setGLSurfaceView( GLSurfaceView glView )
{
  m_glView = glView;
}

public void setGlobalContext( Context context )
{
  m_globalContext = context;
}

public void setMainViewLayout( RelativeLayout layout )
{
  m_mainLayout = layout;
}

}

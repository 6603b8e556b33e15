/*
 * Shows a three-button review prompt on the UI thread and reports the user's choice to native code
 * on the view's GL thread through queueEvent. Yes reports pressedYes and then pressedDontAsk, No
 * reports pressedDontAsk, and both Remind Me Later and cancelling the dialog report
 * pressedRemindMeLater. When the dialog appears, its window is widened if it is narrower than the
 * positive button's right edge plus padding.
 */
package com.zf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class ZReviewRequest
{
    /**
     * Used only to queue the native callbacks onto the view's rendering thread.
     */
    private GLSurfaceView view;
    private Activity activity;

    public ZReviewRequest(Activity pActivity, GLSurfaceView pView){
        this.activity = pActivity;
        this.view = pView;
    }

    public void showReviewRequest(final String title, final String question, final String remindMeLaterAnswer, final String yesAnswer, final String noAnswer)
    {
        // The dialog is built and shown on the UI thread, since this method may be called from
        // another thread, such as the GL thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog alertDialog =
                        ZActivities.newAlertDialogBuilder(activity)
                                .setTitle(title)
                                .setMessage(question)
                                .setPositiveButton(yesAnswer, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // queueEvent runs the native calls on the GL thread, the
                                        // same thread that runs ZRenderer's per-frame native
                                        // calls.
                                        view.queueEvent(new Runnable(){
                                            public void run() {
                                                // Both callbacks run in this order within the one
                                                // queued event.
                                                pressedYes();
                                                pressedDontAsk();
                                            }
                                        });
                                    }
                                })
                                .setNeutralButton(remindMeLaterAnswer, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        view.queueEvent(new Runnable(){
                                            public void run() {
                                                pressedRemindMeLater();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(noAnswer, new DialogInterface.OnClickListener()
                                {

                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        view.queueEvent(new Runnable(){
                                            public void run() {
                                                pressedDontAsk();
                                            }
                                        });
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener()
                                {
                                    // Dismissing without pressing a button, for example with back,
                                    // is reported the same as Remind Me Later.
                                    public void onCancel(DialogInterface dialog)
                                    {
                                        view.queueEvent(new Runnable(){
                                            public void run() {
                                                pressedRemindMeLater();
                                            }
                                        });
                                    }
                                })
                                .create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    public void onShow(DialogInterface dialog)
                    {
                        AlertDialog aDialog = (AlertDialog) dialog;
                        View decor = aDialog.getWindow().getDecorView();
                        int decorWidth = decor.getWidth();
                        Button button = aDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        int buttonPadding = button.getPaddingRight();
                        // Required width is the button's right edge, plus its right padding, plus
                        // the decor's left and right padding. Right edge 400, button padding 10
                        // and decor padding 16 on each side give 442; a 420-wide decor is then
                        // widened to 442 while the height stays wrap-content.
                        int buttonWidth = button.getRight() + buttonPadding + decor.getPaddingLeft();
                        int requiredWidth = buttonWidth + decor.getPaddingRight();
                        if (decorWidth < requiredWidth)
                        {
                            aDialog.getWindow().setLayout(requiredWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    }
                });
                alertDialog.show();
            }

        });
    }

    /**
     * Native callbacks, invoked only through queueEvent on the GL thread.
     */
    private native void pressedYes();
    private native void pressedDontAsk();
    private native void pressedRemindMeLater();
}

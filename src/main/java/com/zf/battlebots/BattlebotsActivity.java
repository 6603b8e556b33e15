/*
 * Passes deep links with the bbattlesm scheme to native handleMigrationUrl, both for the intent
 * that started the activity and for later intents, and supplies a BattlebotsView as its view.
 */
package com.zf.battlebots;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zf.ZActivity;
import com.zf.ZView;

public class BattlebotsActivity extends ZActivity {

    native void handleMigrationUrl(final String path);

    /**
     * Intents with no data or with another scheme are ignored; the native call is queued through
     * view.queueEvent and is not made on the caller's thread.
     */
    private void handlePushIntent(final Intent intent) {
        final Uri uri = intent.getData();
        if (uri != null && "bbattlesm".equals(uri.getScheme())) {
            final String url = uri.toString();
            view.queueEvent(new Runnable() {
                @Override public void run() {
                    handleMigrationUrl(url);
                }
            });
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePushIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        handlePushIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected ZView createView(RelativeLayout parentLayout) {
        return new BattlebotsView(this, parentLayout);
    }
}

/*
 * Posts a formatted events body to a URL on an AsyncTask worker thread and hands the outcome,
 * together with the event list, to an optional listener on the UI thread. execute takes three
 * arguments in order: the body string, the URL string and the ArrayList of events. Success means
 * the server answered HTTP 200; any exception yields false.
 */
package com.supersonic.events;

import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EventsSender extends AsyncTask
{
    /**
     * Fifteen seconds, applied to both connecting and reading.
     */
    private final int timeoutMs = 1000 * 15;
    private final String requestMethod = "POST";
    private final String charset = "UTF-8";
    private final String contentTypeHeaderName = "Content-Type";
    private final String contentTypeValue = "application/json";

    private EventsSenderListener listener;

    private ArrayList events;

    public EventsSender()
    {
    }

    public EventsSender(EventsSenderListener senderListener)
    {
        listener = senderListener;
    }

    protected Boolean sendEvents(Object... args)
    {
        Boolean success = false;
        HttpURLConnection con = null;

        try
        {
            URL url = new URL((String) args[1]);

            // Kept so notifyResult can return the same list to the listener with the result.
            events = (ArrayList) args[2];

            // make http connection
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(timeoutMs);
            con.setConnectTimeout(timeoutMs);
            con.setRequestMethod(requestMethod);
            con.setRequestProperty(contentTypeHeaderName, contentTypeValue);
            con.setDoInput(true);
            con.setDoOutput(true);

            OutputStream os = con.getOutputStream();
            BufferedWriter writer;
            // The body is written as UTF-8, and the response code is read only after the output
            // stream has been closed.
            writer = new BufferedWriter(new OutputStreamWriter(os, charset));
            writer.write((String) args[0]);
            writer.flush();
            writer.close();
            os.close();

            int responseCode = con.getResponseCode();
            con.disconnect();
            // Only 200 counts; any other status, including other 2xx codes, is reported as a
            // failure.
            success = responseCode == HttpURLConnection.HTTP_OK;

        }
        catch (Exception e)
        {
            success = false;
        }
        finally
        {
            // Also releases the streams and connection that a failure left open.
            if (con != null) con.disconnect();
        }

        return success;
    }

    protected void notifyResult(Boolean success)
    {
        // With no listener, as with the no-argument constructor, the result is dropped.
        if(listener != null) listener.onEventsSenderResult(events, success);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // Runs on the worker thread; onPostExecute then delivers the Boolean result on the UI
        // thread.
        return sendEvents(params);
    }

    @Override
    protected void onPostExecute(Object success)
    {
        notifyResult((Boolean) success);
    }
}

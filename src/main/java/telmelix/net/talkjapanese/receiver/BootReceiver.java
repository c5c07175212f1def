/*
 * Starts MainService whenever any broadcast reaches this receiver, then logs a debug line after
 * the start request.
 */
package telmelix.net.talkjapanese.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import telmelix.net.talkjapanese.MainService;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception from starting the service is caught and printed, so onReceive never
        // throws.
        try
        {
            Intent serviceintent = new Intent(context, MainService.class);
            context.startService(serviceintent);

            Log.d("TEST", "BOOTRECEIVER ");
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

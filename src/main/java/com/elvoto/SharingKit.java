/*
 * Lets the user share a verse from an Activity through a three-button dialog. "Others" joins
 * message, description and caption into one string and passes it to sendViaIntent, which opens a
 * chooser for a plain-text ACTION_SEND. "Facebook" starts FbShareActivity with description and
 * caption as extras, and "Nothing" only closes the dialog. sendViaIntent asks
 * Utils.isIntentAvailable first and shows a toast when that check fails.
 */
package com.elvoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.melvolio.quransomali.FbShareActivity;
import com.melvolio.quransomali.R;

public class SharingKit {

    private Activity context;

    public SharingKit(Activity activity) {
        this.context = activity;
    }

    public void showAlertForSharing(final String message, final String description, final String caption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share");
        System.out.println("message in share " + message);
        builder.setMessage("Do you want to share this verse?");
        builder.setNeutralButton("Others", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The parts are joined with no separators, so any spacing must already be inside
                // the strings.
                sendViaIntent(context, message + description + caption);
            }
        });
        builder.setPositiveButton("Facebook", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Only description and caption are passed on this path, and message is not.
                Intent i = new Intent(context, FbShareActivity.class);
                i.putExtra("description", description);
                i.putExtra("caption", caption);
                context.startActivity(i);


            }
        });
        builder.setNegativeButton("Nothing",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog shareDialog = builder.create();
        shareDialog.show();
    }

    public void sendViaIntent(Activity activity, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // Starting an ACTION_SEND intent that no app can handle throws ActivityNotFoundException,
        // which this check avoids.
        if (Utils.isIntentAvailable(activity, intent)) {
            activity.startActivity(Intent.createChooser(intent, context.getResources().getString(
                    R.string.share_this_ayah)));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Toast.makeText(activity, "No action to perform share.",
                        Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(activity, "No action to perform share.",
                        Toast.LENGTH_SHORT).show();
        }
    }
}

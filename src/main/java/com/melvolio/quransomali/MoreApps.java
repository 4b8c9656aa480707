package com.melvolio.quransomali;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elvoto.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * The daily promotion of the publisher's apps that MainActivity schedules.
 */
public class MoreApps {

    /**
     * Offers one of the listed apps that is not installed, picked at random, and opens its store
     * page on consent. Shows nothing when every listed app is installed.
     */
    public static void dialogShowRandomApps(final Context context, String[] packages) {
        ArrayList<String> missing = new ArrayList<>();
        for (String pkg : packages) {
            if (!Utils.isAppInstalled(context, pkg)) {
                missing.add(pkg);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        final String pkg = missing.get(new Random().nextInt(missing.size()));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.more_apps_title);
        builder.setMessage(R.string.more_apps_message);
        builder.setPositiveButton(R.string.more_apps_install, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    Utils.loadSiteURL(context, "market://details?id=" + pkg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showAlertDialog(context, context.getResources().getString(R.string.install_playstore));
                }
            }
        });
        builder.setNegativeButton(R.string.more_apps_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}

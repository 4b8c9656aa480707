package com.melvolio.quransomali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elvoto.Utils;

/**
 * SharingKit's Facebook choice: hands the extras "description" and "caption" to the Facebook app
 * with a send intent, or says that the app is missing, and finishes.
 */
public class FbShareActivity extends Activity {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String description = getIntent().getStringExtra("description");
        String caption = getIntent().getStringExtra("caption");

        if (Utils.isAppInstalled(this, FACEBOOK_PACKAGE)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, description + "\n" + caption);
            intent.setPackage(FACEBOOK_PACKAGE);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.facebook_not_installed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}

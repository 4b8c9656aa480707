/*
 * Loads the sura named by the suraID extra and joins its verses' Arabic text into one string, with
 * an inline verse-mark marker after each verse. It shows that string in a TextViewWithImages at
 * the telwat font size. The typeface depends on Constants.isArabicFontSupported; without that
 * support the text is reshaped for display first. The leave button hands the same sura to
 * VersesListActivity2 and finishes this screen.
 */
package com.melvolio.quransomali;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.TextViewWithImages;
import com.elvoto.Utils;
import com.melvolio.quransomali.model.QuranDetails;

import java.util.ArrayList;

/**
 * Reading (telwat) mode: the sura "suraID" (int extra) as one Arabic text with a verse mark after
 * each verse. Leaving it clears TELWAT_MODE_IS_ON and opens the verse list of the same sura.
 */
public class SuraDetailsActivity extends Activity {

	private int suraId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sura_details);
		try {
			DatabaseAccessor.initDB(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers pass the sura number here as an int extra, while VersesListActivity2 receives it
		// as the string extra sura_no; the same id picks both the title row and the verses.
		suraId = getIntent().getIntExtra("suraID", 0);

		((TextView) findViewById(R.id.suraTitle)).setText(DatabaseAccessor.getSura(suraId).get(0)[2].trim());

		TextViewWithImages tvReading = (TextViewWithImages) findViewById(R.id.tvReading);
		// The stored telwat size is used if set, otherwise FONTSIZE_TELWAT_DEFAULT.
		tvReading.setTextSize(Utils.getFontsize(this, Constants.KEY_FONTSIZE_TELWAT, Constants.FONTSIZE_TELWAT_DEFAULT));

		// Built as VersesListActivity2.getDetails builds it.
		ArrayList<QuranDetails> verses = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(suraId));
		String text = "";
		// Each verse is followed by the marker and two spaces, and trim drops the last two spaces,
		// so verses A and B give A[img src=ayat/]  B[img src=ayat/].
		for (int i = 0; i < verses.size(); i++) {
			text += verses.get(i).getArabic_content().trim() + "[img src=ayat/]  ";
		}
		if (Constants.isArabicFontSupported) {
			tvReading.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf"));
			tvReading.setText(text.trim());
		} else {
			tvReading.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf"));
			tvReading.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(text.trim()).trim());
		}

		findViewById(R.id.leaveReadingMode).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.putBoolean(SuraDetailsActivity.this, Constants.TELWAT_MODE_IS_ON, false);
				// Set here as ParaDetailsActivity sets it before opening the verse list.
				HomeSuraListActivity.suraId = suraId;
				Intent intent = new Intent(SuraDetailsActivity.this, VersesListActivity2.class);
				intent.putExtra("sura_no", suraId + "");
				startActivity(intent);
				finish();
			}
		});
	}
}

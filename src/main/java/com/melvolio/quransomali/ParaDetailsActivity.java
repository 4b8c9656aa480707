package com.melvolio.quransomali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.db.DatabaseAccessor;
import com.elvoto.Utils;

import java.util.List;

/**
 * Opens the verse list of the sura where para "para_id" (1..30, a string extra) begins, at the
 * para's first verse, then closes. The sura and start verse are worked out as in
 * HomeSuraListActivity's chapter branch.
 */
public class ParaDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			DatabaseAccessor.initDB(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int paraId = Integer.parseInt(getIntent().getStringExtra("para_id"));

		// Column 2 of a chapter row is the sura id, column 3 the para's first global verse.
		String[] chapter = DatabaseAccessor.getChapterList().get(paraId - 1);
		int suraId = Integer.parseInt(chapter[2]);
		List<String[]> sura = DatabaseAccessor.getSura(suraId);
		HomeSuraListActivity.suraId = suraId;
		HomeSuraListActivity.sura_start_verses = Integer.parseInt(chapter[3])
				- Integer.parseInt(sura.get(0)[6]) + 1;
		HomeSuraListActivity.suraNameBng = sura.get(0)[2];
		VersesListActivity2.indexforselection = HomeSuraListActivity.sura_start_verses - 1;

		// VersesListActivity2 restores its list position from these two preferences.
		Utils.putInt(this, suraId + "POSLISTVIEW", VersesListActivity2.indexforselection);
		Utils.putInt(this, suraId + "POSLISTVIEWTOP", 0);

		Intent intent = new Intent(this, VersesListActivity2.class);
		intent.putExtra("sura_no", suraId + "");
		startActivity(intent);
		finish();
	}
}

/*
 * Shows the phrase list for one category chosen on the main screen. The intent's "cate" extra
 * names a string-array resource whose entries feed a PhraseAdapter, and "cateNavite" becomes the
 * toolbar title. The list views, adapter and sound callbacks are inherited from BaseSoundActivity.
 * The menu's favourite action opens FavActivity.
 */
package asi.education.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.phrases.PhraseAdapter;

import asi.education.language.learnrussian.R;

import java.util.Arrays;

public class DetailActivity extends BaseSoundActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_screen);
		try {
			Bundle bundle = getIntent().getExtras();
			String cate = bundle.getString("cate");
			String cateNavite = bundle.getString("cateNavite");
			setupToolbar(cateNavite);
			// bindViews runs before listView and emptyView are used below.
			bindViews();

			// The resource name comes from the category key: spaces become underscores and the
			// text is lowercased, so "Basic Words" looks up R.array.basic_words. An unknown name
			// yields id 0, getStringArray then throws, and the catch leaves the screen with no
			// adapter set.
			int cateId = getResources().getIdentifier(cate.replace(" ", "_").toLowerCase(), "array", getPackageName());
			String phrases[] = getResources().getStringArray(cateId);
			adapter = new PhraseAdapter(this, Arrays.asList(phrases));
			adapter.setListener(this);
			listView.setAdapter(adapter);
			if(phrases.length==0)
				emptyView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_fav:
			Intent intent = new Intent(DetailActivity.this, FavActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}

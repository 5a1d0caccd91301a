/*
 * Lists the phrases the user has marked as favourites. AppPrefs stores them as a JSON array of
 * strings, and Gson decodes that array into the list handed to PhraseAdapter. The screen reuses
 * the detail layout and the list, empty-view and ad-container views inherited from
 * BaseSoundActivity.
 */
package asi.education.language;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ads.AppPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.phrases.PhraseAdapter;

import asi.education.language.learnrussian.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavActivity extends BaseSoundActivity {

	private List<String> favorites;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_screen);
		try {
			Gson gson = new Gson();
			// The TypeToken captures List<String>, so Gson builds a list of strings rather than
			// raw objects.
			Type type = new TypeToken<List<String>>() {}.getType();
			appPrefs = new AppPrefs(this);
			String json = appPrefs.getFavorite();
			System.out.println("json " + json);
			// A null or empty stored value means nothing was saved, and it gives an empty list.
			if (!TextUtils.isEmpty(json)) 
				favorites = gson.fromJson(json, type);
			else
				favorites = new ArrayList<String>();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupToolbar(getString(R.string.title_fav_settings));
		bindViews();
		
		adapter = new PhraseAdapter(this, favorites);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		// With no favourites, the empty view is shown and the ad container is hidden.
		if(favorites.size()>0) return;
		emptyView.setVisibility(View.VISIBLE);
		adContainer.setVisibility(View.GONE);
	}
}

/*
 * Start screen. It applies the stored language, then shows a splash until the ad setup reports
 * back, and then reveals the toolbar and a three-column grid of categories. MainAdapter pairs the
 * display names (R.array.cates) with the keys (R.array.cates_default), and a tap passes both to
 * DetailActivity. The menu opens settings, search or favourites, and onDestroy tears down the ad
 * banner.
 */
package asi.education.language;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdDeviceUtils;
import app.ads.AdManager;
import app.ads.AppPrefs;
import app.ads.InterstitialCallback;
import app.phrases.MainAdapter;

import asi.education.language.learnrussian.R;

import java.util.Arrays;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements MainAdapter.PairClickListener {
	/**
	 * Created in applyLanguage and read again in onCreate for the consent check, so applyLanguage
	 * must run first.
	 */
	private AppPrefs settingsPrefs;
	private RelativeLayout splashLayout;
	private Toolbar toolbar;
	private Handler handler;

	/**
	 * Forces the saved language code onto the default Locale and onto the base context's
	 * configuration. An empty or missing code keeps the system locale. Because this runs before
	 * setContentView, the inflated layout and string arrays come from the chosen language's
	 * resources.
	 */
	private void applyLanguage() {
		Locale locale = null;
		settingsPrefs = new AppPrefs(this);
		String lang = settingsPrefs.getLang();
		System.out.println("lang "+lang);
		if (!TextUtils.isEmpty(lang)) {
			locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = getBaseContext().getResources().getConfiguration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	/**
	 * Both ad callbacks and the offline path end here, so the splash is hidden whether ads load or
	 * fail.
	 */
	private void showMainContent() {
		splashLayout.setVisibility(View.GONE);
		toolbar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPairClick(String cateNavite, String cate) {
		Intent intent = new Intent(MainActivity.this, DetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cate", cate);
		intent.putExtra("cateNavite", cateNavite);
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyLanguage();
		setContentView(R.layout.activity_main);
		toolbar = this.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The toolbar stays hidden while the splash is up and comes back in showMainContent.
		toolbar.setVisibility(View.GONE);
		handler = new Handler();
		splashLayout = this.findViewById(R.id.rlSplash);
		RecyclerView recyclerView = this.findViewById(R.id.recycleView);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// Without a network the ad step is skipped and the content shows at once.
		if (AdDeviceUtils.isNetworkAvailable(this)) {
			// If consent is already recorded, the manager is asked to gather consent; otherwise
			// ads are initialized directly. Either way the splash stays up until onAdLoaded or
			// onAdFailed fires.
			if (settingsPrefs.isConsentGiven()) {
				AdManager.getInstance().gatherConsent(this, new InterstitialCallback() {
					@Override
					public void onAdLoaded() {
						System.out.println("loadAds splash onAdLoaded");
						showMainContent();
					}
					
					@Override
					public void onAdFailed() {
						System.out.println("loadAds splash onAdFailed");
						showMainContent();
					}
				});
			} else {
				AdManager.getInstance().initializeAds(this, new InterstitialCallback() {
					@Override
					public void onAdLoaded() {
						showMainContent();
					}
					
					@Override
					public void onAdFailed() {
						showMainContent();
					}
				});
			}
		} else {
			showMainContent();
		}
		// cates and cateKeys are matched by position, so both arrays need the same order and
		// length.
		String cates[] = getResources().getStringArray(R.array.cates);
		String cateKeys[] = getResources().getStringArray(R.array.cates_default);
		MainAdapter mainAdapter = new MainAdapter(this, Arrays.asList(cates), Arrays.asList(cateKeys));
		mainAdapter.setListener(this);
		recyclerView.setAdapter(mainAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner held by the AdManager singleton when this screen goes away.
		AdManager.getInstance().destroyBanner();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
			case R.id.action_settings:
				intent = new Intent(MainActivity.this, SettingsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.action_search:
				intent = new Intent(MainActivity.this, SearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.action_fav:
				intent = new Intent(MainActivity.this, FavActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}

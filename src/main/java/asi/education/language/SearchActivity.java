/*
 * Builds one searchable list from the phrase arrays of every category key in
 * R.array.cates_default, using the same name mapping as DetailActivity. The list is filtered as
 * the user types in the toolbar SearchView. The list, adapter and views come from
 * BaseSoundActivity.
 */
package asi.education.language;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.phrases.PhraseAdapter;

import asi.education.language.learnrussian.R;

import java.util.Arrays;

public class SearchActivity extends BaseSoundActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_screen);
        setupToolbar(getString(R.string.title_search_settings));
        bindViews();
        String cates[] = getResources().getStringArray(R.array.cates_default);
        for (String cate : cates) {
            // Keys with no matching array resource give id 0 and are skipped. Any array that still
            // fails to load is logged by key and left out.
            int cateId = getResources().getIdentifier(cate.replace(" ", "_").toLowerCase(), "array", getPackageName());
            if(cateId==0) continue;
            try {
                String list[] = getResources().getStringArray(cateId);
                items.addAll(Arrays.asList(list));
            } catch (Exception ignore) {
                System.out.println("cate " + cate);
            }
        }
        System.out.println("list "+items.size());
        adapter = new PhraseAdapter(this, items);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // The empty view appears only when no category yielded phrases.
        if (items.size() == 0) emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.title_search_settings));
        // Filtering runs on every keystroke. A null or empty query is passed as "", so the adapter
        // always receives a non-null string.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if (TextUtils.isEmpty(query)) {
                    adapter.filter("");
                } else {
                    adapter.filter(query);
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle submit in its default way; the list
                // is already filtered by then.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}

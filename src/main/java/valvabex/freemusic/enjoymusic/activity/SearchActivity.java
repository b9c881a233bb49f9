/*
 * Opens with the query passed by actionStart, shows it in a SearchView that is always expanded,
 * and runs it at once. Later submissions go through the same search method. Each run replaces the
 * fragment in R.id.container with a fresh SearchResult, so only the latest query's results are
 * kept.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.fragment.SearchResult;

/**
 * The search screen: a search box in the toolbar; each submitted query shows its SearchResult in
 * place of the previous one.
 */
public class SearchActivity extends BaseActivity {
    private SearchView mSearchView;

    /**
     * onCreate reads the "query" extra back. An empty string, as the main menu passes, opens the
     * screen without running a search.
     */
    public static void actionStart(Context context, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.g1);
        toolbar.setNavigationOnClickListener(v -> finish());
        String query = getIntent().getStringExtra("query");
        mSearchView = findViewById(R.id.search_view);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQuery(query, false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; results
                // change only on submit.
                return false;
            }
        });
        search(query);
    }

    /**
     * An empty query shows nothing.
     */
    private void search(String query) {
        // A null query arrives when the extra is absent; a query of only whitespace also counts as
        // empty.
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        // Focus leaves the box first; replace rather than add then discards the previous
        // SearchResult fragment.
        mSearchView.clearFocus();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SearchResult.newInstance(query))
                .commit();
    }
}

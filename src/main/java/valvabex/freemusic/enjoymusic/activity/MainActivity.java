/*
 * Builds the launcher screen: a toolbar, a ViewPager of two fixed fragments whose tab titles come
 * from a parallel array, and a TabLayout tied to that pager. The options menu sends search to
 * SearchActivity with an empty query. Genres and Top World both open FirebasePageLoadActivity, and
 * only the db_name extra tells the two apart.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.fragment.MyFragment;
import valvabex.freemusic.enjoymusic.radio.RadioFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The launcher: the My and Radio tabs, and a menu that opens search, Genres and Top World.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.main_toolbar));
        // pages and titles are parallel arrays: index 0 is the My tab and index 1 is Radio. A new
        // tab must go into both, or getPageTitle indexes past the end of titles.
        final Fragment[] pages = {MyFragment.newInstance(), new RadioFragment()};
        final int[] titles = {R.string.tab_my, R.string.tab_radio};
        ViewPager pager = findViewById(R.id.main_pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the other
        // page stays merely started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            SearchActivity.actionStart(this, "");
        } else if (id == R.id.menu_genres || id == R.id.menu_top_world) {
            Intent intent = new Intent(this, FirebasePageLoadActivity.class);
            // This extra is the only thing that separates the two menu items: Genres sends
            // "genres" and Top World sends "country".
            intent.putExtra("db_name", id == R.id.menu_genres ? "genres" : "country");
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Reached only for the three handled ids; returning true marks the event as consumed.
        return true;
    }
}

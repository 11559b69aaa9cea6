package lantevik.android.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import app.ui.CategoryFragment;
import app.ui.HomeFragment;
import app.ui.MostViewedFragment;
import ml.directradio.app.R;

/**
 * The main screen: BaseActivity's player around a list of stations. The drawer switches the list
 * between home, categories and most viewed, and opens the other screens.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationView.setNavigationItemSelectedListener(this);
        // On a recreate (the theme switch) the fragment manager puts the shown list back itself.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
            navigationView.setCheckedItem(R.id.nav_home);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only the lists stay checked in the drawer; the other screens open on top of this one.
        boolean list = true;
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new HomeFragment());
                break;
            case R.id.nav_categories:
                showFragment(new CategoryFragment());
                break;
            case R.id.nav_most_viewed:
                showFragment(new MostViewedFragment());
                break;
            case R.id.nav_favourites:
                list = open(FavouriteActivity.class);
                break;
            case R.id.nav_search:
                list = open(SearchActivity.class);
                break;
            case R.id.nav_equalizer:
                list = open(EqualizerActivity.class);
                break;
            case R.id.nav_settings:
                list = open(SettingActivity.class);
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return list;
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private boolean open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        return false;
    }
}

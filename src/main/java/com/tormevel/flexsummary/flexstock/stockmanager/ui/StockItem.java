package com.tormevel.flexsummary.flexstock.stockmanager.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.BaseActivity;

/**
 * Stock item screen for the "stockid" extra: the item profile (StockItemHome), with a menu action
 * that switches to the item's stock levels and back.
 */
public class StockItem extends BaseActivity implements StockItemHome.SetTitle, StockLevels.SetTitle {

    private int stockid;
    private boolean showLevels = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockid = getIntent().getIntExtra("stockid", 0);
        if (stockid <= 0) {
            finish();
            return;
        }
        setContentView(R.layout.stock_item_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (savedInstanceState != null) showLevels = savedInstanceState.getBoolean("showLevels", false);
        showContent();
    }

    private void showContent() {
        Fragment fragment = showLevels ? new StockLevels() : new StockItemHome();
        Bundle args = new Bundle();
        args.putInt("stockid", stockid);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, showLevels ? R.string.PX_profile : R.string.PX_stock_levels)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            showLevels = !showLevels;
            showContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("showLevels", showLevels);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void updateTitle(String title) {
        setTitle(title);
    }
}

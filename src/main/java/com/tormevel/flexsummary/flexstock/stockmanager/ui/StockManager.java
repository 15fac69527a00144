/*
 * Shows the stock item list in a content frame with a sliding filter menu behind it, and applies
 * filters through a shared StockCursorManager. Filters can come from the sliding menu
 * (onChildClick), from the action bar search view (queryListener, which filters on every
 * keystroke), or be cleared by the reset item. Each of these also updates the custom action bar
 * title. The applied filter type and text are written to the saved state, read back in onCreate,
 * and reapplied in onResume, which runs after onCreate has first cleared the filter.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexstock.stockmanager.adapter.StockCursorManager;
import com.tormevel.flexsummary.flexstock.stockmanager.listcontrol.StockListFragment;
import com.tormevel.flexsummary.flexstock.stockmanager.listcontrol.StockSlidingMenu;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utils.MenuController;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

public class StockManager extends SlidingFragmentActivity implements
    StockSlidingMenu.Callbacks, StockListFragment.Callbacks
{
  /**
   * Shared cursor source for the list; obtained with the application context in onCreate, so it is
   * null before then.
   */
  public StockCursorManager mCursorManager;
  public Fragment mContent;
  Context context;
  private Menu mActionBarMenu;
  private MenuItem mActionBarSearchMenuItem;
  /**
   * Label shown after the title for the current filter; it is saved and restored with the instance
   * state.
   */
  String fDisplay = "";
  /**
   * Restored filter text; when it is non-empty, onCreatePanelMenu shows the reset item and
   * restores the filtered title.
   */
  String savedText = "";

  /**
   * Bound to the menu image in the custom action bar view, and bound again whenever that view is
   * re-inflated.
   */
  private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
    public void onClick(View v) {
      // Opens the menu only when sliding is enabled, which is the case when the layout has no
      // inline menu frame.
      if (!StockManager.this.getSlidingMenu().isMenuShowing() && StockManager.this.getSlidingMenu().isSlidingEnabled()) {
        StockManager.this.getSlidingMenu().showMenu();
      }
      if (StockManager.this.findViewById(R.id.menu_frame) == null) {
        // If menu_frame cannot be found, showMenu is posted to run 50 ms later rather than called
        // straight away.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            getSlidingMenu().showMenu();
          }
        }, 50);
      }
    }
  };

  /**
   * Restored filter kind: 0 means none, 1 means a text filter, 2 means a group filter. It is only
   * set from the saved state.
   */
  int savedFilter = 0;
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(getResources().getString(R.string.PX_stock_item_list));

    setContentView(R.layout.content_layout_no_nav);

    // The sliding menu's context is cast to AppCompatActivity so the toolbar can be installed as
    // the support action bar.
    context = getSlidingMenu().getContext();

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    ((AppCompatActivity) context).setSupportActionBar(toolbar);

    // set the Behind View
    if (findViewById(R.id.menu_frame) == null) {
      setBehindContentView(R.layout.menu_frame);
      getSlidingMenu().setSlidingEnabled(true);
      getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    } else {
      setBehindContentView(new View(this));
      getSlidingMenu().setSlidingEnabled(false);
      getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    if (savedInstanceState != null) {
      // Reuses the list fragment kept across recreation, so a new one is only built on a first
      // start.
      mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
      fDisplay = savedInstanceState.getString("filterDisplay", "");
      savedText = savedInstanceState.getString("filterText", "");
      savedFilter = savedInstanceState.getInt("filterType", 0);
      savedText = savedInstanceState.getString("filterText", "");

    }

    // set the initial cursor
    mCursorManager = StockCursorManager.getStockCursorManager(this.getApplicationContext());
    // Starts unfiltered; onResume later reapplies any restored filter on top of this.
    mCursorManager.filter("");

    if (mContent == null)
      mContent = new StockListFragment();
    // set the STandard Click View
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, mContent)
        .commit();

    // set standard sliding menu
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.menu_frame, new StockSlidingMenu())
        .commit();

    // customize the SlidingMenu
    SlidingMenu sm = getSlidingMenu();
    sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
    sm.setShadowWidthRes(R.dimen.shadow_width);
    sm.setShadowDrawable(R.drawable.shadow);
    sm.setBehindScrollScale(0.25f);
    sm.setFadeDegree(0.25f);
    // Always starts with the content visible rather than the menu.
    sm.showContent();
  }

  /**
   * The stock id is read as a String tag from the row view, so each row's tag must hold a decimal
   * number. Otherwise Integer.parseInt throws before StockItem is started.
   */
  public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    String s = "";
    s = (String) view.findViewById(R.id.stock_listview_element_id_tag).getTag();

    Intent intent = new Intent(this, StockItem.class);
    intent.putExtra("stockid", Integer.parseInt(s));
    startActivity(intent);
  }

  @Override
  public void onChildClick(String filterDisplay, String filterText) {
    fDisplay = filterDisplay;

    getSlidingMenu().showContent();
    MenuController.setMenuResetVisible(mActionBarMenu,true);

    // The title view belongs to the custom action bar view, so it can be absent before the menu
    // panel is created.
    TextView sel_prev_jobtitle = (TextView) findViewById(R.id.sel_prev_jobtitle);

    if (sel_prev_jobtitle != null) {
      sel_prev_jobtitle.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
      sel_prev_jobtitle.setText(getResources().getString(R.string.PX_stock_list) + " " + filterDisplay);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // 1 = list filter, 2 = group filter
    switch (savedFilter)
    {
      case 1:
        mCursorManager.filter(savedText);
        break;
      case 2:
        mCursorManager.filterGroup(savedText);
        break;
    }
  }

  public boolean onCreatePanelMenu(int featureId, Menu menu)
  {
    // The menu is kept because filter callbacks toggle its reset item later on.
    mActionBarMenu = menu;

    MenuInflater inflater;
    inflater = getMenuInflater();
    inflater.inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW), menu);
    MenuController.getMenuSelector().setMenu(mActionBarMenu);

    // The reset item stays hidden until a filter is applied.
    MenuController.setMenuResetVisible(mActionBarMenu,false);
    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    // The title and open-menu views only exist after this custom view has been inflated, so the
    // lookups below must come after it.
    getSupportActionBar().setCustomView(R.layout.actionbar_title);

    TextView sel_prev_jobtitle = (TextView) findViewById(R.id.sel_prev_jobtitle);

    if (sel_prev_jobtitle != null) {
      sel_prev_jobtitle.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
      sel_prev_jobtitle.setText(getResources().getString(R.string.PX_stock_list));
    }

    findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

    final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search)
        .getActionView();

    mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

    AwsomeFontDrawable fa_search = new AwsomeFontDrawable(this, R.string.fa_search_solid,true, false);
    fa_search.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    fa_search.setTextSize(25);
    mActionBarSearchMenuItem.setIcon(fa_search);

    searchView.setOnQueryTextListener(queryListener);
    // Losing focus collapses the search item and clears its text.
    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
    {
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (!hasFocus) {
          mActionBarSearchMenuItem.collapseActionView();
          searchView.setQuery("", false);
        }
      }
    });

    MenuItem resetSearchMenuItem = mActionBarMenu.findItem(R.id.menu_reset_search_filters);

    AwsomeFontDrawable fa_filter = new AwsomeFontDrawable(this, R.string.fa_filter_solid,true, false);
    fa_filter.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    fa_filter.setTextSize(25);
    resetSearchMenuItem.setIcon(fa_filter);


    // After recreation with a saved filter, the filtered look is restored. Passing an empty filter
    // text leaves the filter itself to onResume.
    if (!savedText.equalsIgnoreCase(""))
    {
      MenuController.setMenuResetVisible(mActionBarMenu,true);
      onChildClick(fDisplay, "");
    }
    return super.onCreatePanelMenu(featureId, menu);
  }

  /**
   * Return values of false leave the SearchView's default handling in place.
   */
  private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener()
  {
    private String grid_currentQuery = null;

    public boolean onQueryTextChange(String newText)
    {
      // Emptying the box only sets the subtitle and forgets the query; the cursor keeps the last
      // filter that was applied.
      if (TextUtils.isEmpty(newText))
      {
        String display = getResources().getString(R.string.PX_filtered);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(display);
        grid_currentQuery = null;

      } else
      {
        grid_currentQuery = newText;
        fDisplay = newText;
        // Filters on each keystroke, and the typed text also becomes the display label that is
        // saved.
        mCursorManager.filter(fDisplay);
        MenuController.setMenuResetVisible(mActionBarMenu,true);
      }
      return false;
    }

    public boolean onQueryTextSubmit(String query)
    {
      SearchView searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search)
          .getActionView();
      // Collapses and clears the search box. Clearing the query sends an empty change, which
      // leaves the typed filter in place.
      mActionBarSearchMenuItem.collapseActionView();
      searchView.clearFocus();
      searchView.setQuery("", false);
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      // setCustomView with a layout id inflates fresh views, so the menu image listener has to be
      // attached again.
      getSupportActionBar().setCustomView(R.layout.actionbar_title);
      findViewById(R.id.actionbar_openclose_menu_image)
          .setOnClickListener(mActionMenuOnClickListerner);

      // The title becomes the filtered label followed by the query, for example "<filtered>:
      // bolts".
      String display = getResources().getString(R.string.PX_filtered) + ": " + query;
      TextView sel_prev_jobtitle = (TextView) findViewById(R.id.sel_prev_jobtitle);

      if (sel_prev_jobtitle != null) {
        sel_prev_jobtitle.setText(display);
      }

      MenuController.setMenuResetVisible(mActionBarMenu,true);

      return false;
    }
  };

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.menu_reset_search_filters:
        // Clears the filter, hides the reset item, and puts back the plain list title.
        if (mCursorManager != null)
        {
          mCursorManager.filter("");
        }
        MenuController.setMenuResetVisible(mActionBarMenu,false);
        TextView filteredBy = (TextView) findViewById(R.id.sel_prev_jobtitle);
        filteredBy.setText(getResources().getString(R.string.PX_stock_list));

        TextView sel_prev_jobtitle = (TextView) findViewById(R.id.sel_prev_jobtitle);

        if (sel_prev_jobtitle != null) {
          sel_prev_jobtitle.setText(getResources().getString(R.string.PX_stock_list));
        }

        break;
      case R.id.menu_search:
        // Makes the search item's action view visible.
        mActionBarMenu.findItem(R.id.menu_search).getActionView()
            .setVisibility(View.VISIBLE);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  public void onSaveInstanceState(Bundle outState)
  {
	// Saving the current state here;
	getSlidingMenu().showContent();
	outState.putString("filterDisplay", fDisplay);
	// The filter type and criteria are taken from the cursor manager, so the saved state matches
	// the filter actually applied.
	outState.putInt("filterType", mCursorManager.getFilterType());
	outState.putString("filterText", mCursorManager.getCriteria());
    super.onSaveInstanceState(outState);
  }

  private AppCompatDelegate appCompatDelegate = null;

  @Override
  public AppCompatDelegate getDelegate() {
    if (appCompatDelegate == null) {
      appCompatDelegate =
              new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
    }
    return appCompatDelegate;
  }
}

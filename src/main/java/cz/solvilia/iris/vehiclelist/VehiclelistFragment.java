/*
 * Lists the unfiltered vehicles held by the activity's DataHelper in a sortable ListView, with a
 * search page that takes the list's place in the same layout. onActivityCreated builds the
 * adapter, comparator and SmartSearch, and sets initialized at its end; newVehicleData and
 * newSortingConfiguration do nothing before that. Each refresh rebuilds the adapter's contents and
 * sorts them with a comparator keyed by the stored "sortListBy" setting. activePageCode records
 * which page is visible and drives the back and search buttons and the app bar options.
 */
package cz.solvilia.iris.vehiclelist;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.R;
import cz.solvilia.iris.VehicleDetailsDialog;
import cz.solvilia.iris.fragments.FragmentBase;
import cz.solvilia.iris.search.SearchItemType;
import cz.solvilia.iris.search.SearchResultItem;
import cz.solvilia.iris.search.SmartSearch;
import cz.solvilia.iris.vehicles.VehicleHistoryHelper;
import cz.solvilia.iris.vehicles.VehicleInfo;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class VehiclelistFragment extends FragmentBase implements AdapterView.OnItemClickListener {

  private enum ActivePage {
    List,
    Search
  }

  ListView vehiclelist;
  private LinearLayout rootView;

  VehiclelistAdapter vehiclelistAdapter;
  VehicleListComparator comparator;
  DataHelper dataHelper;

  /**
   * Set only at the end of onActivityCreated, once the adapter and comparator exist.
   */
  boolean initialized;
  /**
   * This flag stays true until the first refresh completes, so that refresh alone updates the menu
   * and its filter counts.
   */
  boolean isLoadingEnabled;

  private SmartSearch smartSearch;

  private LinearLayout pageSearch;
  private View pageList;
  private ActivePage activePageCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initialized = false;
    isLoadingEnabled = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      rootView = (LinearLayout) inflater.inflate(R.layout.vehiclelist_fragment, container, false);
      vehiclelist = rootView.findViewById(R.id.vehicleList);

      // pageList is the same view as vehiclelist, so switching its visibility hides or shows the
      // list itself.
      pageList = rootView.findViewById(R.id.vehicleList);
      pageSearch = rootView.findViewById(R.id.pageSearch);
      activePageCode = ActivePage.List;

    return rootView;
  }

  @Override
  public boolean onBackButtonPressed() {
    // Returns false after leaving the search page, and true when the list is already showing.
    if (activePageCode == ActivePage.Search) {
      pageSearch.setVisibility(View.GONE);
      pageList.setVisibility(View.VISIBLE);
      activePageCode = ActivePage.List;
      setMenuOptions();
      return false;
    }
    return true;
  }

  @Override
  public boolean onOrderButtonPressed() {
    // The entries follow the order of the ORDER_BY constants, so the chosen index is itself the
    // comparator code.
    CharSequence[] items = {
            getString(R.string.sortId),
            getString(R.string.sortLine),
            getString(R.string.sortCourse),
            getString(R.string.sortDelayAsc),
            getString(R.string.sortDelayDesc)
    };

    AlertDialog orderByDialog = new AlertDialog.Builder(mainActivity)
            .setTitle(R.string.sortTitle)
            .setSingleChoiceItems(items, settings.getInt("sortListBy", VehicleListComparator.ORDER_BY_ID), (dialog, which) -> {
              // The choice is saved before re-sorting, because newSortingConfiguration reads the
              // comparator code back from settings.
              settings.edit().putInt("sortListBy", which).apply();
              newSortingConfiguration();
              dialog.dismiss();
            })
            .create();

    orderByDialog.show();
    return true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Get the dataHelper
    dataHelper = mainActivity.dataHelper;

    // Assign the adapter
    vehiclelistAdapter = new VehiclelistAdapter(mainActivity);
    vehiclelist.setAdapter(vehiclelistAdapter);

    comparator = new VehicleListComparator(settings.getInt("sortListBy", VehicleListComparator.ORDER_BY_ID));
    smartSearch = new SmartSearch(mainActivity, dataHelper, pageSearch, this);
    // OnClick
    vehiclelist.setOnItemClickListener( (adapter, view, position, id) -> {
      VehicleInfo vehicle = vehiclelistAdapter.getItem(position);
      if (AppSettings.vehiclelistShowDetails) {
        VehicleDetailsDialog dialog = new VehicleDetailsDialog(mainActivity, vehicle.ID, true);
        dialog.show();
      } else {
        mainActivity.displayVehicleOnMap(vehicle.ID, R.id.nav_list);
      }
    });

    initialized = true;
  }

  @Override
  public void onResume() {

    super.onResume();

    // This restores the helper and adapter if they are missing, and reloads data so that a new
    // adapter does not stay empty.
    if (dataHelper == null) dataHelper = mainActivity.dataHelper;
    if (vehiclelistAdapter == null) {
      vehiclelistAdapter = new VehiclelistAdapter(mainActivity);
      vehiclelist.setAdapter(vehiclelistAdapter);
      newVehicleData();
    }

    dataHelper.startVehicleUpdates();
  }

  @Override
  protected void setMenuOptions() {
    // Clears every action first, then enables sort, search and filter on the list page only and
    // the back button on the search page only.
    mainActivity.disableAllActions();
    mainActivity.setEnableSort(activePageCode == ActivePage.List);
    mainActivity.setEnableSearch(activePageCode == ActivePage.List);
    mainActivity.setEnableFilter(activePageCode == ActivePage.List);
    mainActivity.setEnableBackButton(activePageCode == ActivePage.Search);
    // The badge shows unfiltered count over total, for example "120 / 150". The icon flag is true
    // only when the two counts are equal.
    mainActivity.setFilterIcon(dataHelper.getUnfilteredVehicleCount() == dataHelper.getAllVehicles().size());
    mainActivity.setFilterIconText(dataHelper.getUnfilteredVehicleCount() + " / " + dataHelper.getAllVehicles().size());

    if (activePageCode == ActivePage.List) {
      mainActivity.setAppBarText(getString(R.string.appbar_list));
    } else {
      mainActivity.setAppBarText(getString(R.string.appbar_search));
    }
  }

  public void newFilterConfiguration() {
    newVehicleData();
  }

  private void newSortingConfiguration() {
    if (!initialized) return;
    comparator = new VehicleListComparator(settings.getInt("sortListBy", VehicleListComparator.ORDER_BY_ID));
    // The adapter re-sorts its items in place and the list refreshes.
    vehiclelistAdapter.sort(comparator);
  }

  public void newSearch(int vehicleID) {
    VehicleDetailsDialog dialog = new VehicleDetailsDialog(mainActivity, vehicleID, true);
    dialog.show();
  }

  public void newVehicleData() {

    // Returns early until onActivityCreated has finished, or when the helper or adapter is
    // missing.
    if (!initialized || dataHelper == null || vehiclelistAdapter == null) return;

    ConcurrentHashMap<Integer, VehicleInfo> currentVehicles = dataHelper.getAllVehicles();
    // Clearing first makes vehicles that were removed or newly filtered out disappear from the
    // list.
    vehiclelistAdapter.clear();
    for (Enumeration<Integer> vehicleIds = currentVehicles.keys(); vehicleIds.hasMoreElements(); ) {
      VehicleInfo vehicle = currentVehicles.get(vehicleIds.nextElement());
      if (!vehicle.isFiltered) {
        vehiclelistAdapter.add(vehicle);
      }
    }
    // Sorting after all adds makes the shown order independent of the map's iteration order.
    vehiclelistAdapter.sort(comparator);

    if (isLoadingEnabled) {
      isLoadingEnabled = false;
      setMenuOptions();
    }
  }

  public void onSearchButtonPressed() {

    if (activePageCode == ActivePage.List) {
      pageList.setVisibility(View.GONE);
      pageSearch.setVisibility(View.VISIBLE);
      activePageCode = ActivePage.Search;

      setMenuOptions();
      smartSearch.showKeyboard();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long l) {
    // The clicked list holds SearchResultItem entries produced by the search page.
    SearchResultItem item = (SearchResultItem)adapterView.getItemAtPosition(position);

    // The list page is restored and the keyboard is hidden before acting on the result.
    pageSearch.setVisibility(View.GONE);
    pageList.setVisibility(View.VISIBLE);
    activePageCode = ActivePage.List;
    setMenuOptions();
    smartSearch.hideKeyboard();

    if (item.type == SearchItemType.Vehicle) {
      // The dialog is posted to the current thread's queue, so it opens after the page switch has
      // been processed.
      Handler handler = new Handler();
      handler.post(() -> newSearch(item.itemID));
    } else if (item.type == SearchItemType.VehicleHistory) {
      VehicleHistoryHelper.showHistory(mainActivity, dataHelper, item.itemID);
    }
  }
}

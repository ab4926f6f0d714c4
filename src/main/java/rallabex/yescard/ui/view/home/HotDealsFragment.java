/*
 * Shows one tab of deal listings in a list with sticky category headers, and lets the user narrow
 * that list by city, district, category and sort order. Building the adapter in onViewCreated
 * starts a loader. Its result calls showList, which runs setupSortFilter to parse the built-in
 * district table, wire the filter bar and preset the tab's fixed search value. Scrolling to the
 * end fetches more pages of count rows and appends them. The done button runs applyFilter, which
 * replaces the list with search results and stops paging. The pickers and applyFilter share the
 * search fields: dialogs report each choice through onSingleChoiceClick, keyed by the view id they
 * were opened for.
 */
package rallabex.yescard.ui.view.home;

import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import rallabex.yescard.BootstrapApplication;
import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.Injector;
import rallabex.yescard.R;
import rallabex.yescard.core.Category;
import rallabex.yescard.core.Deals;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.EndlessScrollListener;
import rallabex.yescard.ui.view.GPSTracker;
import rallabex.yescard.ui.view.detail.DetailActivity;
import rallabex.yescard.ui.view.search.DialogListFragment;

/**
 * Implements the item, header and view click listeners and the list-dialog callbacks, so the
 * fragment itself receives every tap and picker result from its layout.
 */
public class HotDealsFragment extends StickyListFragment implements
        AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, View.OnClickListener,
        DialogListFragment.OnListDialogInteractionListener{

    /**
     * Tab ids 1 to 5 choose which service call loads the list and which search field
     * setupSortFilter presets; any other value leaves the list empty.
     */
    public static final int TAB_HOT = 1;
    public static final int TAB_HCM = 2;
    public static final int TAB_HN = 3;
    public static final int TAB_FREE = 4;
    public static final int TAB_75 = 5;

    /**
     * Built in onViewCreated. The onPostExecute of both background tasks writes its deals field
     * directly.
     */
    protected HotDealsAdapter adapter;

    /**
     * Injected in onCreate; the background tasks and the loader build a provider themselves if it
     * is still null.
     */
    @Inject protected BootstrapServiceProvider serviceProvider;
    private static final String TAB_INDEX = "tabIndex";
    /**
     * Read by every switch in this class; newInstance and onCreate both set it.
     */
    private int tabIndex;

    /**
     * District choices for the current city, each map holding "key" as the district id and "value"
     * as its name. It stays null until setupSortFilter or a city choice builds it.
     */
    private ArrayList<HashMap<String, String>> districts;
    /**
     * Maps a city id string to that city's district array. It is filled from the built-in table
     * each time setupSortFilter runs.
     */
    private Map<String,JsonArray> mapDistrict = new HashMap<>();

    /**
     * Category choices with the alias name as "key" and the display name as "value".
     * prepareCatData rebuilds them each time the picker opens.
     */
    private ArrayList<HashMap<String, String>> categories;

    /**
     * City choices in the same "key"/"value" shape. prepareCityData rebuilds them each time the
     * picker opens.
     */
    private  ArrayList<HashMap<String, String>> cities;

    /**
     * Search fields that applyFilter sends as strings. Each starts as "0", and that string reaches
     * the search for any filter that is not set. setupSortFilter presets one of them per tab, and
     * onSingleChoiceClick sets the city, district and category.
     */
    private String searchCitieId = "0";
    private String searchDistrictId = "0";
    private String searchCatAlignName = "0";
    private String searchIsHotDeal = "0";
    private String searchDiscount ="0";
    /**
     * Set to true by the nearest sort in applyFilter and not set back anywhere here.
     */
    private Boolean searchNearby = false;
    /**
     * Fallback coordinates that are sent when the nearest sort is chosen but GPSTracker reports no
     * location.
     */
    private Double latitude = 10.784370D;
    private Double longitude = 106.684409D;
    /**
     * Offset of the next page request, written by customLoadMoreDataFromApi from the page number.
     */
    private int offset = 0;
    /**
     * Page size sent with every paged request and used to turn a page number into an offset.
     */
    private int count = 10;

    /**
     * Returns a new instance of this fragment for the given tab index.
     */
    public static HotDealsFragment newInstance(int index) {
        // The index is stored both in the arguments and in the field. Every switch in this class
        // reads only the field, which onCreate sets again from the arguments, so a fragment that
        // the system recreates keeps its tab.
        HotDealsFragment fragment = new HotDealsFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_INDEX, index);
        fragment.setArguments(args);
        fragment.tabIndex = index;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills serviceProvider before any load can start, because the adapter and its
        // loader are built later, in onViewCreated.
        Injector.inject(this);
        if (getArguments() != null) {
            // The default is the current field value, so when the key is missing the tab that
            // newInstance set is kept.
            tabIndex = getArguments().getInt(TAB_INDEX, tabIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_hot_deals, container,
                false);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stickyList = (StickyListHeadersListView) getView().findViewById(R.id.list);
        // Creating the adapter starts the tab's first load through the loader manager.
        adapter = new HotDealsAdapter(getActivity());
        stickyList.setOnItemClickListener(this);
        // The scroll listener reports a page number, which customLoadMoreDataFromApi turns into an
        // offset. applyFilter clears this listener, so paging works only on the tab's own list and
        // not on search results.
        stickyList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                customLoadMoreDataFromApi(page);
            }
        });

        // Rows are drawn beneath the pinned header, and headers stay pinned while the list
        // scrolls.
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);

        stickyList.setOnClickListener(this);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setAdapter(adapter);
        // These views are stored in inherited fields, which applyFilter switches with show and
        // hide.
        progressBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
        filterView = getView().findViewById(R.id.rel_sort_filter);
        emptyView = (TextView) getView().findViewById(R.id.empty);
    }

    /**
     * Fetches one more page for the current tab and appends it to the list. The page number sets
     * offset, the task calls the tab's paged service method with offset and count, and
     * onPostExecute adds any rows to the adapter. No progress bar is shown and the list stays
     * visible while the page loads.
     */
    private void customLoadMoreDataFromApi(final int page) {
        AsyncTask<Object, List<Deals>, List<Deals>> sendAsyncTask = new AsyncTask<Object, List<Deals>, List<Deals>>() {
            @Override
            protected List<Deals> doInBackground(final Object... args) {
                List<Deals> deals = Collections.emptyList();
                try {
                    // Pages are 1-based. With count 10, page 1 gives offset 0, and page 3 gives
                    // offset 20.
                    offset = (page-1) * count;
                    if (getActivity() != null) {
                        // When the injected provider is missing, a new one is built rather than
                        // skipping the load.
                        if(serviceProvider == null) {
                            serviceProvider = new BootstrapServiceProvider();
                        }

                        // Each tab maps to its own paged service method. An unknown index leaves
                        // the empty list, so nothing is appended.
                        switch (tabIndex){
                            case TAB_HOT:
                                deals = serviceProvider.getService(getActivity()).getHotDeals(offset, count);
                                break;
                            case TAB_HCM:
                                deals = serviceProvider.getService(getActivity()).getHCMDeals(offset, count);
                                break;
                            case TAB_HN:
                                deals = serviceProvider.getService(getActivity()).getHNDeals(offset, count);
                                break;
                            case TAB_FREE:
                                deals = serviceProvider.getService(getActivity()).getFreeDeals(offset, count);
                                break;
                            case TAB_75:
                                deals = serviceProvider.getService(getActivity()).get75DiscountDeals(offset, count);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (IOException e) {
                    // Either failure closes the host activity if it is still attached. The task
                    // then returns the empty list set before the try, so onPostExecute adds
                    // nothing.
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                } catch (AccountsException e) {
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                }
                // On success this is the service's page; otherwise it is the empty list.
                return deals;
            }

            @Override
            protected void onPostExecute(final List<Deals> data) {
                super.onPostExecute(data);
                // An empty page appends nothing, and the list keeps the rows it already has.
                if(!data.isEmpty()) {
                    // Rows are appended after the existing ones, unlike applyFilter, which
                    // replaces the whole list. The adapter may still hold the immutable empty
                    // list, so the rows go into a copy.
                    adapter.deals = new ArrayList<>(adapter.deals);
                    adapter.deals.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        sendAsyncTask.execute();
    }

    /**
     * The filter bar is set up again each time the list is shown: first after the loader result
     * and again after each non-empty filter result.
     */
    @Override
    protected void showList() {
        super.showList();
        setupSortFilter(getView());
    }

    /**
     * Parses the built-in district table into mapDistrict, connects the filter bar's buttons and
     * labels to onClick, and presets the tab's fixed search field. For the two single-city tabs it
     * also labels the city, locks it, and builds the district choices.
     */
    private void setupSortFilter(View view){
        try {
            // The table is a JSON object whose keys are city ids as strings, the same ids
            // prepareCityData offers, from 1 to 64. Each value is an array of objects with an "id"
            // and a "name" for one district.
            JSONObject jObject = new JSONObject("{\"1\":[{\"id\":\"1\",\"name\":\"An Phú\"},{\"id\":\"2\",\"name\":\"Châu Đốc\"},{\"id\":\"3\",\"name\":\"Châu Phú\"},{\"id\":\"4\",\"name\":\"Châu Thành\"},{\"id\":\"5\",\"name\":\"Chợ Mới\"},{\"id\":\"6\",\"name\":\"Long Xuyên\"},{\"id\":\"7\",\"name\":\"Phú Tân\"},{\"id\":\"8\",\"name\":\"Tân Châu\"},{\"id\":\"10\",\"name\":\"Thoại Sơn\"},{\"id\":\"9\",\"name\":\"Tịnh Biên\"},{\"id\":\"11\",\"name\":\"Tri Tôn\"}],"
                    + "\"2\":[{\"id\":\"15\",\"name\":\"Bà Rịa\"},{\"id\":\"17\",\"name\":\"Châu Đức\"},{\"id\":\"16\",\"name\":\"Côn Đảo\"},{\"id\":\"18\",\"name\":\"Đất Đỏ\"},{\"id\":\"19\",\"name\":\"Long Điền\"},{\"id\":\"12\",\"name\":\"Tân Thành\"},{\"id\":\"13\",\"name\":\"Vũng Tàu\"},{\"id\":\"14\",\"name\":\"Xuyên Mộc\"}],"
                    + "\"3\":[{\"id\":\"20\",\"name\":\"Bạc Liêu\"},{\"id\":\"21\",\"name\":\"Đông Hải\"},{\"id\":\"22\",\"name\":\"Giá Rai\"},{\"id\":\"23\",\"name\":\"Hoà Bình\"},{\"id\":\"24\",\"name\":\"Hồng Dân\"},{\"id\":\"25\",\"name\":\"Phước Long\"},{\"id\":\"26\",\"name\":\"Vĩnh Lợi\"}],"
                    + "\"4\":[{\"id\":\"27\",\"name\":\"Bắc Giang\"},{\"id\":\"28\",\"name\":\"Hiệp Hòa\"},{\"id\":\"29\",\"name\":\"Lạng Giang\"},{\"id\":\"30\",\"name\":\"Lục Nam\"},{\"id\":\"31\",\"name\":\"Lục Ngạn\"},{\"id\":\"32\",\"name\":\"Sơn Động\"},{\"id\":\"33\",\"name\":\"Tân Yên\"},{\"id\":\"34\",\"name\":\"Việt Yên\"},{\"id\":\"35\",\"name\":\"Yên Dũng\"},{\"id\":\"36\",\"name\":\"Yên Thế\"}],"
                    + "\"5\":[{\"id\":\"37\",\"name\":\"Ba Bể\"},{\"id\":\"39\",\"name\":\"Bắc Kạn\"},{\"id\":\"38\",\"name\":\"Bạch Thông\"},{\"id\":\"40\",\"name\":\"Chợ Đồn\"},{\"id\":\"41\",\"name\":\"Chợ Mới\"},{\"id\":\"42\",\"name\":\"Na Rì\"},{\"id\":\"43\",\"name\":\"Ngân Sơn\"},{\"id\":\"44\",\"name\":\"Pác Nặm\"}],"
                    + "\"6\":[{\"id\":\"45\",\"name\":\"Bắc Ninh\"},{\"id\":\"46\",\"name\":\"Gia Bình\"},{\"id\":\"47\",\"name\":\"Lương Tài\"},{\"id\":\"48\",\"name\":\"Quế Võ\"},{\"id\":\"51\",\"name\":\"Thuận Thành\"},{\"id\":\"49\",\"name\":\"Tiên Du\"},{\"id\":\"50\",\"name\":\"Từ Sơn\"},{\"id\":\"52\",\"name\":\"Yên Phong\"}],"
                    + "\"7\":[{\"id\":\"53\",\"name\":\"Ba Tri\"},{\"id\":\"54\",\"name\":\"Bến Tre\"},{\"id\":\"55\",\"name\":\"Bình Đại\"},{\"id\":\"56\",\"name\":\"Châu Thành\"},{\"id\":\"57\",\"name\":\"Chợ Lách\"},{\"id\":\"58\",\"name\":\"Giồng Trôm\"},{\"id\":\"59\",\"name\":\"Mỏ Cày Bắc\"},{\"id\":\"60\",\"name\":\"Mỏ Cày Nam\"},{\"id\":\"61\",\"name\":\"Thạnh Phú\"}],"
                    + "\"8\":[{\"id\":\"62\",\"name\":\"Bến Cát\"},{\"id\":\"63\",\"name\":\"Dầu Tiếng\"},{\"id\":\"64\",\"name\":\"Dĩ An\"},{\"id\":\"65\",\"name\":\"Phú Giáo\"},{\"id\":\"66\",\"name\":\"Tân Uyên\"},{\"id\":\"67\",\"name\":\"Thủ Dầu Một\"},{\"id\":\"68\",\"name\":\"Thuận An\"}],"
                    + "\"9\":[{\"id\":\"69\",\"name\":\"An Lão\"},{\"id\":\"70\",\"name\":\"An Nhơn\"},{\"id\":\"71\",\"name\":\"Hoài Ân\"},{\"id\":\"72\",\"name\":\"Hoài Nhơn\"},{\"id\":\"73\",\"name\":\"Phù Cát\"},{\"id\":\"74\",\"name\":\"Phù Mỹ\"},{\"id\":\"75\",\"name\":\"Qui Nhơn\"},{\"id\":\"76\",\"name\":\"Tây Sơn\"},{\"id\":\"77\",\"name\":\"Tuy Phước\"},{\"id\":\"78\",\"name\":\"Vân Canh\"},{\"id\":\"79\",\"name\":\"Vĩnh Thạnh\"}],"
                    + "\"10\":[{\"id\":\"80\",\"name\":\"Bình Long\"},{\"id\":\"81\",\"name\":\"Bù Đăng\"},{\"id\":\"82\",\"name\":\"Bù Đốp\"},{\"id\":\"83\",\"name\":\"Bù Gia Mập\"},{\"id\":\"84\",\"name\":\"Chơn Thành\"},{\"id\":\"85\",\"name\":\"Đồng Phú\"},{\"id\":\"86\",\"name\":\"Đồng Xoài\"},{\"id\":\"87\",\"name\":\"Hớn Quản\"},{\"id\":\"88\",\"name\":\"Lộc Ninh\"},{\"id\":\"89\",\"name\":\"Phước Long\"}],"
                    + "\"11\":[{\"id\":\"90\",\"name\":\"Bắc Bình\"},{\"id\":\"91\",\"name\":\"Đức Linh\"},{\"id\":\"92\",\"name\":\"Hàm Tân\"},{\"id\":\"93\",\"name\":\"Hàm Thuận Bắc\"},{\"id\":\"94\",\"name\":\"Hàm Thuận Nam\"},{\"id\":\"95\",\"name\":\"La Gi\"},{\"id\":\"96\",\"name\":\"Phan Thiết\"},{\"id\":\"97\",\"name\":\"Phú Quý\"},{\"id\":\"98\",\"name\":\"Tánh Linh\"},{\"id\":\"99\",\"name\":\"Tuy Phong\"}],"
                    + "\"12\":[{\"id\":\"100\",\"name\":\"Cà Mau\"},{\"id\":\"101\",\"name\":\"Cái Nước\"},{\"id\":\"102\",\"name\":\"Đầm Dơi\"},{\"id\":\"103\",\"name\":\"Năm Căn\"},{\"id\":\"104\",\"name\":\"Ngọc Hiển\"},{\"id\":\"105\",\"name\":\"Phú Tân\"},{\"id\":\"106\",\"name\":\"Thới Bình\"},{\"id\":\"107\",\"name\":\"Trần Văn Thời\"},{\"id\":\"108\",\"name\":\"U Minh\"}],"
                    + "\"13\":[{\"id\":\"109\",\"name\":\"Bảo Lạc\"},{\"id\":\"110\",\"name\":\"Bảo Lâm\"},{\"id\":\"111\",\"name\":\"Cao Bằng\"},{\"id\":\"112\",\"name\":\"Hạ Lang\"},{\"id\":\"113\",\"name\":\"Hà Quảng\"},{\"id\":\"114\",\"name\":\"Hòa An\"},{\"id\":\"115\",\"name\":\"Nguyên Bình\"},{\"id\":\"116\",\"name\":\"Phục Hòa\"},{\"id\":\"117\",\"name\":\"Quảng Uyên\"},{\"id\":\"118\",\"name\":\"Thạch An\"},{\"id\":\"119\",\"name\":\"Thông Nông\"},{\"id\":\"120\",\"name\":\"Trà Lĩnh\"},{\"id\":\"121\",\"name\":\"Trùng Khánh\"}],"
                    + "\"14\":[{\"id\":\"122\",\"name\":\"Bình Thủy\"},{\"id\":\"123\",\"name\":\"Cái Răng\"},{\"id\":\"124\",\"name\":\"Cờ Đỏ\"},{\"id\":\"125\",\"name\":\"Ninh Kiều\"},{\"id\":\"126\",\"name\":\"Ô Môn\"},{\"id\":\"127\",\"name\":\"Phong Điền\"},{\"id\":\"129\",\"name\":\"Thới Lai\"},{\"id\":\"128\",\"name\":\"Thốt Nốt\"},{\"id\":\"130\",\"name\":\"Vĩnh Thạnh\"}],"
                    + "\"15\":[{\"id\":\"131\",\"name\":\"Cẩm Lệ\"},{\"id\":\"132\",\"name\":\"Hải Châu\"},{\"id\":\"133\",\"name\":\"Hoà Vang\"},{\"id\":\"134\",\"name\":\"Hoàng Sa\"},{\"id\":\"135\",\"name\":\"Liên Chiểu\"},{\"id\":\"136\",\"name\":\"Ngũ Hành Sơn\"},{\"id\":\"137\",\"name\":\"Sơn Trà\"},{\"id\":\"138\",\"name\":\"Thanh Khê\"}],"
                    + "\"16\":[{\"id\":\"139\",\"name\":\"Buôn Đôn\"},{\"id\":\"140\",\"name\":\"Buôn Hồ\"},{\"id\":\"141\",\"name\":\"Buôn Ma Thuột\"},{\"id\":\"142\",\"name\":\"Cư Kuin\"},{\"id\":\"143\",\"name\":\"Ea Kar\"},{\"id\":\"144\",\"name\":\"Ea Súp\"},{\"id\":\"145\",\"name\":\"Krông Ana\"},{\"id\":\"146\",\"name\":\"Krông Bông\"},{\"id\":\"147\",\"name\":\"Krông Búk\"},{\"id\":\"148\",\"name\":\"Krông Năng\"},{\"id\":\"149\",\"name\":\"Krông Pắk\"},{\"id\":\"150\",\"name\":\"Lăk\"}],"
                    + "\"17\":[{\"id\":\"151\",\"name\":\"Cư Jút\"},{\"id\":\"152\",\"name\":\"Đăk Glong\"},{\"id\":\"153\",\"name\":\"Đăk Mil\"},{\"id\":\"154\",\"name\":\"Đăk Song\"},{\"id\":\"155\",\"name\":\"Gia Nghĩa\"},{\"id\":\"156\",\"name\":\"Krông Nô\"},{\"id\":\"157\",\"name\":\"Tuy Đức\"}],"
                    + "\"18\":[{\"id\":\"158\",\"name\":\"Điện Biên\"},{\"id\":\"159\",\"name\":\"Điện Biên Đông\"},{\"id\":\"160\",\"name\":\"Điện Biên Phủ\"},{\"id\":\"161\",\"name\":\"Mường Ảng\"},{\"id\":\"162\",\"name\":\"Mường Chà\"},{\"id\":\"163\",\"name\":\"Mường Lay\"},{\"id\":\"164\",\"name\":\"Mường Nhé\"},{\"id\":\"165\",\"name\":\"Tủa Chùa\"},{\"id\":\"166\",\"name\":\"Tuần Giáo\"}],"
                    + "\"19\":[{\"id\":\"167\",\"name\":\"Biên Hòa\"},{\"id\":\"168\",\"name\":\"Cẩm Mỹ\"},{\"id\":\"169\",\"name\":\"Định Quán\"},{\"id\":\"170\",\"name\":\"Long Khánh\"},{\"id\":\"171\",\"name\":\"Long Thành\"},{\"id\":\"172\",\"name\":\"Nhơn Trạch\"},{\"id\":\"173\",\"name\":\"Tân Phú\"},{\"id\":\"174\",\"name\":\"Thống Nhất\"},{\"id\":\"175\",\"name\":\"Trảng Bom\"},{\"id\":\"176\",\"name\":\"Vĩnh Cửu\"},{\"id\":\"177\",\"name\":\"Xuân Lộc\"}],"
                    + "\"20\":[{\"id\":\"178\",\"name\":\"Cao Lãnh\"},{\"id\":\"179\",\"name\":\"Cao Lãnh\"},{\"id\":\"180\",\"name\":\"Châu Thành\"},{\"id\":\"181\",\"name\":\"Hồng Ngự\"},{\"id\":\"182\",\"name\":\"Hồng Ngự\"},{\"id\":\"183\",\"name\":\"Lai Vung\"},{\"id\":\"184\",\"name\":\"Lấp Vò\"},{\"id\":\"185\",\"name\":\"Sa Đéc\"},{\"id\":\"186\",\"name\":\"Tam Nông\"},{\"id\":\"187\",\"name\":\"Tân Hồng\"},{\"id\":\"188\",\"name\":\"Thanh Bình\"},{\"id\":\"189\",\"name\":\"Tháp Mười\"}],"
                    + "\"21\":[{\"id\":\"190\",\"name\":\"An Khê\"},{\"id\":\"191\",\"name\":\"Ayun Pa\"},{\"id\":\"192\",\"name\":\"Chư Păh\"},{\"id\":\"193\",\"name\":\"Chư Prông\"},{\"id\":\"194\",\"name\":\"Chư Pưh\"},{\"id\":\"195\",\"name\":\"Chư Sê\"},{\"id\":\"196\",\"name\":\"Đăk Đoa\"},{\"id\":\"197\",\"name\":\"Đắk Pơ\"},{\"id\":\"198\",\"name\":\"Đức Cơ\"},{\"id\":\"199\",\"name\":\"Ia Grai\"},{\"id\":\"200\",\"name\":\"Ia Pa\"},{\"id\":\"201\",\"name\":\"KBang\"},{\"id\":\"202\",\"name\":\"Kông Chro\"},{\"id\":\"203\",\"name\":\"Krông Pa\"},{\"id\":\"204\",\"name\":\"Mang Yang\"},{\"id\":\"206\",\"name\":\"Phú Thiện\"},{\"id\":\"205\",\"name\":\"Pleiku\"}],"
                    + "\"22\":[{\"id\":\"207\",\"name\":\"Bắc Mê\"},{\"id\":\"208\",\"name\":\"Bắc Quang\"},{\"id\":\"209\",\"name\":\"Đồng Văn\"},{\"id\":\"210\",\"name\":\"Hà Giang\"},{\"id\":\"211\",\"name\":\"Hoàng Su Phì\"},{\"id\":\"212\",\"name\":\"Mèo Vạc\"},{\"id\":\"213\",\"name\":\"Quản Bạ\"},{\"id\":\"214\",\"name\":\"Quang Bình\"},{\"id\":\"215\",\"name\":\"Vị Xuyên\"},{\"id\":\"216\",\"name\":\"Xín Mần\"},{\"id\":\"217\",\"name\":\"Yên Minh\"}],"
                    + "\"23\":[{\"id\":\"218\",\"name\":\"Bình Lục\"},{\"id\":\"219\",\"name\":\"Duy Tiên\"},{\"id\":\"220\",\"name\":\"Kim Bảng\"},{\"id\":\"221\",\"name\":\"Lý Nhân\"},{\"id\":\"222\",\"name\":\"Phủ Lý\"},{\"id\":\"223\",\"name\":\"Thanh Liêm\"}],"
                    + "\"24\":[{\"id\":\"224\",\"name\":\"Quận Ba Đình\"},{\"id\":\"225\",\"name\":\"Huyện Ba Vì\"},{\"id\":\"226\",\"name\":\"Quận Cầu Giấy\"},{\"id\":\"227\",\"name\":\"Huyện Chương Mỹ\"},{\"id\":\"228\",\"name\":\"Huyện Đan Phượng\"},{\"id\":\"229\",\"name\":\"Huyện Đông Anh\"},{\"id\":\"230\",\"name\":\"Quận Đống Đa\"},{\"id\":\"231\",\"name\":\"Huyện Gia Lâm\"},{\"id\":\"232\",\"name\":\"Quận Hà Đông\"},{\"id\":\"233\",\"name\":\"Quận Hai Bà Trưng\"},{\"id\":\"234\",\"name\":\"Huyện Hoài Đức\"},{\"id\":\"235\",\"name\":\"Quận Hoàn Kiếm\"},{\"id\":\"236\",\"name\":\"Quận Hoàng Mai\"},{\"id\":\"237\",\"name\":\"Quận Long Biên\"},{\"id\":\"238\",\"name\":\"Huyện Mê Linh\"},{\"id\":\"239\",\"name\":\"Huyện Mỹ Đức\"},{\"id\":\"240\",\"name\":\"Huyện Phú Xuyên\"},{\"id\":\"241\",\"name\":\"Huyện Phúc Thọ\"},{\"id\":\"242\",\"name\":\"Huyện Quốc Oai\"},{\"id\":\"243\",\"name\":\"Huyện Sóc Sơn\"},{\"id\":\"244\",\"name\":\"Thị Xã Sơn Tây\"},{\"id\":\"245\",\"name\":\"Quận Tây Hồ\"},{\"id\":\"247\",\"name\":\"Huyện Thạch Thất\"},{\"id\":\"248\",\"name\":\"Huyện Thanh Oai\"},{\"id\":\"249\",\"name\":\"Huyện Thanh Trì\"},{\"id\":\"250\",\"name\":\"Quận Thanh Xuân\"},{\"id\":\"251\",\"name\":\"Huyện Thường Tín\"},{\"id\":\"246\",\"name\":\"Huyện Từ Liêm\"},{\"id\":\"252\",\"name\":\"Huyện Ứng Hòa\"}],"
                    + "\"25\":[{\"id\":\"254\",\"name\":\"Cẩm Xuyên\"},{\"id\":\"253\",\"name\":\"Can Lộc\"},{\"id\":\"255\",\"name\":\"Đức Thọ\"},{\"id\":\"256\",\"name\":\"Hà Tĩnh\"},{\"id\":\"257\",\"name\":\"Hồng Lĩnh\"},{\"id\":\"258\",\"name\":\"Hương Khê\"},{\"id\":\"259\",\"name\":\"Hương Sơn\"},{\"id\":\"260\",\"name\":\"Kỳ Anh\"},{\"id\":\"261\",\"name\":\"Nghi Xuân\"},{\"id\":\"262\",\"name\":\"Thạch Hà\"},{\"id\":\"263\",\"name\":\"Vũ Quang\"}],"
                    + "\"26\":[{\"id\":\"264\",\"name\":\"Bình Giang\"},{\"id\":\"265\",\"name\":\"Cẩm Giàng\"},{\"id\":\"266\",\"name\":\"Chí Linh\"},{\"id\":\"267\",\"name\":\"Gia Lộc\"},{\"id\":\"268\",\"name\":\"Hải Dương\"},{\"id\":\"269\",\"name\":\"Kim Thành\"},{\"id\":\"270\",\"name\":\"Kinh Môn\"},{\"id\":\"271\",\"name\":\"Nam Sách\"},{\"id\":\"272\",\"name\":\"Ninh Giang\"},{\"id\":\"274\",\"name\":\"Thanh Hà\"},{\"id\":\"275\",\"name\":\"Thanh Miện\"},{\"id\":\"273\",\"name\":\"Tứ Kỳ\"}],"
                    + "\"27\":[{\"id\":\"276\",\"name\":\"An Dương\"},{\"id\":\"277\",\"name\":\"An Lão\"},{\"id\":\"278\",\"name\":\"Bạch Long Vĩ\"},{\"id\":\"279\",\"name\":\"Cát Hải\"},{\"id\":\"280\",\"name\":\"Dương Kinh\"},{\"id\":\"281\",\"name\":\"Đồ Sơn\"},{\"id\":\"282\",\"name\":\"Hải An\"},{\"id\":\"283\",\"name\":\"Hồng Bàng\"},{\"id\":\"284\",\"name\":\"Kiến An\"},{\"id\":\"285\",\"name\":\"Kiến Thụy\"},{\"id\":\"286\",\"name\":\"Lê Chân\"},{\"id\":\"287\",\"name\":\"Ngô Quyền\"},{\"id\":\"289\",\"name\":\"Thuỷ Nguyên\"},{\"id\":\"288\",\"name\":\"Tiên Lãng\"},{\"id\":\"290\",\"name\":\"Vĩnh Bảo\"}],"
                    + "\"28\":[{\"id\":\"291\",\"name\":\"Châu Thành\"},{\"id\":\"292\",\"name\":\"Châu Thành A\"},{\"id\":\"295\",\"name\":\"cũ)\"},{\"id\":\"293\",\"name\":\"Long Mỹ\"},{\"id\":\"294\",\"name\":\"Ngã Bảy (Tân Hiệp\"},{\"id\":\"296\",\"name\":\"Phụng Hiệp\"},{\"id\":\"297\",\"name\":\"Vị Thanh\"},{\"id\":\"298\",\"name\":\"Vị Thủy\"}],"
                    + "\"29\":[{\"id\":\"299\",\"name\":\"Cao Phong\"},{\"id\":\"300\",\"name\":\"Đà Bắc\"},{\"id\":\"301\",\"name\":\"Hoà Bình\"},{\"id\":\"302\",\"name\":\"Kim Bôi\"},{\"id\":\"303\",\"name\":\"Kỳ Sơn\"},{\"id\":\"304\",\"name\":\"Lạc Sơn\"},{\"id\":\"305\",\"name\":\"Lạc Thủy\"},{\"id\":\"306\",\"name\":\"Lương Sơn\"},{\"id\":\"307\",\"name\":\"Mai Châu\"},{\"id\":\"308\",\"name\":\"Tân Lạc\"},{\"id\":\"309\",\"name\":\"Yên Thủy\"}],"
                    + "\"30\":[{\"id\":\"310\",\"name\":\"Ân Thi\"},{\"id\":\"311\",\"name\":\"Hưng Yên\"},{\"id\":\"313\",\"name\":\"Khoái Châu\"},{\"id\":\"312\",\"name\":\"Kim Động\"},{\"id\":\"314\",\"name\":\"Mỹ Hào\"},{\"id\":\"315\",\"name\":\"Phù Cừ\"},{\"id\":\"316\",\"name\":\"Tiên Lữ\"},{\"id\":\"317\",\"name\":\"Văn Giang\"},{\"id\":\"318\",\"name\":\"Văn Lâm\"},{\"id\":\"319\",\"name\":\"Yên Mỹ\"}],"
                    + "\"31\":[{\"id\":\"320\",\"name\":\"An Biên\"},{\"id\":\"321\",\"name\":\"An Minh\"},{\"id\":\"322\",\"name\":\"Châu Thành\"},{\"id\":\"324\",\"name\":\"Giang Thành\"},{\"id\":\"325\",\"name\":\"Giồng Riềng\"},{\"id\":\"323\",\"name\":\"Gò Quao\"},{\"id\":\"326\",\"name\":\"Hà Tiên\"},{\"id\":\"327\",\"name\":\"Hòn Đất\"},{\"id\":\"328\",\"name\":\"Kiên Hải\"},{\"id\":\"329\",\"name\":\"Kiên Lương\"},{\"id\":\"330\",\"name\":\"Phú Quốc\"},{\"id\":\"331\",\"name\":\"Rạch Giá\"},{\"id\":\"332\",\"name\":\"Tân Hiệp\"},{\"id\":\"333\",\"name\":\"U Minh Thượng\"},{\"id\":\"334\",\"name\":\"Vĩnh Thuận\"}],"
                    + "\"32\":[{\"id\":\"335\",\"name\":\"Đắk Glei\"},{\"id\":\"336\",\"name\":\"Đắk Hà\"},{\"id\":\"337\",\"name\":\"Đăk Tô\"},{\"id\":\"338\",\"name\":\"Kon Plông\"},{\"id\":\"339\",\"name\":\"Kon Rẫy\"},{\"id\":\"340\",\"name\":\"Kon Tum\"},{\"id\":\"341\",\"name\":\"Ngọc Hồi\"},{\"id\":\"342\",\"name\":\"Sa Thầy\"},{\"id\":\"343\",\"name\":\"Tu Mơ Rông\"}],"
                    + "\"33\":[{\"id\":\"344\",\"name\":\"Cam Ranh\"},{\"id\":\"345\",\"name\":\"Diên Khánh\"},{\"id\":\"346\",\"name\":\"Khánh Sơn\"},{\"id\":\"347\",\"name\":\"Khánh Vĩnh\"},{\"id\":\"349\",\"name\":\"Nha Trang\"},{\"id\":\"348\",\"name\":\"Ninh Hòa\"},{\"id\":\"350\",\"name\":\"Trường Sa\"},{\"id\":\"351\",\"name\":\"Vạn Ninh\"}],"
                    + "\"34\":[{\"id\":\"352\",\"name\":\"Cam Lâm\"}],"
                    + "\"35\":[{\"id\":\"353\",\"name\":\"Lai Châu\"},{\"id\":\"354\",\"name\":\"Mường Tè\"},{\"id\":\"355\",\"name\":\"Phong Thổ\"},{\"id\":\"356\",\"name\":\"Sìn Hồ\"},{\"id\":\"357\",\"name\":\"Tam Đường\"},{\"id\":\"358\",\"name\":\"Tân Uyên\"},{\"id\":\"359\",\"name\":\"Than Uyên\"}],"
                    + "\"36\":[{\"id\":\"360\",\"name\":\"Bắc Sơn\"},{\"id\":\"361\",\"name\":\"Bình Gia\"},{\"id\":\"362\",\"name\":\"Cao Lộc\"},{\"id\":\"363\",\"name\":\"Chi Lăng\"},{\"id\":\"364\",\"name\":\"Đình Lập\"},{\"id\":\"365\",\"name\":\"Hữu Lũng\"},{\"id\":\"366\",\"name\":\"Lạng Sơn\"},{\"id\":\"367\",\"name\":\"Lộc Bình\"},{\"id\":\"368\",\"name\":\"Tràng Định\"},{\"id\":\"369\",\"name\":\"Vãn Lãng\"},{\"id\":\"370\",\"name\":\"Văn Quan\"}],"
                    + "\"37\":[{\"id\":\"374\",\"name\":\"Bắc Hà\"},{\"id\":\"371\",\"name\":\"Bảo Thắng\"},{\"id\":\"372\",\"name\":\"Bảo Yên\"},{\"id\":\"373\",\"name\":\"Bát Xát\"},{\"id\":\"375\",\"name\":\"Lào Cai\"},{\"id\":\"376\",\"name\":\"Mường Khương\"},{\"id\":\"377\",\"name\":\"Sa Pa\"},{\"id\":\"378\",\"name\":\"Si Ma Cai\"},{\"id\":\"379\",\"name\":\"Văn Bàn\"}],"
                    + "\"38\":[{\"id\":\"380\",\"name\":\"Bảo Lâm\"},{\"id\":\"381\",\"name\":\"Bảo Lộc\"},{\"id\":\"382\",\"name\":\"Cát Tiên\"},{\"id\":\"383\",\"name\":\"Di Linh\"},{\"id\":\"384\",\"name\":\"Đạ Huoai\"},{\"id\":\"385\",\"name\":\"Đà Lạt\"},{\"id\":\"386\",\"name\":\"Đạ Tẻh\"},{\"id\":\"387\",\"name\":\"Đam Rông\"},{\"id\":\"388\",\"name\":\"Đơn Dương\"},{\"id\":\"389\",\"name\":\"Đức Trọng\"},{\"id\":\"390\",\"name\":\"Lạc Dương\"},{\"id\":\"391\",\"name\":\"Lâm Hà\"}],"
                    + "\"39\":[{\"id\":\"392\",\"name\":\"Bến Lức\"},{\"id\":\"393\",\"name\":\"Cần Đước\"},{\"id\":\"394\",\"name\":\"Cần Giuộc\"},{\"id\":\"395\",\"name\":\"Châu Thành\"},{\"id\":\"396\",\"name\":\"Đức Hòa\"},{\"id\":\"397\",\"name\":\"Đức Huệ\"},{\"id\":\"398\",\"name\":\"Mộc Hóa\"},{\"id\":\"399\",\"name\":\"Tân An\"},{\"id\":\"400\",\"name\":\"Tân Hưng\"},{\"id\":\"401\",\"name\":\"Tân Thạnh\"},{\"id\":\"402\",\"name\":\"Tân Trụ\"},{\"id\":\"403\",\"name\":\"Thạnh Hóa\"},{\"id\":\"404\",\"name\":\"Thủ Thừa\"},{\"id\":\"405\",\"name\":\"Vĩnh Hưng\"}],"
                    + "\"40\":[{\"id\":\"406\",\"name\":\"Giao Thủy\"},{\"id\":\"407\",\"name\":\"Hải Hậu\"},{\"id\":\"408\",\"name\":\"Mỹ Lộc\"},{\"id\":\"409\",\"name\":\"Nam Định\"},{\"id\":\"410\",\"name\":\"Nam Trực\"},{\"id\":\"411\",\"name\":\"Nghĩa Hưng\"},{\"id\":\"412\",\"name\":\"Trực Ninh\"},{\"id\":\"413\",\"name\":\"Vụ Bản\"},{\"id\":\"414\",\"name\":\"Xuân Trường\"},{\"id\":\"415\",\"name\":\"Ý Yên\"}],"
                    + "\"41\":[{\"id\":\"416\",\"name\":\"Gia Viễn\"},{\"id\":\"417\",\"name\":\"Hoa Lư\"},{\"id\":\"418\",\"name\":\"Kim Sơn\"},{\"id\":\"420\",\"name\":\"Nho Quan\"},{\"id\":\"419\",\"name\":\"Ninh Bình\"},{\"id\":\"421\",\"name\":\"Tam Điệp\"},{\"id\":\"422\",\"name\":\"Yên Khánh\"},{\"id\":\"423\",\"name\":\"Yên Mô\"}],"
                    + "\"42\":[{\"id\":\"424\",\"name\":\"Bác Ái\"},{\"id\":\"425\",\"name\":\"Ninh Hải\"},{\"id\":\"426\",\"name\":\"Ninh Phước\"},{\"id\":\"427\",\"name\":\"Ninh Sơn\"},{\"id\":\"428\",\"name\":\"Phan Rang-Tháp Chàm\"},{\"id\":\"429\",\"name\":\"Thuận Bắc\"},{\"id\":\"430\",\"name\":\"Thuận Nam\"}],"
                    + "\"43\":[{\"id\":\"431\",\"name\":\"Anh Sơn\"},{\"id\":\"432\",\"name\":\"Con Cuông\"},{\"id\":\"433\",\"name\":\"Cửa Lò\"},{\"id\":\"434\",\"name\":\"Diễn Châu\"},{\"id\":\"435\",\"name\":\"Đô Lương\"},{\"id\":\"436\",\"name\":\"Hưng Nguyên\"},{\"id\":\"437\",\"name\":\"Kỳ Sơn\"},{\"id\":\"438\",\"name\":\"Nam Đàn\"},{\"id\":\"439\",\"name\":\"Nghi Lộc\"},{\"id\":\"440\",\"name\":\"Nghĩa Đàn\"},{\"id\":\"441\",\"name\":\"Quế Phong\"},{\"id\":\"442\",\"name\":\"Quỳ Châu\"},{\"id\":\"443\",\"name\":\"Quỳ Hợp\"},{\"id\":\"444\",\"name\":\"Quỳnh Lưu\"},{\"id\":\"445\",\"name\":\"Tân Kỳ\"},{\"id\":\"447\",\"name\":\"Thái Hòa\"},{\"id\":\"448\",\"name\":\"Thanh Chương\"},{\"id\":\"446\",\"name\":\"Tương Dương\"},{\"id\":\"449\",\"name\":\"Vinh\"},{\"id\":\"450\",\"name\":\"Yên Thành\"}],"
                    + "\"44\":[{\"id\":\"451\",\"name\":\"Cẩm Khê\"},{\"id\":\"452\",\"name\":\"Đoan Hùng\"},{\"id\":\"453\",\"name\":\"Hạ Hòa\"},{\"id\":\"454\",\"name\":\"Lâm Thao\"},{\"id\":\"455\",\"name\":\"Phù Ninh\"},{\"id\":\"456\",\"name\":\"Phú Thọ\"},{\"id\":\"457\",\"name\":\"Tam Nông\"},{\"id\":\"458\",\"name\":\"Tân Sơn\"},{\"id\":\"459\",\"name\":\"Thanh Ba\"},{\"id\":\"460\",\"name\":\"Thanh Sơn\"},{\"id\":\"461\",\"name\":\"Thanh Thủy\"},{\"id\":\"462\",\"name\":\"Việt Trì\"},{\"id\":\"463\",\"name\":\"Yên Lập\"}],"
                    + "\"45\":[{\"id\":\"464\",\"name\":\"Đông Hòa\"},{\"id\":\"465\",\"name\":\"Đồng Xuân\"},{\"id\":\"466\",\"name\":\"Phú Hòa\"},{\"id\":\"469\",\"name\":\"Sơn Hòa\"},{\"id\":\"467\",\"name\":\"Sông Cầu\"},{\"id\":\"468\",\"name\":\"Sông Hinh\"},{\"id\":\"470\",\"name\":\"Tây Hòa\"},{\"id\":\"471\",\"name\":\"Tuy An\"},{\"id\":\"472\",\"name\":\"Tuy Hòa\"}],"
                    + "\"46\":[{\"id\":\"473\",\"name\":\"Bố Trạch\"},{\"id\":\"474\",\"name\":\"Đồng Hới\"},{\"id\":\"475\",\"name\":\"Lệ Thủy\"},{\"id\":\"476\",\"name\":\"Minh Hóa\"},{\"id\":\"477\",\"name\":\"Quảng Ninh\"},{\"id\":\"478\",\"name\":\"Quảng Trạch\"},{\"id\":\"479\",\"name\":\"Tuyên Hóa\"}],"
                    + "\"47\":[{\"id\":\"480\",\"name\":\"Bắc Trà My\"},{\"id\":\"481\",\"name\":\"Duy Xuyên\"},{\"id\":\"482\",\"name\":\"Đại Lộc\"},{\"id\":\"483\",\"name\":\"Điện Bàn\"},{\"id\":\"484\",\"name\":\"Đông Giang\"},{\"id\":\"485\",\"name\":\"Hiệp Đức\"},{\"id\":\"486\",\"name\":\"Hội An\"},{\"id\":\"487\",\"name\":\"Nam Giang\"},{\"id\":\"488\",\"name\":\"Nam Trà My\"},{\"id\":\"489\",\"name\":\"Nông Sơn\"},{\"id\":\"490\",\"name\":\"Núi Thành\"},{\"id\":\"491\",\"name\":\"Phú Ninh\"},{\"id\":\"492\",\"name\":\"Phước Sơn\"},{\"id\":\"493\",\"name\":\"Quế Sơn\"},{\"id\":\"494\",\"name\":\"Tam Kỳ\"},{\"id\":\"495\",\"name\":\"Tây Giang\"},{\"id\":\"497\",\"name\":\"Thăng Bình\"},{\"id\":\"496\",\"name\":\"Tiên Phước\"}],"
                    + "\"48\":[{\"id\":\"498\",\"name\":\"Ba Chẽ\"},{\"id\":\"499\",\"name\":\"Bình Liêu\"},{\"id\":\"500\",\"name\":\"Cẩm Phả\"},{\"id\":\"501\",\"name\":\"Cô Tô\"},{\"id\":\"502\",\"name\":\"Đầm Hà\"},{\"id\":\"503\",\"name\":\"Đông Triều\"},{\"id\":\"504\",\"name\":\"Hạ Long\"},{\"id\":\"505\",\"name\":\"Hải Hà\"},{\"id\":\"506\",\"name\":\"Hoành Bồ\"},{\"id\":\"507\",\"name\":\"Móng Cái\"},{\"id\":\"508\",\"name\":\"Tiên Yên\"},{\"id\":\"509\",\"name\":\"Uông Bí\"},{\"id\":\"510\",\"name\":\"Vân Đồn\"},{\"id\":\"511\",\"name\":\"Yên Hưng\"}],"
                    + "\"49\":[{\"id\":\"512\",\"name\":\"Ba Tơ\"},{\"id\":\"513\",\"name\":\"Bình Sơn\"},{\"id\":\"514\",\"name\":\"Đức Phổ\"},{\"id\":\"515\",\"name\":\"Lý Sơn\"},{\"id\":\"516\",\"name\":\"Minh Long\"},{\"id\":\"517\",\"name\":\"Mộ Đức\"},{\"id\":\"518\",\"name\":\"Nghĩa Hành\"},{\"id\":\"519\",\"name\":\"Quảng Ngãi\"},{\"id\":\"520\",\"name\":\"Sơn Hà\"},{\"id\":\"521\",\"name\":\"Sơn Tây\"},{\"id\":\"522\",\"name\":\"Sơn Tịnh\"},{\"id\":\"523\",\"name\":\"Tây Trà\"},{\"id\":\"525\",\"name\":\"Trà Bồng\"},{\"id\":\"524\",\"name\":\"Tư Nghĩa\"}],"
                    + "\"50\":[{\"id\":\"526\",\"name\":\"Cam Lộ\"},{\"id\":\"527\",\"name\":\"Cồn Cỏ\"},{\"id\":\"528\",\"name\":\"Đa Krông\"},{\"id\":\"529\",\"name\":\"Đông Hà\"},{\"id\":\"530\",\"name\":\"Gio Linh\"},{\"id\":\"531\",\"name\":\"Hải Lăng\"},{\"id\":\"532\",\"name\":\"Hướng Hóa\"},{\"id\":\"533\",\"name\":\"Quảng Trị\"},{\"id\":\"534\",\"name\":\"Triệu Phong\"},{\"id\":\"535\",\"name\":\"Vĩnh Linh\"}],"
                    + "\"51\":[{\"id\":\"537\",\"name\":\"Châu Thành\"},{\"id\":\"536\",\"name\":\"Cù Lao Dung\"},{\"id\":\"538\",\"name\":\"Kế Sách\"},{\"id\":\"539\",\"name\":\"Long Phú\"},{\"id\":\"540\",\"name\":\"Mỹ Tú\"},{\"id\":\"541\",\"name\":\"Mỹ Xuyên\"},{\"id\":\"542\",\"name\":\"Ngã Năm\"},{\"id\":\"543\",\"name\":\"Sóc Trăng\"},{\"id\":\"544\",\"name\":\"Thạnh Trị\"},{\"id\":\"545\",\"name\":\"Trần Đề\"},{\"id\":\"546\",\"name\":\"Vĩnh Châu\"}],"
                    + "\"52\":[{\"id\":\"547\",\"name\":\"Bắc Yên\"},{\"id\":\"548\",\"name\":\"Mai Sơn\"},{\"id\":\"549\",\"name\":\"Mộc Châu\"},{\"id\":\"550\",\"name\":\"Mường La\"},{\"id\":\"551\",\"name\":\"Phù Yên\"},{\"id\":\"552\",\"name\":\"Quỳnh Nhai\"},{\"id\":\"555\",\"name\":\"Sơn La\"},{\"id\":\"553\",\"name\":\"Sông Mã\"},{\"id\":\"554\",\"name\":\"Sốp Cộp\"},{\"id\":\"556\",\"name\":\"Thuận Châu\"},{\"id\":\"557\",\"name\":\"Yên Châu\"}],"
                    + "\"53\":[{\"id\":\"558\",\"name\":\"Bến Cầu\"},{\"id\":\"559\",\"name\":\"Châu Thành\"},{\"id\":\"560\",\"name\":\"Dương Minh Châu\"},{\"id\":\"561\",\"name\":\"Gò Dầu\"},{\"id\":\"562\",\"name\":\"Hòa Thành\"},{\"id\":\"563\",\"name\":\"Tân Biên\"},{\"id\":\"564\",\"name\":\"Tân Châu\"},{\"id\":\"565\",\"name\":\"Tây Ninh\"},{\"id\":\"566\",\"name\":\"Trảng Bàng\"}],"
                    + "\"54\":[{\"id\":\"567\",\"name\":\"Cái Bè\"},{\"id\":\"568\",\"name\":\"Cai Lậy\"},{\"id\":\"569\",\"name\":\"Châu Thành\"},{\"id\":\"570\",\"name\":\"Chợ Gạo\"},{\"id\":\"571\",\"name\":\"Gò Công\"},{\"id\":\"572\",\"name\":\"Gò Công Đông\"},{\"id\":\"573\",\"name\":\"Gò Công Tây\"},{\"id\":\"574\",\"name\":\"Mỹ Tho\"},{\"id\":\"575\",\"name\":\"Tân Phú Đông\"},{\"id\":\"576\",\"name\":\"Tân Phước\"}],"
                    + "\"55\":[{\"id\":\"586\",\"name\":\"Quận 1\"},{\"id\":\"590\",\"name\":\"Quận 2\"},{\"id\":\"591\",\"name\":\"Quận 3\"},{\"id\":\"592\",\"name\":\"Quận 4\"},{\"id\":\"593\",\"name\":\"Quận 5\"},{\"id\":\"594\",\"name\":\"Quận 6\"},{\"id\":\"595\",\"name\":\"Quận 7\"},{\"id\":\"596\",\"name\":\"Quận 8\"},{\"id\":\"597\",\"name\":\"Quận 9\"},{\"id\":\"587\",\"name\":\"Quận 10\"},{\"id\":\"588\",\"name\":\"Quận 11\"},{\"id\":\"589\",\"name\":\"Quận 12\"},{\"id\":\"578\",\"name\":\"Quận Bình Tân\"},{\"id\":\"579\",\"name\":\"Quận Bình Thạnh\"},{\"id\":\"582\",\"name\":\"Quận Gò Vấp\"},{\"id\":\"585\",\"name\":\"Quận Phú Nhuận\"},{\"id\":\"598\",\"name\":\"Quận Tân Bình\"},{\"id\":\"599\",\"name\":\"Quận Tân Phú\"},{\"id\":\"600\",\"name\":\"Quận Thủ Đức\"},{\"id\":\"577\",\"name\":\"Huyện Bình Chánh\"},{\"id\":\"580\",\"name\":\"Huyện Cần Giờ\"},{\"id\":\"581\",\"name\":\"Huyện Củ Chi\"},{\"id\":\"583\",\"name\":\"Huyện Hóc Môn\"},{\"id\":\"584\",\"name\":\"Huyện Nhà Bè\"}],"
                    + "\"56\":[{\"id\":\"601\",\"name\":\"Chiêm Hóa\"},{\"id\":\"602\",\"name\":\"Hàm Yên\"},{\"id\":\"603\",\"name\":\"Lâm Bình\"},{\"id\":\"604\",\"name\":\"Na Hang\"},{\"id\":\"605\",\"name\":\"Sơn Dương\"},{\"id\":\"606\",\"name\":\"Tuyên Quang\"},{\"id\":\"607\",\"name\":\"Yên Sơn\"}],"
                    + "\"57\":[{\"id\":\"608\",\"name\":\"Đông Hưng\"},{\"id\":\"609\",\"name\":\"Hưng Hà\"},{\"id\":\"610\",\"name\":\"Quỳnh Phụ\"},{\"id\":\"612\",\"name\":\"Thái Bình\"},{\"id\":\"613\",\"name\":\"Thái Thụy\"},{\"id\":\"611\",\"name\":\"Tiền Hải\"},{\"id\":\"614\",\"name\":\"Vũ Thư\"}],"
                    + "\"58\":[{\"id\":\"615\",\"name\":\"Đại Từ\"},{\"id\":\"616\",\"name\":\"Định Hóa\"},{\"id\":\"617\",\"name\":\"Đồng Hỷ\"},{\"id\":\"618\",\"name\":\"Phổ Yên\"},{\"id\":\"619\",\"name\":\"Phú Bình\"},{\"id\":\"620\",\"name\":\"Phú Lương\"},{\"id\":\"621\",\"name\":\"Sông Công\"},{\"id\":\"622\",\"name\":\"Thái Nguyên\"},{\"id\":\"623\",\"name\":\"Võ Nhai\"}],"
                    + "\"59\":[{\"id\":\"624\",\"name\":\"Bá Thước\"},{\"id\":\"625\",\"name\":\"Bỉm Sơn\"},{\"id\":\"626\",\"name\":\"Cẩm Thủy\"},{\"id\":\"627\",\"name\":\"Đông Sơn\"},{\"id\":\"628\",\"name\":\"Hà Trung\"},{\"id\":\"629\",\"name\":\"Hậu Lộc\"},{\"id\":\"630\",\"name\":\"Hoằng Hóa\"},{\"id\":\"631\",\"name\":\"Lang Chánh\"},{\"id\":\"632\",\"name\":\"Mường Lát\"},{\"id\":\"634\",\"name\":\"Nga Sơn\"},{\"id\":\"635\",\"name\":\"Ngọc Lặc\"},{\"id\":\"636\",\"name\":\"Như Thanh\"},{\"id\":\"637\",\"name\":\"Như Xuân\"},{\"id\":\"633\",\"name\":\"Nông Cống\"},{\"id\":\"638\",\"name\":\"Quan Hóa\"},{\"id\":\"639\",\"name\":\"Quan Sơn\"},{\"id\":\"640\",\"name\":\"Quảng Xương\"},{\"id\":\"641\",\"name\":\"Sầm Sơn\"},{\"id\":\"643\",\"name\":\"Thạch Thành\"},{\"id\":\"644\",\"name\":\"Thanh Hóa\"},{\"id\":\"645\",\"name\":\"Thiệu Hóa\"},{\"id\":\"646\",\"name\":\"Thọ Xuân\"},{\"id\":\"647\",\"name\":\"Thường Xuân\"},{\"id\":\"642\",\"name\":\"Tĩnh Gia\"},{\"id\":\"648\",\"name\":\"Triệu Sơn\"},{\"id\":\"649\",\"name\":\"Vĩnh Lộc\"},{\"id\":\"650\",\"name\":\"Yên Định\"}],"
                    + "\"60\":[{\"id\":\"655\",\"name\":\"A Lưới\"},{\"id\":\"651\",\"name\":\"Huế\"},{\"id\":\"652\",\"name\":\"Hương Thủy\"},{\"id\":\"653\",\"name\":\"Hương Trà\"},{\"id\":\"654\",\"name\":\"Nam Đông\"},{\"id\":\"656\",\"name\":\"Phong Điền\"},{\"id\":\"657\",\"name\":\"Phú Lộc\"},{\"id\":\"658\",\"name\":\"Phú Vang\"},{\"id\":\"659\",\"name\":\"Quảng Điền\"}],"
                    + "\"61\":[{\"id\":\"660\",\"name\":\"Càng Long\"},{\"id\":\"661\",\"name\":\"Cầu Kè\"},{\"id\":\"662\",\"name\":\"Cầu Ngang\"},{\"id\":\"663\",\"name\":\"Châu Thành\"},{\"id\":\"664\",\"name\":\"Duyên Hải\"},{\"id\":\"665\",\"name\":\"Tiểu Cần\"},{\"id\":\"666\",\"name\":\"Trà Cú\"},{\"id\":\"667\",\"name\":\"Trà Vinh\"}],"
                    + "\"62\":[{\"id\":\"668\",\"name\":\"Bình Minh\"},{\"id\":\"669\",\"name\":\"Bình Tân\"},{\"id\":\"670\",\"name\":\"Long Hồ\"},{\"id\":\"671\",\"name\":\"Mang Thít\"},{\"id\":\"672\",\"name\":\"Tam Bình\"},{\"id\":\"673\",\"name\":\"Trà Ôn\"},{\"id\":\"674\",\"name\":\"Vĩnh Long\"},{\"id\":\"675\",\"name\":\"Vũng Liêm\"}],"
                    + "\"63\":[{\"id\":\"676\",\"name\":\"Bình Xuyên\"},{\"id\":\"677\",\"name\":\"Lập Thạch\"},{\"id\":\"678\",\"name\":\"Phúc Yên\"},{\"id\":\"679\",\"name\":\"Sông Lô\"},{\"id\":\"680\",\"name\":\"Tam Dương\"},{\"id\":\"681\",\"name\":\"Tam Đảo\"},{\"id\":\"682\",\"name\":\"Vĩnh Tường\"},{\"id\":\"683\",\"name\":\"Vĩnh Yên\"},{\"id\":\"684\",\"name\":\"Yên Lạc\"}],"
                    + "\"64\":[{\"id\":\"685\",\"name\":\"Lục Yên\"},{\"id\":\"686\",\"name\":\"Mù Căng Chải\"},{\"id\":\"687\",\"name\":\"Nghĩa Lộ\"},{\"id\":\"688\",\"name\":\"Trạm Tấu\"},{\"id\":\"689\",\"name\":\"Trấn Yên\"},{\"id\":\"690\",\"name\":\"Văn Chấn\"},{\"id\":\"691\",\"name\":\"Văn Yên\"},{\"id\":\"692\",\"name\":\"Yên Bái\"},{\"id\":\"693\",\"name\":\"Yên Bình\"}]}");
            // Each city's array is read back with getString, which gives the array's JSON text,
            // and is parsed again with Gson so the code below and onSingleChoiceClick can walk it
            // as a JsonArray. put replaces an existing key, so running this on every showList
            // still leaves one array per city.
            for(Iterator<String> iter=jObject.keys(); iter.hasNext();){
                String key = iter.next();
                JsonArray jArray = new JsonParser().parse(jObject.getString(key)).getAsJsonArray();
                mapDistrict.put(key, jArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // All five controls go to onClick, which tells them apart by view id.
        view.findViewById(R.id.btn_sort).setOnClickListener(this);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_sort_done).setOnClickListener(this);
        view.findViewById(R.id.tv_city).setOnClickListener(this);
        view.findViewById(R.id.tv_district).setOnClickListener(this);
        // The district picker is hidden while no district id is set; the two fixed-city tabs below
        // make it visible again.
        if(searchDistrictId == "0")
            view.findViewById(R.id.tv_district).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tv_category).setOnClickListener(this);
        // Each tab presets one search field that applyFilter sends. The hot tab sets the hot-deal
        // flag to "1", the two city tabs pin the city id, and the last two set the discount to
        // "100" or "75". Because this runs on every showList, these values are written again each
        // time.
        switch (tabIndex){
            case TAB_HOT:
                searchIsHotDeal = "1";
                break;
            case TAB_HCM:
                // The HCM tab fixes the city to id "55", which prepareCityData pairs with the same
                // city. It removes the city label's listener, so the user can only choose
                // districts.
                searchCitieId = "55";
                view.findViewById(R.id.tv_city).setOnClickListener(null);
                ((TextView) view.findViewById(R.id.tv_city)).setText("Tp.HCM");
                view.findViewById(R.id.tv_district).setVisibility(View.VISIBLE);
                // The districts are built from that city's array in the same way
                // onSingleChoiceClick builds them for a chosen city, each {id, name} becoming a
                // map with "key" and "value".
                JsonArray jArray1 = mapDistrict.get(searchCitieId);
                districts = new ArrayList<HashMap<String, String>>();
                for(int i = 0; i < jArray1.size(); i++){
                    JsonObject jsonObject = jArray1.get(i).getAsJsonObject();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("key", jsonObject.get("id").getAsString());
                    map.put("value", jsonObject.get("name").getAsString());
                    districts.add(map);
                }
                break;
            case TAB_HN:
                // This case matches the HCM case except for city id "24" and its label.
                searchCitieId = "24";
                view.findViewById(R.id.tv_city).setOnClickListener(null);
                ((TextView) view.findViewById(R.id.tv_city)).setText("Hà Nội");
                view.findViewById(R.id.tv_district).setVisibility(View.VISIBLE);
                JsonArray jArray2 = mapDistrict.get(searchCitieId);
                districts = new ArrayList<HashMap<String, String>>();
                for(int i = 0; i < jArray2.size(); i++){
                    JsonObject jsonObject = jArray2.get(i).getAsJsonObject();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("key", jsonObject.get("id").getAsString());
                    map.put("value", jsonObject.get("name").getAsString());
                    districts.add(map);
                }
                break;
            // The free and 75 tabs differ only in the discount value sent with the search.
            case TAB_FREE:
                searchDiscount = "100";
                break;
            case TAB_75:
                searchDiscount = "75";
                break;
            default:
                break;
        }
    }

    /**
     * headerId is the value getHeaderId returned for the tapped group: the category id from the
     * service, or 0 if that lookup failed. It is sent on as the "cat_bundle" extra.
     */
    @Override public void onHeaderClick(StickyListHeadersListView list, View header, int itemPosition, long headerId, boolean currentlySticky) {
        startActivity(
                new Intent(getActivity(), CategoryDealsActivity.class).putExtra("cat_bundle", headerId)
        );
    }

    /**
     * The tapped row's deal is passed whole as the "deal" extra to the detail screen.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("deal", adapter.getItem(position));
        startActivity(intent);
    }

    /**
     * This fragment uses only single choices; the positive and negative callbacks of the list
     * dialog do nothing.
     */
    @Override
    public void onDialogPositiveClick(int targetId, ArrayList data) {

    }

    @Override
    public void onDialogNegativeClick(int targetId, ArrayList dialog) {

    }

    /**
     * Each picker returns one of the maps built by prepareCityData, setupSortFilter or
     * prepareCatData, with a "key" for the search field and a "value" for the label. targetId is
     * the view id that onClick passed when it created the dialog, and it selects which field
     * changes. Choices are only stored here; nothing is fetched until the done button calls
     * applyFilter.
     */
    @Override
    public void onSingleChoiceClick(int targetId, Object data) {
        switch (targetId){
            case R.id.tv_city:
                String cityValue = ((HashMap) data).get("value").toString();
                // A new city rebuilds the district list from mapDistrict and makes the district
                // picker visible. The district of the previous city is cleared.
                searchCitieId = ((HashMap) data).get("key").toString();
                searchDistrictId = "0";
                ((TextView) getView().findViewById(R.id.tv_district)).setText(R.string.all_districts);
                ((TextView) getView().findViewById(targetId)).setText(cityValue);
                // The district array for the chosen id comes from mapDistrict, filled in
                // setupSortFilter. The list is replaced, not merged, so only the new city's
                // districts are offered.
                JsonArray jArray = mapDistrict.get(searchCitieId);
                districts = new ArrayList<HashMap<String, String>>();
                for(int i = 0; i < jArray.size(); i++){
                    JsonObject jsonObject = jArray.get(i).getAsJsonObject();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("key", jsonObject.get("id").getAsString());
                    map.put("value", jsonObject.get("name").getAsString());
                    districts.add(map);
                }
                getView().findViewById(R.id.tv_district).setVisibility(View.VISIBLE);
                break;
            // A district choice keeps the current city and sets only searchDistrictId and the
            // label.
            case R.id.tv_district:
                String districtValue = ((HashMap) data).get("value").toString();
                searchDistrictId = ((HashMap) data).get("key").toString();
                ((TextView) getView().findViewById(targetId)).setText(districtValue);
                break;
            // A category choice stores the alias name from prepareCatData's "key" as
            // searchCatAlignName, not a numeric id.
            case R.id.tv_category:
                String catName = ((HashMap) data).get("value").toString();
                searchCatAlignName = ((HashMap) data).get("key").toString();
                ((TextView) getView().findViewById(targetId)).setText(catName);
                break;
            default:break;
        }
    }

    /**
     * Rebuilds cities from a built-in JSON object that maps city id to name. Each entry becomes a
     * map with the id as "key" and the name as "value", the shape onSingleChoiceClick reads. The
     * list order follows the object's key iteration.
     */
    private void prepareCityData(){
        try {
            cities = new ArrayList<HashMap<String, String>>();
            JSONObject jObject = new JSONObject("{\"55\":\"Hồ Chí Minh\",\"24\":\"Hà Nội\",\"1\":\"An Giang\",\"2\":\"Bà Rịa - Vũng Tàu\",\"3\":\"Bạc Liêu\",\"4\":\"Bắc Giang\",\"5\":\"Bắc Kạn\",\"6\":\"Bắc Ninh\",\"7\":\"Bến Tre\",\"8\":\"Bình Dương\",\"9\":\"Bình Định\",\"10\":\"Bình Phước\",\"11\":\"Bình Thuận\",\"12\":\"Cà Mau\",\"13\":\"Cao Bằng\",\"14\":\"Cần Thơ\",\"15\":\"Đà Nẵng\",\"16\":\"Đăk Lăk\",\"17\":\"Đăk Nông\",\"18\":\"Điện Biên\",\"19\":\"Đồng Nai\",\"20\":\"Đồng Tháp\",\"21\":\"Gia Lai\",\"22\":\"Hà Giang\",\"23\":\"Hà Nam\",\"25\":\"Hà Tĩnh\",\"26\":\"Hải Dương\",\"27\":\"Hải Phòng\",\"28\":\"Hậu Giang\",\"29\":\"Hoà Bình\",\"30\":\"Hưng Yên\",\"31\":\"Kiên Giang\",\"32\":\"Kon Tum\",\"33\":\"Khánh Hoà\",\"34\":\"Khánh Hòa\",\"35\":\"Lai Châu\",\"36\":\"Lạng Sơn\",\"37\":\"Lào Cai\",\"38\":\"Lâm Đồng\",\"39\":\"Long An\",\"40\":\"Nam Định\",\"41\":\"Ninh Bình\",\"42\":\"Ninh Thuận\",\"43\":\"Nghệ An\",\"44\":\"Phú Thọ\",\"45\":\"Phú Yên\",\"46\":\"Quảng Bình\",\"47\":\"Quảng Nam\",\"48\":\"Quảng Ninh\",\"49\":\"Quảng Ngãi\",\"50\":\"Quảng Trị\",\"51\":\"Sóc Trăng\",\"52\":\"Sơn La\",\"53\":\"Tây Ninh\",\"54\":\"Tiền Giang\",\"56\":\"Tuyên Quang\",\"57\":\"Thái Bình\",\"58\":\"Thái Nguyên\",\"59\":\"Thanh Hóa\",\"60\":\"Thừa Thiên - Huế\",\"61\":\"Trà Vinh\",\"62\":\"Vĩnh Long\",\"63\":\"Vĩnh Phúc\",\"64\":\"Yên Bái\"}");
            // Every key in the object adds one entry. A JSON error is only printed and leaves the
            // entries added before it.
            for(Iterator<String> iter=jObject.keys(); iter.hasNext();){
                String key = iter.next();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("key", key);
                map.put("value", jObject.getString(key));
                cities.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the category choices from what the service returns for "pref_cat". Each category
     * gives a map whose "key" is its alias name and whose "value" is its display name. If the
     * service call throws, the error is only printed and categories stays as the previous call
     * left it, or null on the first call.
     */
    private void prepareCatData(){
        try {
            final List<Category> listCats = serviceProvider.getService(getActivity()).getCatsFromPref("pref_cat");
            categories = new ArrayList<HashMap<String, String>>();
            // A null result leaves an empty choice list rather than null.
            if(listCats != null) {
                for (Category cat : listCats){
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("key", cat.getAliname());
                    map.put("value", cat.getName());
                    categories.add(map);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AccountsException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the filter bar. The sort and filter buttons swap which panel is shown, the done
     * button hides both and runs the search, and the three labels open list pickers. Each picker
     * gets this fragment as its target and the label's view id, which returns as targetId in
     * onSingleChoiceClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only one of the sort and filter panels is visible at a time, and the done button
            // appears with either one.
            case R.id.btn_sort:
                hide(getView().findViewById(R.id.rel_filter));
                show(getView().findViewById(R.id.rel_sort));
                show(getView().findViewById(R.id.btn_sort_done));
                break;
            case R.id.btn_filter:
                show(getView().findViewById(R.id.rel_filter));
                hide(getView().findViewById(R.id.rel_sort));
                show(getView().findViewById(R.id.btn_sort_done));
                break;
            // Filters are applied only here; picker choices wait for this button.
            case R.id.btn_sort_done:
                hide(getView().findViewById(R.id.rel_filter));
                hide(getView().findViewById(R.id.rel_sort));
                hide(getView().findViewById(R.id.btn_sort_done));
                applyFilter();
                break;
            // The city list is rebuilt from the built-in object each time the picker opens.
            case R.id.tv_city:
                prepareCityData();
                final DialogListFragment dialog  = DialogListFragment.newInstance(R.id.tv_city, cities);
                dialog.setTargetFragment(HotDealsFragment.this, 0);
                dialog.show(getActivity().getSupportFragmentManager(), "ChooseCityDialog");
                break;
            // Districts are not rebuilt here. The dialog gets the list last set for the current
            // city by setupSortFilter or onSingleChoiceClick.
            case R.id.tv_district:
                final DialogListFragment dialog1  = DialogListFragment.newInstance(R.id.tv_district, districts);
                dialog1.setTargetFragment(HotDealsFragment.this, 0);
                dialog1.show(getActivity().getSupportFragmentManager(), "ChooseDistrictDialog");
                break;
            // Categories are read from the service again each time, so the dialog shows the set it
            // currently returns.
            case R.id.tv_category:
                prepareCatData();
                final DialogListFragment dialog2  = DialogListFragment.newInstance(R.id.tv_category, categories);
                dialog2.setTargetFragment(HotDealsFragment.this, 0);
                dialog2.show(getActivity().getSupportFragmentManager(), "ChooseCategoryDialog");
                break;
            default:break;
        }
    }

    /**
     * Runs one search with all current filter fields and replaces the list with the result. The
     * progress bar covers the list while the task runs, and onPostExecute then shows either the
     * results or the empty view. Coordinates are sent only for the nearest sort: from GPS when a
     * location is available, otherwise from the fallback fields.
     */
    private void applyFilter(){

        // The list and the empty view stay hidden, with the progress bar shown, until
        // onPostExecute decides which one to reveal.
        hide(emptyView)
                .hide(stickyList)
                .show(progressBar);
        // Both stay 0.0 unless the nearest sort is checked, so String.valueOf then sends "0.0" for
        // each.
        Double searchLatitude=0.0, searchLongtitude =0.0;
        RadioGroup radioSortGroup = (RadioGroup) getView().findViewById(R.id.radio_sort);
        // Only the nearest option supplies coordinates; any other checked radio id keeps the
        // zeros.
        if(radioSortGroup.getCheckedRadioButtonId() == R.id.sort_nearest) {
            searchNearby = true;
            GPSTracker gps = new GPSTracker(getActivity().getBaseContext());
            // check if GPS enabled
            if(gps.canGetLocation()){

                searchLatitude = gps.getLatitude();
                searchLongtitude = gps.getLongitude();
            }else{
                searchLatitude = latitude;
                searchLongtitude = longitude;
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        }

        // The coordinates are copied into final locals so the anonymous task can capture them. The
        // search fields, by contrast, are read from the fragment when doInBackground runs.
        final Double finalSearchLatitude = searchLatitude;
        final Double finalSearchLongtitude = searchLongtitude;
        AsyncTask<Object, List<Deals>, List<Deals>> sendAsyncTask = new AsyncTask<Object, List<Deals>, List<Deals>>() {

            @Override
            protected List<Deals> doInBackground(final Object... args) {
                List<Deals> deals = Collections.emptyList();
                try {
                    if (getActivity() != null){
                        if(serviceProvider == null) {
                            serviceProvider = new BootstrapServiceProvider();
                        }
                        // All five tabs make the same search call with the same fields; the tabs
                        // differ only in the values setupSortFilter preset. An unknown tab index
                        // leaves the empty list.
                        switch (tabIndex){
                            case TAB_HOT:

                                deals = serviceProvider.getService(getActivity()).searchDealByCateCityTown("",
                                        searchCatAlignName, searchIsHotDeal, searchCitieId, searchDistrictId, searchDiscount,
                                        String.valueOf(finalSearchLatitude), String.valueOf(finalSearchLongtitude));
                                break;
                            case TAB_HCM:
                                deals = serviceProvider.getService(getActivity()).searchDealByCateCityTown("",
                                        searchCatAlignName, searchIsHotDeal, searchCitieId, searchDistrictId, searchDiscount,
                                        String.valueOf(finalSearchLatitude), String.valueOf(finalSearchLongtitude));
                                break;
                            case TAB_HN:
                                deals = serviceProvider.getService(getActivity()).searchDealByCateCityTown("",
                                        searchCatAlignName, searchIsHotDeal, searchCitieId, searchDistrictId, searchDiscount,
                                        String.valueOf(finalSearchLatitude), String.valueOf(finalSearchLongtitude));
                                break;
                            case TAB_FREE:
                                deals = serviceProvider.getService(getActivity()).searchDealByCateCityTown("",
                                        searchCatAlignName, searchIsHotDeal, searchCitieId, searchDistrictId, searchDiscount,
                                        String.valueOf(finalSearchLatitude), String.valueOf(finalSearchLongtitude));
                                break;
                            case TAB_75:
                                deals = serviceProvider.getService(getActivity()).searchDealByCateCityTown("",
                                        searchCatAlignName, searchIsHotDeal, searchCitieId, searchDistrictId, searchDiscount,
                                        String.valueOf(finalSearchLatitude), String.valueOf(finalSearchLongtitude));
                                break;
                            default:break;
                        }
                    }
                    // An empty result is returned as the shared immutable empty list.
                    return !deals.isEmpty() ? deals : Collections.<Deals> emptyList();
                } catch (IOException e) {
                    // A failure closes the host activity if it is attached, and the empty list
                    // from before the try is returned.
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                } catch (AccountsException e) {
                    final Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                }
                return deals;
            }

            @Override
            protected void onPostExecute(final List<Deals> data) {
                super.onPostExecute(data);
                // A fragment that has left the screen has no view to show the results in.
                if (getView() == null) {
                    return;
                }
                // Results replace the adapter's list outright rather than being appended as in
                // customLoadMoreDataFromApi. items is set to the same list before showList, which
                // also reruns setupSortFilter.
                if(!data.isEmpty()){
                    adapter.deals = data;
                    adapter.notifyDataSetChanged();
                    // Removing the scroll listener stops endless paging for the search result, so
                    // scrolling to its end fetches no more pages.
                    stickyList.setOnScrollListener(null);
                    items = data;
                    hide(progressBar);
                    showList();
                }else{
                    // An empty result hides the progress bar and shows the empty view. The list
                    // stays hidden from the start of applyFilter.
                    hide(progressBar);
                    show(emptyView);
                }
            }
        };
        sendAsyncTask.execute();
    }

    /**
     * Holds the deals that the list shows and supplies rows, category headers and the tab's first
     * load. It is also the loader's callbacks: building it starts loader 0, and that loader's
     * result becomes deals through onLoadFinished. The fragment's two tasks replace its deals
     * field directly, one by appending and one by swapping the whole list.
     */
    class HotDealsAdapter extends BaseAdapter implements StickyListHeadersAdapter, LoaderManager.LoaderCallbacks<List<Deals>> {
        private LayoutInflater inflater;
        private List<Deals> deals;
        private Context ctx;

        /**
         * The adapter starts with no rows; the loader started at the end of the constructor fills
         * them in.
         */
        public HotDealsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            deals = Collections.emptyList();
            ctx = context;
            // initLoader with id 0 and this adapter as callbacks calls onCreateLoader the first
            // time. It uses the fragment's loader manager, so the adapter has to be built while
            // the fragment is attached, as onViewCreated does.
            getLoaderManager().initLoader(0, null, this);
        }

        /**
         * The count, the item and the id all read the current deals list, so they change together
         * whenever it is replaced and notifyDataSetChanged is called.
         */
        @Override public int getCount() { return deals.size(); }

        @Override public Deals getItem(int position) { return deals.get(position); }

        /**
         * The deal's own id is used as the row id.
         */
        @Override public long getItemId(int position) { return deals.get(position).getId(); }

        /**
         * Reuses convertView when the list offers one and sets every field again, so no value from
         * a recycled row remains.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sticky_list_item_layout, parent, false);
            }

            // The title shows only the part before the first "-", via substringBefore: "Spa combo
            // - Q1" shows "Spa combo ", and a title with no "-" is shown whole. The description
            // fills two labels. A discount of 50 is shown as "-50%". The checkin, liked and shared
            // counts are shown as decimal text.
            Deals deal = getItem(position);
            ((TextView) convertView.findViewById(R.id.deal_title)).setText(StringUtils.substringBefore(deal.getTitle(), "-"));
            ((TextView) convertView.findViewById(R.id.lbPassword)).setText(deal.getDesc());
            ((TextView) convertView.findViewById(R.id.lbActive)).setText(deal.getDesc());
            ((TextView) convertView.findViewById(R.id.deal_discount)).setText("-"+String.valueOf(deal.getDiscount()) + "%");
            ((TextView) convertView.findViewById(R.id.deal_checkin)).setText(String.valueOf(deal.getCheckin()));

            ((TextView) convertView.findViewById(R.id.lb_confirm_password)).setText(String.valueOf(deal.getLiked()));
            ((TextView) convertView.findViewById(R.id.deal_share)).setText(String.valueOf(deal.getShared()));
            // The image is loaded only when the deal has a non-empty image value. It is scaled to
            // 133 by 133 and center-cropped, with the placeholder shown while it loads. A deal
            // without one shows the placeholder, not a recycled row's picture.
            if(deal.getBase64_image() != null && !deal.getBase64_image().isEmpty())
                Picasso.with(BootstrapApplication.getInstance()).load(deal.getBase64_image())
                        .placeholder(R.drawable.hotdeal_image)
                        .resize(133, 133)
                        .centerCrop()
                        .into(((ImageView) convertView.findViewById(R.id.deal_image)));
            else
                Picasso.with(BootstrapApplication.getInstance()).load((String) null)
                        .placeholder(R.drawable.hotdeal_image)
                        .into(((ImageView) convertView.findViewById(R.id.deal_image)));
            // Each row also gets its own click listener, which captures this position and opens
            // the detail screen with the deal at that position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("deal", getItem(position));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Header views are reused through a holder kept in the view's tag, so the text view is
         * looked up only when the header is first inflated.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.sticky_header, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text_header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // The raw category value is the fallback label. The service's name for it replaces
            // that value, and a service failure keeps the raw value.
            String headerText = getItem(position).getCategory();
            try {
                headerText = serviceProvider.getService(getActivity()).getCatName(getItem(position).getCategory());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AccountsException e) {
                e.printStackTrace();
            }
            holder.text.setText(headerText);
            return convertView;
        }

        /**
         * Consecutive rows with the same id share one header, and this id is what onHeaderClick
         * sends on. Any service failure gives 0, so rows whose lookup fails group under id 0.
         */
        @Override public long getHeaderId(int position) {
            long catId=0;
            try {
                catId = serviceProvider.getService(getActivity()).getCatId(getItem(position).getCategory());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AccountsException e) {
                e.printStackTrace();
            }
            return catId;
        }

        /**
         * Builds the first-page loader for the current tab. The loader starts with the empty list
         * and calls loadData for the deals. Unlike the paged calls in customLoadMoreDataFromApi,
         * these service calls take no offset or count.
         */
        @Override public Loader<List<Deals>> onCreateLoader(final int id, final Bundle args) {
            final List<Deals> initialItems = Collections.emptyList();
            return new ThrowableLoader<List<Deals>>(getActivity(), initialItems) {

                @Override public List<Deals> loadData() throws Exception {
                    // deals stays null when the activity is gone or the tab index is unknown, and
                    // is turned into the empty list below.
                    List<Deals> deals = null;
                    try {
                        if (getActivity() != null){
                            if(serviceProvider == null) {
                                serviceProvider = new BootstrapServiceProvider();
                            }

                            // Each tab maps to its own unpaged service method, matching the tab's
                            // paged method used for later pages.
                            switch (tabIndex){
                                case TAB_HOT:
                                    deals = serviceProvider.getService(getActivity()).getHotDeals();
                                    break;
                                case TAB_HCM:
                                    deals = serviceProvider.getService(getActivity()).getHCMDeals();
                                    break;
                                case TAB_HN:
                                    deals = serviceProvider.getService(getActivity()).getHNDeals();
                                    break;
                                case TAB_FREE:
                                    deals = serviceProvider.getService(getActivity()).getFreeDeals();
                                    break;
                                case TAB_75:
                                    deals = serviceProvider.getService(getActivity()).get75DiscountDeals();
                                    break;
                                default:break;
                            }
                        }
                        if (deals == null)
                            deals = Collections.emptyList();
                    } catch (OperationCanceledException e) {
                        // A cancelled account operation closes the host activity and returns the
                        // empty starting list. Any other exception leaves loadData, which is
                        // declared to throw Exception.
                        final Activity activity = getActivity();
                        if (activity != null)
                            activity.finish();
                        return initialItems;
                    }
                    return deals;
                }
            };
        }

        /**
         * Replaces the rows with the loader result, copies it to items and calls showList, which
         * also runs setupSortFilter. This is the first point at which the filter bar gets its
         * listeners and its tab values.
         */
        @Override public void onLoadFinished(Loader<List<Deals>> loader, List<Deals> data) {
            this.deals = data;
            notifyDataSetChanged();
            items = data;
            showList();
        }

        /**
         * Nothing is released on reset; the rows stay until the list is next replaced.
         */
        @Override public void onLoaderReset(Loader<List<Deals>> loader) {}

        /**
         * HeaderViewHolder keeps a header's text view in its tag for getHeaderView.
         */
        class HeaderViewHolder { TextView text;  }
        class ViewHolder {  TextView text;  }
    }
}

/*
 * Hosts the calculator screen: it inflates one view tree, wires a CalculatorController to the
 * display and to a history list loaded from HistoryStore, and sets up either a single panel pager
 * or a pair of small and large pagers. Input reaches the controller through KeyHandler, which
 * listens for keys on the display and is attached to the pagers, and through CalcActions, which
 * the panel adapters receive. The overflow popup and the options menu both route into
 * onOptionsItemSelected to jump between panels or open settings. History entries appear in a
 * bottom-stacked list with a per-entry copy and delete popup, and showHistory and hideHistory swap
 * that pane with the calculator view. onPause writes the controller's history, state and mode back
 * to the store, and onStart keeps once-per-day launch counters in shared preferences.
 */
package com.vallalin.calculator.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bellenor.adslibrary.AdLog;
import com.bellenor.common.util.DimensionUtils;
import com.menu.popup.MenuListItem;
import com.menu.popup.PopupListMenu;
import com.vallalin.calculator.R;
import com.vallalin.calculator.app.AppApplication;
import com.vallalin.calculator.app.Preferences;
import com.vallalin.calculator.app.HtmlFormatter;
import com.vallalin.calculator.app.KeyHandler;
import com.vallalin.calculator.app.CalcActions;
import com.vallalin.calculator.app.HistoryList;
import com.vallalin.calculator.app.HistoryListAdapter;
import com.vallalin.calculator.app.HistoryItem;
import com.vallalin.calculator.app.LargePanelAdapter;
import com.vallalin.calculator.app.CalculatorController;
import com.vallalin.calculator.app.CalculatorController.CalculatorListener;
import com.vallalin.calculator.app.PanelAdapter;
import com.vallalin.calculator.app.HistoryStore;
import com.vallalin.calculator.app.SmallPanelAdapter;
import com.vallalin.calculator.app.FeatureChecks;
import com.vallalin.calculator.util.prefs.PrefsStore;
import com.vallalin.calculator.service.FloatViewService;
import com.vallalin.calculator.ui.base.BaseFragment;
import com.vallalin.calculator.view.CalculatorDisplay;
import com.vallalin.calculator.view.CalculatorViewPager;
import com.vallalin.calculator.view.TouchFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is its own listener for pager scrolling, view clicks, popup menu picks and
 * calculator callbacks, so all of those events come back into the methods below.
 */
public class CalculatorFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, CalculatorListener {

    public static boolean isRunning = false;

    private View rootView;

    private ListView historyListView;

    private View topLayout;

    private ViewGroup calViewContainer;
    private View mainCalView;
    private TouchFrameLayout displayTouchLayout;
    private View historyView;

    private View settingIcon;
    private CalculatorViewPager panelSwitch;
    private CalculatorViewPager smallPager;
    private CalculatorViewPager largePager;
    private CalculatorDisplay display;

    private View simplePad;
    private View sciencePad;
    private Button delButton;
    private Button scienceDelButton;
    private View switchIcon;
    /**
     * Guard for the pad switch: true while no switch animation runs, false from the moment one
     * starts until its closing animation ends, so clicks during an animation are ignored.
     */
    private boolean animating = true;

    private BaseAdapter historyAdapter;
    private SharedPreferences preferences;
    private View overflowAnchor;
    private CalculatorController calculator;
    private CalcActions panelActions;
    private HistoryStore calcStore;
    private HistoryList history;
    public KeyHandler keyHandler = new KeyHandler();
    public boolean enabledFlag = true;
    private String wallpaperListName = "WallpaperList";
    private int historyMode = 2;

    KeyHandler keyHelper = new KeyHandler();

    private long lastVisitTime = 0;
    float startX = 0;
    float startY = 0;
    float lastX = 0;
    float lastY = 0;

    private boolean exitFlag = false;

    /**
     * Builds the view tree only on the first call; later calls return the cached rootView with its
     * listeners and controller already in place, so everything below runs once per fragment
     * instance.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main, container, false);

            panelSwitch = (CalculatorViewPager) rootView.findViewById(R.id.panelswitch);
            settingIcon = rootView.findViewById(R.id.setting_icon);
            delButton = (Button) rootView.findViewById(R.id.del);
            scienceDelButton = (Button) rootView.findViewById(R.id.science_del);
            simplePad = rootView.findViewById(R.id.simplePad);
            sciencePad = rootView.findViewById(R.id.sciencePad);
            displayTouchLayout = (TouchFrameLayout) rootView.findViewById(R.id.cal_displayview);
            displayTouchLayout.fragment = this;
            historyView = rootView.findViewById(R.id.cal_historyview);

            switchIcon = rootView.findViewById(R.id.switch_icon);
            // Toggles between the simple and science pads. Only two states are acted on: simple
            // visible with science gone, or the reverse. Any other combination, or a click while
            // animating is false, does nothing.
            switchIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    if ((simplePad.getVisibility() == View.VISIBLE)
                            && (sciencePad.getVisibility() == View.GONE)
                            && animating) {
                        // Forward switch: the science pad slides in with the enter animation while
                        // the simple pad fades out, and only the enter animation's end resets the
                        // guard.
                        animating = false;
                        Animation enterAnimation = AnimationUtils
                                .loadAnimation(getContext(), R.anim.adv_cal_enter);
                        // The science pad is made visible before its enter animation starts, since
                        // an animation on a GONE view is not drawn.
                        sciencePad.setVisibility(View.VISIBLE);
                        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                sciencePad.clearAnimation();
                                animating = true;
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        sciencePad.clearAnimation();
                        sciencePad.startAnimation(enterAnimation);
                        // The fade-out runs for 200 ms with fillAfter, so the simple pad stays
                        // fully transparent after the fade until its end callback takes it out of
                        // layout.
                        AlphaAnimation fadeOut = new AlphaAnimation(
                                1.0F, 0.0F);
                        fadeOut.setDuration(200L);
                        fadeOut.setFillAfter(true);
                        fadeOut
                                .setInterpolator(new AccelerateInterpolator());
                        fadeOut
                                .setAnimationListener(new Animation.AnimationListener() {

                                    public void onAnimationEnd(
                                            Animation animation) {
                                        simplePad.setVisibility(View.GONE);
                                        simplePad.clearAnimation();
                                    }

                                    public void onAnimationRepeat(
                                            Animation animation) {
                                    }

                                    public void onAnimationStart(
                                            Animation animation) {
                                    }
                                });
                        simplePad.clearAnimation();
                        simplePad.startAnimation(fadeOut);
                    } else if ((simplePad.getVisibility() == View.GONE)
                            && (sciencePad.getVisibility() == View.VISIBLE)
                            && animating) {
                        // Reverse switch: the science pad plays the exit animation and is set GONE
                        // when it ends, while the simple pad is made visible at once and fades in
                        // over 500 ms; here the fade-in's end resets the guard.
                        animating = false;
                        Animation exitAnimation = AnimationUtils
                                .loadAnimation(getContext(), R.anim.adv_cal_exit);
                        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                sciencePad.clearAnimation();
                                sciencePad.setVisibility(View.GONE);
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }
                        });

                        sciencePad.clearAnimation();
                        sciencePad.startAnimation(exitAnimation);
                        simplePad.setVisibility(View.VISIBLE);

                        AlphaAnimation fadeIn = new AlphaAnimation(
                                0.0F, 1.0F);
                        fadeIn.setDuration(500L);
                        fadeIn.setFillAfter(true);
                        fadeIn
                                .setInterpolator(new AccelerateInterpolator());
                        fadeIn
                                .setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        simplePad.clearAnimation();
                                        animating = true;
                                    }

                                    public void onAnimationRepeat(
                                            Animation animation) {
                                    }

                                    public void onAnimationStart(
                                            Animation animation) {
                                    }
                                });
                        simplePad.clearAnimation();
                        simplePad.startAnimation(fadeIn);
                    }
                }
            });
            overflowAnchor = rootView.findViewById(R.id.overflow_menu);
            overflowAnchor.setOnClickListener(this);

            topLayout = rootView.findViewById(R.id.topLayout);

            mainCalView = rootView.findViewById(R.id.mCalView);
            // parseColor reads eight hex digits as alpha, red, green and blue, so the leading 00
            // alpha gives a fully transparent background.
            mainCalView.setBackgroundColor(Color.parseColor("#0010B286"));
            calViewContainer = (ViewGroup) rootView.findViewById(R.id.calView);

            historyListView = (ListView) rootView.findViewById(R.id.historyList);

            // The store must be loaded before its history list is read, because that same
            // HistoryList object is then handed to the controller and to the adapter below.
            calcStore = new HistoryStore(AppApplication.getInstance());
            calcStore.load();

            history = calcStore.history;

            display = (CalculatorDisplay) rootView.findViewById(R.id.display);
            // Returning true consumes every touch on the display, so the view's own touch handling
            // never runs.
            display.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // The controller is built around the shared history and the display, and this fragment
            // registers as its listener for callbacks.
            calculator = new CalculatorController(getActivity(), history, display);
            calculator.setListener(this);

            // A saved mode is applied only when the store has one; otherwise the module keeps the
            // mode it started with.
            if (calcStore.getMode() != null) {
                calculator.module.setMode(calcStore.getMode());
            }

            calculator.setMaxDigits(display.getMaxDigits());

            historyAdapter = new HistoryListAdapter(getActivity(), history);
            // The adapter becomes the history's observer so changes made through the HistoryList
            // can reach the list view; onClickListenerClear still calls notifyDataSetChanged
            // itself.
            history.setObserver(historyAdapter);
            setupHistoryList();

            panelActions = new CalcActions(calculator);

            // Two layouts are handled: a single panelSwitch pager holding every Panel, or, when it
            // is absent, a small pager for SmallPanel pages and a large pager for LargePanel
            // pages. The second branch needs both pagers; with neither, no pager is wired and only
            // the delete buttons and the display key listener are set.
            if (panelSwitch != null) {
                panelSwitch
                        .setAdapter(new PanelAdapter(panelSwitch, keyHandler, panelActions, calculator));
                // The page to show comes from the saved state when there is one and otherwise
                // defaults to the BASIC panel's order; each of the two pagers below is restored
                // the same way under its own key.
                @SuppressWarnings("deprecation")
                int currentView = savedInstanceState == null ? Panel.BASIC.getOrder()
                        : savedInstanceState.getInt("state-current-view",
                        Panel.BASIC.getOrder());

                panelSwitch.setCurrentItem(currentView);
                panelSwitch.setOnPageChangeListener(this);

                keyHandler.attachPager(getActivity(), calculator, panelSwitch);
            } else if ((smallPager != null) && (largePager != null)) {
                // In the two-pager layout only the large adapter receives CalcActions; the small
                // one gets the controller alone.
                smallPager.setAdapter(new SmallPanelAdapter(smallPager, calculator));
                largePager
                        .setAdapter(new LargePanelAdapter(largePager, panelActions, calculator));

                @SuppressWarnings("deprecation")
                int smallCurrentView = savedInstanceState == null ? SmallPanel.ADVANCED
                        .getOrder() : savedInstanceState
                        .getInt("state-current-view-small", SmallPanel.ADVANCED.getOrder());

                @SuppressWarnings("deprecation")
                int largeCurrentView = savedInstanceState == null ? LargePanel.BASIC
                        .getOrder() : savedInstanceState
                        .getInt("state-current-view-large", LargePanel.BASIC.getOrder());

                smallPager.setCurrentItem(smallCurrentView);
                largePager.setCurrentItem(largeCurrentView);

                smallPager.setOnPageChangeListener(this);
                largePager.setOnPageChangeListener(this);

                keyHandler.attachPagers(getActivity(), calculator, smallPager, largePager);
            }

            // Both delete buttons are handed to the key handler before it becomes the display's
            // key listener, whichever pager layout was chosen.
            keyHandler.delButton = delButton;
            keyHandler.scienceDelButton = scienceDelButton;
            display.setOnKeyListener(keyHandler);

            // The preferences field reads a private file named profile_setting through the
            // application, not through the host activity.
            preferences = AppApplication.getInstance().getSharedPreferences(
                    "profile_setting", Context.MODE_PRIVATE);
        }
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
    }

    @Override
    protected void onLayoutReady() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Pages of the single panelSwitch pager. getOrder is the pager index used both to select a
     * page and to detect the current one; it returns what setOrder last stored, 0 until then, and
     * because enum constants are single shared objects that value is shared by every fragment
     * instance.
     */
    public enum Panel {
        GRAPH, FUNCTION, BASIC, ADVANCED, MATRIX;

        int order;
        public void setOrder(int order){
            this.order = order;
        }
        public int getOrder(){
            return order;
        }
    }

    /**
     * Pages of the small pager in the two-pager layout; order works the same way as in Panel.
     */
    public enum SmallPanel {
        ADVANCED, FUNCTION;

        int order;
        public void setOrder(int order){
            this.order = order;
        }
        public int getOrder(){
            return order;
        }
    }

    /**
     * Pages of the large pager in the two-pager layout; graph, basic and matrix live here, while
     * advanced and function live in SmallPanel.
     */
    public enum LargePanel {
        GRAPH, BASIC, MATRIX;

        int order;
        public void setOrder(int order){
            this.order = order;
        }
        public int getOrder(){
            return order;
        }
    }

    /**
     * Only the overflow anchor is routed here; a click on any other view id falls through the
     * switch unhandled.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.overflow_menu:
                PopupMenu popup = createOverflowMenu();
                if (popup != null) {
                    popup.show();
                }
                break;
        }
    }

    /**
     * Builds a new popup on each click, on the application context and anchored to the overflow
     * view. Picks go through onMenuItemClick, and onPrepareOptionsMenu runs on the inflated menu
     * so items can be adjusted the same way as in an options menu before showing.
     */
    private PopupMenu createOverflowMenu() {
        PopupMenu popup = new PopupMenu(AppApplication.getInstance(), overflowAnchor);
        Menu menu = popup.getMenu();
        popup.inflate(R.menu.menu);
        popup.setOnMenuItemClickListener(this);
        onPrepareOptionsMenu(menu);
        return popup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Popup picks share the options-menu handling, so both menus behave the same.
        return onOptionsItemSelected(item);
    }

    /**
     * Each panel check returns true only when the relevant pager currently shows that panel's
     * order and FeatureChecks reports the panel enabled; with no matching pager it returns false.
     * For example, in the single-pager layout graph counts as active only when
     * panelSwitch.getCurrentItem() equals Panel.GRAPH.getOrder().
     */
    private boolean isGraphPanelActive() {
        if (panelSwitch != null) {
            return panelSwitch.getCurrentItem() == Panel.GRAPH.getOrder() && FeatureChecks.isGraphPanelEnabled(getContext());
        } else if (largePager != null) {
            return largePager.getCurrentItem() == LargePanel.GRAPH.getOrder() && FeatureChecks.isGraphPanelEnabled(getContext());
        }
        return false;
    }

    /**
     * Always false, so picking the function item always sets the page, even when that page is
     * already showing.
     */
    private boolean isFunctionPanelActive() {
        return false;
    }

    private boolean isBasicPanelActive() {
        if (panelSwitch != null) {
            return panelSwitch.getCurrentItem() == Panel.BASIC.getOrder() && FeatureChecks.isBasicPanelEnabled(getContext());
        } else if (largePager != null) {
            return largePager.getCurrentItem() == LargePanel.BASIC.getOrder() && FeatureChecks.isBasicPanelEnabled(getContext());
        }
        return false;
    }

    private boolean isAdvancedPanelActive() {
        if (panelSwitch != null) {
            return panelSwitch.getCurrentItem() == Panel.ADVANCED.getOrder() && FeatureChecks.isAdvancedPanelEnabled(getContext());
        } else if (smallPager != null) {
            return smallPager.getCurrentItem() == SmallPanel.ADVANCED.getOrder() && FeatureChecks.isAdvancedPanelEnabled(getContext());
        }
        return false;
    }

    private boolean isMatrixPanelActive() {
        if (panelSwitch != null) {
            return panelSwitch.getCurrentItem() == Panel.MATRIX.getOrder() && FeatureChecks.isMatrixPanelEnabled(getContext());
        } else if (largePager != null) {
            return largePager.getCurrentItem() == LargePanel.MATRIX.getOrder() && FeatureChecks.isMatrixPanelEnabled(getContext());
        }
        return false;
    }

    public void onClickListenerClear() {
        history.clear();
        historyAdapter.notifyDataSetChanged();
    }

    public void onClickListenerClose() {
        hideHistory();
    }

    /**
     * Toggles the history pane based on its current visibility; show and hide each do nothing when
     * the pane is already in the target state.
     */
    public void onClickListenerHistory() {
        if (historyView.getVisibility() == View.VISIBLE) {
            hideHistory();
        } else {
            showHistory();
        }
    }

    /**
     * Handles both the options menu and the overflow popup. A panel item jumps only when that
     * panel is not already active, moving panelSwitch in the single-pager layout or else the pager
     * that owns the panel: largePager for graph, matrix and basic, smallPager for advanced and
     * function. The return value is always the superclass's result for the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:
                // Settings is started from the host activity with request code 200, so any result
                // is delivered to the activity, not to this fragment.
                getActivity().startActivityForResult(new Intent(AppApplication.getInstance(), Preferences.class), 200);
                break;
            case R.id.graph:
                if (!isGraphPanelActive()) {
                    if (panelSwitch != null) {
                        panelSwitch.setCurrentItem(Panel.GRAPH.getOrder());
                    } else if (largePager != null) {
                        largePager.setCurrentItem(LargePanel.GRAPH.getOrder());
                    }
                }
                break;
            case R.id.matrix:
                if (!isMatrixPanelActive()) {
                    if (panelSwitch != null) {
                        panelSwitch.setCurrentItem(Panel.MATRIX.getOrder());
                    } else if (largePager != null) {
                        largePager.setCurrentItem(LargePanel.MATRIX.getOrder());
                    }
                }
                break;

            case R.id.advanced:
                if (!isAdvancedPanelActive()) {
                    if (panelSwitch != null) {
                        panelSwitch.setCurrentItem(Panel.ADVANCED.getOrder());
                    } else if (smallPager != null) {
                        smallPager.setCurrentItem(SmallPanel.ADVANCED.getOrder());
                    }
                }
                break;

            case R.id.basic:
                if (!isBasicPanelActive()) {
                    if (panelSwitch != null) {
                        panelSwitch.setCurrentItem(Panel.BASIC.getOrder());
                    } else if (largePager != null) {
                        largePager.setCurrentItem(LargePanel.BASIC.getOrder());
                    }
                }
                break;

            case R.id.function:
                if (!isFunctionPanelActive()) {
                    if (panelSwitch != null) {
                        panelSwitch.setCurrentItem(Panel.FUNCTION.getOrder());
                    } else if (smallPager != null) {
                        smallPager.setCurrentItem(SmallPanel.FUNCTION.getOrder());
                    }
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Persists in a fixed order: the controller updates the history first, then its state and mode
     * are copied into the store, and only then does save write everything out; saving earlier
     * would miss those values.
     */
    public void onPause() {
        super.onPause();

        calculator.updateHistory();
        calcStore.setState(calculator.getState());
        calcStore.setMode(calculator.module.getMode());
        calcStore.save();

    }

    /**
     * Configures the history list and a per-entry popup for copying the formula, copying the
     * result or deleting the entry.
     */
    @SuppressWarnings("deprecation")
    private void setupHistoryList() {
        AdLog.log("devlog", "count :" + historyAdapter.getCount());
        historyListView.setAdapter(historyAdapter);
        // Always-scroll transcript mode together with stacking from the bottom keeps the list
        // scrolled to its end as entries are added, with items anchored to the bottom.
        historyListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        historyListView.setStackFromBottom(true);
        // The list is kept out of focus.
        historyListView.setFocusable(false);

        // Each click builds a fresh three-item popup, 160 dp wide, and drops it down from the
        // clicked row with a leftward offset of 150 dp.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                PopupListMenu pop = new PopupListMenu(AppApplication.getInstance());
                List<MenuListItem> list = new ArrayList<MenuListItem>();
                list.add(new MenuListItem(R.drawable.about_icon,
                        AppApplication.getInstance().getResources().getString(R.string.history_menu_formula)));
                list.add(new MenuListItem(R.drawable.about_icon,
                        getResources().getString(R.string.history_menu_result)));
                list.add(new MenuListItem(R.drawable.about_icon,
                        AppApplication.getInstance().getResources().getString(R.string.del)));
                pop.setWidth(DimensionUtils.dpToPx(AppApplication.getInstance() ,160.0f)).setHeight(0).setShowIcon(false).setDimBackground(true).
                        setAnimationEnabled(true).setAnimationStyle(R.style.TRM_ANIM_STYLE).
                        setItems(list).setOnMenuItemPickListener(new PopupListMenu.OnMenuItemPickListener() {
                    @Override
                    public void onMenuItemPick(int index) {
                        // Menu indices follow the list order above: 0 copies the formula, 1 copies
                        // the result, 2 deletes the entry. The position is captured at click
                        // time and looked up again when an item is picked.
                        if (index == 0) {
                            // The formula is formatted by HtmlFormatter and then parsed back with
                            // Html.fromHtml, so the clipboard receives the displayed text without
                            // markup.
                            String formula = Html.fromHtml(new HtmlFormatter().format(
                                    history.entries.elementAt(position).getFormula())).toString();
                            // Any exception while reaching the clipboard or showing the toast is
                            // caught, in which case no confirmation toast appears.
                            try {
                                ClipboardManager clipboard =
                                        (ClipboardManager) AppApplication.getInstance().
                                                getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(formula);
                                Toast.makeText(AppApplication.getInstance(), AppApplication.getInstance().getResources().
                                        getString(R.string.log_menu_copy_tips), Toast.LENGTH_SHORT).show();

                            } catch (Exception ex) {
                            }
                        } else if (index == 1) {
                            // The result string is copied as stored, with no HTML formatting step.
                            String result = history.entries.elementAt(position).getResult();
                            try {
                                ClipboardManager clipboard =
                                        (ClipboardManager) AppApplication.getInstance().
                                                getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(result);
                                Toast.makeText(AppApplication.getInstance(), AppApplication.getInstance().getResources().
                                        getString(R.string.log_menu_copy_tips), Toast.LENGTH_SHORT).show();

                            } catch (Exception ex) {
                            }
                        } else if (index == 2) {
                            HistoryItem item = history.entries.elementAt(position);
                            history.remove(item);
                        }

                    }
                }).showAsDropDown(view, -DimensionUtils.dpToPx(AppApplication.getInstance() ,150.0f), 0);

            }
        });
    }

    /**
     * Every getContext() call in this class, including the animation loads and the feature checks,
     * gets the application context rather than the host activity.
     */
    @Override
    public Context getContext() {
        return AppApplication.getInstance();
    }

    /**
     * Applies the flag to whichever pagers exist, so the same call works in both layouts.
     */
    private void setPagingEnabled(boolean enabled) {
        if (panelSwitch != null) {
            panelSwitch.setPagingEnabled(enabled);
        }

        if (smallPager != null) {
            smallPager.setPagingEnabled(enabled);
        }

        if (largePager != null) {
            largePager.setPagingEnabled(enabled);
        }
    }

    /**
     * Paging is turned back on each time a scroll settles to idle; other scroll states leave it
     * unchanged.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            setPagingEnabled(true);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {
    }

    /**
     * Restores the display, the main calculator view and its container, and hides the history pane
     * and list; it does nothing when the pane is already GONE, so repeated calls change nothing.
     */
    public void hideHistory() {
        if (historyView.getVisibility() != View.GONE) {
            mainCalView.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.GONE);
            historyListView.setVisibility(View.GONE);
            displayTouchLayout.setVisibility(View.VISIBLE);
            calViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the history pane in place of the display and the main calculator view, leaving
     * calViewContainer as it is; it does nothing when the pane is already visible.
     */
    public void showHistory() {
        if (historyView.getVisibility() != View.VISIBLE) {
            historyListView.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.VISIBLE);
            displayTouchLayout.setVisibility(View.GONE);
            mainCalView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the floating view on each start, then updates the per-day launch counters.
     */
    @Override
    public void onStart() {
        super.onStart();
        FloatViewService.hideFloatView(AppApplication.getInstance());
        // Whole days since the epoch in UTC: milliseconds divided by 86,400,000, a product that
        // fits in an int, so computing it does not overflow.
        long currentDay = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        AdLog.log("splashadshow", String.format(
                " CURRENT_DAY = %d, currentDay=%d,  ",
                PrefsStore.get("default_sharepreferences_file_name")
                        .getLong("CURRENT_DAY", 0L), currentDay));

        // A stored day lower than the current one starts a new day: the day is stored, the
        // switch-click count is reset and the open count is set to 1; otherwise the open count
        // grows by one. For example, stored day 5 with current day 6 sets the count to 1, and a
        // second start on day 6 reads 1 and writes 2. A missing CURRENT_DAY reads as 0, so the
        // very first start takes the reset path.
        if (PrefsStore.get("default_sharepreferences_file_name")
                .getLong("CURRENT_DAY", 0L) < currentDay) {

            // 更新day
            PrefsStore.get("default_sharepreferences_file_name")
                    .putLong("CURRENT_DAY", currentDay);

            // 重置ON开关点击次数
            PrefsStore.get("default_sharepreferences_file_name")
                    .putInt("CLICK_SWITCH_BUTTON_ON", 0);

            // 每天第一次打开APP次数
            PrefsStore.get("default_sharepreferences_file_name")
                    .putInt("OPEN_APP_CNT_PER_DAY", 1);
        } else {
            // A missing count reads as 0, so the first increment on a day without a stored count
            // writes 1.
            int cnt = PrefsStore.get("default_sharepreferences_file_name")
                    .getInt("OPEN_APP_CNT_PER_DAY", 0);

            PrefsStore.get("default_sharepreferences_file_name")
                    .putInt("OPEN_APP_CNT_PER_DAY", cnt + 1);
        }
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }
}

/*
 * Builds the app's main screen: a tab strip over a ViewPager whose adapter is swapped by the
 * league picked in a side drawer, plus a banner ad and an exit dialog. onCreate applies the stored
 * language, wires the views and drawer, then fills the drawer from the league list kept in
 * GlobalValue, fetching it through ModelManager when that list is null or empty. The drawer list
 * puts a "close matches" entry ahead of the fetched leagues, so drawer positions run one ahead of
 * the GlobalValue list. An incoming "matchId" extra opens MatchDetailActivity on top.
 */
package com.ixdeza.livescore.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixdeza.livescore.R;
import com.ixdeza.livescore.adapters.DashboardMainAdapter;
import com.ixdeza.livescore.adapters.LeagueDrawerAdapter;
import com.ixdeza.livescore.adapters.TabsMainAdapter;
import com.ixdeza.livescore.adapters.TabsMainCLAdapter;
import com.ixdeza.livescore.adapters.TabsMainEnglishCupAdapter;
import com.ixdeza.livescore.configs.GlobalFunctions;
import com.ixdeza.livescore.configs.GlobalValue;
import com.ixdeza.livescore.json.utils.ParserUtils;
import com.ixdeza.livescore.modelmanager.ModelManager;
import com.ixdeza.livescore.modelmanager.ModelManagerListener;
import com.ixdeza.livescore.objects.LeagueObj;
import com.ixdeza.livescore.pagerslidingstabstrip.PagerSlidingTabStrip;
import com.ixdeza.livescore.utilities.CommonUtil;
import com.ixdeza.livescore.utilities.GoogleUtility;
import com.ixdeza.livescore.utilities.MySharedPreferences;
import com.ixdeza.livescore.utilities.NetworkUtility;
import com.ixdeza.livescore.volley.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

	private static final String TAG = "MainActivity";
	private PagerSlidingTabStrip tabs;
	public ViewPager pager;
	private ImageView img_menu;
	public DrawerLayout mDrwLayout;
	private ListView mLvLeague;
	public LeagueDrawerAdapter mLeagueAdapter;
	public TextView lblTiTle;
	/**
	 * Backing list of the drawer adapter; list positions equal ListView positions, with the
	 * close-matches entry at index 0.
	 */
	public ArrayList<LeagueObj> arrLeftMenuLeagues;

	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		if (!NetworkUtility.getInstance(this).isNetworkAvailable()) {
			Toast.makeText(this, getString(R.string.msg_using_offline_data), Toast.LENGTH_LONG).show();
		}
		MySharedPreferences.getInstance();
		// Installs a thread policy that permits everything, so StrictMode raises no penalty for
		// disk or network work on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Routes a launch intent carrying "matchId" straight to the match detail screen.
		getExtraValues(getIntent());
		if (!NetworkUtility.getInstance(this).isNetworkAvailable()) {
			Toast.makeText(this, getString(R.string.msg_using_offline_data), Toast.LENGTH_LONG).show();
		}
		// A stored language is applied; on the first run "en" is only saved, and changeLang is not
		// called.
		if (!MySharedPreferences.getInstance().getStringValue(this, "language").isEmpty()) {
			GlobalFunctions.changeLang(this, MySharedPreferences.getInstance().getStringValue(this, "language"));
		} else {
			MySharedPreferences.getInstance().putStringValue(this, "language", "en");
		}
		// Order matters: initUI finds img_menu, which createLeagueDrawer needs. createLeagueDrawer
		// finds mLvLeague and lblTiTle, which initLeftMenu needs.
		initUI();
		createLeagueDrawer();
		// If the league response arrives after this point, initLeftMenu below shows only the
		// close-matches entry until onSuccess calls it again with the parsed list.
		if (GlobalValue.getInstance().getArrLeagues() == null || GlobalValue.getInstance().getArrLeagues().size() == 0) {
			getLeagues();
		}
		// Starts on the single-league tabs before any drawer choice is made.
		initSingleLeague();
		initLeftMenu(GlobalValue.getInstance().getArrLeagues());
		initBannerAdsOnActivity(MainActivity.this, R.id.ll_admob);

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent that reaches the running activity has its matchId extra handled the same
		// way as at creation.
		getExtraValues(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Retries the fetch on every resume while the list is still null or empty, for example
		// after onError left it unset.
		if (GlobalValue.getInstance().getArrLeagues() == null || GlobalValue.getInstance().getArrLeagues().size() == 0) {
			getLeagues();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; the user must confirm in the exit dialog.
		alertExitApp();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the cached rank clubs held in GlobalValue when this activity is destroyed.
		if (GlobalValue.getInstance().getArrRankClubs() != null) {
			GlobalValue.getInstance().setArrRankClubs(null);
		}
	}

	/**
	 * Does nothing when the intent has no extras or no "matchId" key.
	 */
	private void getExtraValues(Intent extraValue) {
		Bundle extraData = extraValue.getExtras();
		if (extraData != null) {
			if (extraData.containsKey("matchId")) {
				Intent intent = new Intent(this, MatchDetailActivity.class);
				intent.putExtra("matchId", extraData.getString("matchId"));
				startActivity(intent);
			}
		}
	}

	private void initUI() {

		tabs = findViewById(R.id.tabs);
		pager = findViewById(R.id.pager);
		img_menu = findViewById(R.id.img_menu);
	}


	/**
	 * Like the other tab setups, this swaps in a fresh adapter on the support fragment manager,
	 * rebinds the strip to the pager and requests an interstitial.
	 */
	@SuppressLint("WrongConstant")
	public void initChampionsLeague() {
		tabs.setVisibility(View.VISIBLE);
		pager.setAdapter(new TabsMainCLAdapter(getSupportFragmentManager(), MainActivity.this));
		// Keeps up to two pages on each side of the current one alive instead of recreating them
		// on swipe.
		pager.setOffscreenPageLimit(2);
		tabs.setViewPager(pager);
		GoogleUtility.displayInterstitialAd(this);
	}

	@SuppressLint("WrongConstant")
	public void initSingleLeague() {
		tabs.setVisibility(View.VISIBLE);
		pager.setAdapter(new TabsMainAdapter(getSupportFragmentManager(), MainActivity.this));
		pager.setOffscreenPageLimit(2);
		tabs.setViewPager(pager);
		GoogleUtility.displayInterstitialAd(this);
	}

	@SuppressLint("WrongConstant")
	public void initEnglishCup() {
		tabs.setVisibility(View.VISIBLE);
		pager.setAdapter(new TabsMainEnglishCupAdapter(getSupportFragmentManager(), MainActivity.this));
		pager.setOffscreenPageLimit(2);
		tabs.setViewPager(pager);
		GoogleUtility.displayInterstitialAd(this);
	}

	/**
	 * Unlike the tab setups, this hides the strip, leaves it unbound and requests no interstitial.
	 */
	@SuppressLint("WrongConstant")
	public void initDashboard() {
		tabs.setVisibility(View.GONE);
		pager.setAdapter(new DashboardMainAdapter(this, getSupportFragmentManager(), null));
	}

	/**
	 * Static so any activity can host the banner. If no layout has the given id, the AdView is
	 * neither added nor loaded.
	 */
	@SuppressLint("WrongConstant")
	public static void initBannerAdsOnActivity(Activity activity, int linearlayoutID) {
		final AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		final LinearLayout layout = activity.findViewById(linearlayoutID);
		if (layout != null) {
			layout.addView(adView);
			layout.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@SuppressLint("WrongConstant")
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// Collapses the container so a failed banner leaves no empty strip on screen.
					layout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Logs one SELECT_CONTENT event, using the activity's class name as both item id and item
	 * name.
	 */
	public static void initGoogleAnalytic(Activity activity) {
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, activity.getClass().getName());
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, activity.getClass().getName());
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Open app");
		MyApplication.getFireBaseAnalyticsManager().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

	/**
	 * Cancel dismisses the dialog and shows an interstitial. OK calls saveBanner with empty
	 * strings, then finishes. The neutral button opens the rating flow and leaves the app running.
	 */
	private void alertExitApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.text_exit_app);
		builder.setMessage(R.string.text_confirm_exit);
		builder.setNegativeButton(R.string.text_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GoogleUtility.displayInterstitialAd(MainActivity.this);
			}
		});
		builder.setPositiveButton(R.string.text_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlobalFunctions.saveBanner(MainActivity.this, "", "");
				MainActivity.this.finish();
			}
		});
		builder.setNeutralButton("Rate App", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtil.rateApp(MainActivity.this);
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@SuppressLint("NewApi")
	private void createLeagueDrawer() {
		mDrwLayout = findViewById(R.id.drawer_league);
		mLvLeague = findViewById(R.id.lv_league);
		lblTiTle = findViewById(R.id.lblTiTle);

		img_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the drawer from the start edge, so it follows right-to-left layouts.
				mDrwLayout.openDrawer(Gravity.START);
			}
		});

		// Position indexes arrLeftMenuLeagues directly, which holds because the adapter is built
		// on that same list. Type "0" opens the English cup tabs without touching GlobalValue ids.
		// Type "1" opens single-league tabs. Any other type opens the English cup tabs when its
		// api id is FA_CUP or LEAGUE_CUP, and the Champions League tabs otherwise. For example, an
		// entry of type "2" whose api id equals LEAGUE_CUP ends in initEnglishCup.
		mLvLeague.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				mLeagueAdapter.setCurrentIndex(position);
				mLeagueAdapter.notifyDataSetChanged();
				mDrwLayout.closeDrawers();
				final LeagueObj leagueObj = arrLeftMenuLeagues.get(position);
				lblTiTle.setText(leagueObj.getmName(MainActivity.this));
				if (leagueObj.getmType().equals("0")) {
					initEnglishCup();
				} else {
					// The ids are written before the init call, so the adapter built next is
					// created after the selection is stored.
					GlobalValue.leagueId = leagueObj.getmId();
					GlobalValue.api_id = leagueObj.getmApiId();
					if (leagueObj.getmType().equals("1")) {
						initSingleLeague();
					} else {
						if (leagueObj.getmApiId().equals(GlobalValue.FA_CUP) || leagueObj.getmApiId().equals(GlobalValue.LEAGUE_CUP)) {
							initEnglishCup();
						} else {
							initChampionsLeague();
						}
					}
				}
			}
		});
	}

	private void getLeagues() {
		getLeaguesFromAPI();
	}

	private void getLeaguesFromAPI() {
		// On success the response is cast to a String, parsed, cached in GlobalValue and pushed
		// into the drawer. onError leaves the cache unset, so onResume tries again.
		ModelManager.getLeagues(this, true,
				new ModelManagerListener() {
					@Override
					public void onSuccess(Object object) {
						// get data from json
						String response = (String) object;
						ArrayList<LeagueObj> arrLeagues = ParserUtils.parserLeagues(response);
						GlobalValue.getInstance().setArrLeagues(arrLeagues);
						initLeftMenu(GlobalValue.getInstance().getArrLeagues());
					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * Refills the same list instance instead of replacing it, so an adapter built earlier keeps
	 * pointing at current data. With five leagues the drawer shows six rows.
	 */
	public void initLeftMenu(List<LeagueObj> arrLeagues) {
		if (arrLeftMenuLeagues == null)
			arrLeftMenuLeagues = new ArrayList<>();
		arrLeftMenuLeagues.clear();
		// Every name field of this entry is filled with the close_matches string.
		arrLeftMenuLeagues.add(new LeagueObj("0", "0", getResources().getString(R.string.close_matches),
				getResources().getString(R.string.close_matches), getResources().getString(R.string.close_matches),
				getResources().getString(R.string.close_matches), getResources().getString(R.string.close_matches),
				getResources().getString(R.string.close_matches), "", "0"));
		if (arrLeagues != null)
			arrLeftMenuLeagues.addAll(arrLeagues);
		// The adapter and its selection at index 0 are set only on the first call; later calls
		// just notify it of the refilled list.
		if (mLeagueAdapter == null) {
			mLeagueAdapter = new LeagueDrawerAdapter(MainActivity.this, arrLeftMenuLeagues);
			mLvLeague.setAdapter(mLeagueAdapter);
			mLeagueAdapter.setCurrentIndex(0);
		}
		mLeagueAdapter.notifyDataSetChanged();
		// the title shows the second drawer entry, right after the "close matches" item
		if (arrLeftMenuLeagues.size() > 1) {
			lblTiTle.setText(arrLeftMenuLeagues.get(1).getmName(this).toUpperCase());
		}
	}
}

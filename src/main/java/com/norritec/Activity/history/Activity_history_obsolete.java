/*
 * Shows the archery score history as a list, with a running summary of the shown rounds, an
 * optional database filter, and per-row check flags that drive export to CSV and deletion.
 * onResume reloads the list from ArcheryDao, through the filter's where clause when filtering is
 * on, and each reload also refreshes the adapter and the totals. Export, share and filter choices
 * go to other activities, and their results return through onActivityResult by request code. The
 * filter flag is mirrored in Myapp.historyFilter so a fresh screen starts in the last mode, and
 * the instance-state bundle carries the list, filter, toggle and debug date across recreation.
 */
package com.norritec.Activity.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.chart2.Activity_chart2;
import com.norritec.data.SummaryData;
import com.norritec.data.endScoreData;
import com.norritec.filter.Activity_filter;
import com.norritec.filter.FilterSetting;
import com.norritec.fm.fileManager_activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import app.adapter.HistoryAdapter;

import app.device.DateUtil;
import app.device.ScreenUtil;
import app.device.DialogUtil;

import app.nav.NavigationHelper;
import app.archery.data.ArcheryDao;
import app.archery.tools.ScoreExporter;
import app.stats.ScoreSheet;

public class Activity_history_obsolete extends Activity {
	Myapp app;

	Context context = this;
	/**
	 * Request codes that onActivityResult uses to tell which launched activity is returning a
	 * result.
	 */
	final int requestExport = 1000;
	final int requestShare = 1001;
	final int requestFilter = 1002;

	HistoryAdapter adapter;
	ListView listView;
	
	/**
	 * Replaced wholesale on every reload, so each replacement must be handed to the adapter with
	 * setSummaries.
	 */
	ArrayList<SummaryData> summaries = new ArrayList<SummaryData>();
	/**
	 * Start time given to debug rounds; it is set through the date picker and saved with the
	 * instance state.
	 */
	Calendar date = Calendar.getInstance();

	// filter
	FilterSetting filter;
	/**
	 * Tracks which way the select-all/none toggle goes next; it is saved and restored with the
	 * instance state.
	 */
	boolean allChecked = false;		// for select all
	boolean filterOn = false;		// for filter on/off
	
	// UI display element
	TextView gamesText;
	TextView hitText;
	TextView xringText;
	TextView avgText;
	TextView totalText;
	ImageButton debugButton;	// hide this button for release version

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// Screens under 7 inches are locked to portrait; larger screens may rotate and rebuild
		// through the saved state.
		if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setResult(RESULT_CANCELED);

		bindViews();
		app = (Myapp) context.getApplicationContext();
		// A restored bundle brings back the list and filter; a fresh start takes only the on/off
		// mode from Myapp and builds a new FilterSetting.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else {
			filterOn = app.historyFilter;
			filter = new FilterSetting(context);
		}
		adapter = new HistoryAdapter(context, summaries);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(context, Activity_history_detail.class);
				// The listener reads the summaries field when the row is clicked, so it always
				// indexes the current list, and it sends that row's summaryId value as the
				// "SUMMARY_ID" extra.
				i.putExtra("SUMMARY_ID", summaries.get(position).summaryId);
				startActivity(i);
			}
		});
		Log.v("archeryapp", "Private path=" + getExternalFilesDir(null));

		debugButton.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		app.saveState(outState);
		
		outState.putBoolean("bCheckedAll", allChecked);
		outState.putBoolean("bFilterOn", filterOn);
		// Every key written here must match a key read in restoreState.
		outState.putParcelable("filter", filter);
		outState.putParcelableArrayList("summaryList", summaries);
		outState.putLong("dateStart", date.getTimeInMillis());
		
		Log.v("archeryapp", "=========== onSaveInstanceState start ===========");
		Log.v("archeryapp", "bCheckedAll = " + (allChecked ? "true" : "false"));
		Log.v("archeryapp", "bFilterOn = " + (filterOn ? "true" : "false"));
		Log.v("archeryapp", "filter = " + this.filter);
		Log.v("archeryapp", "dateStart = " + date.getTimeInMillis());
		Log.v("archeryapp", "=========== onSaveInstanceState end  ===========");
	}

	public void restoreState(Bundle savedInstanceState) {
		app.restoreState(savedInstanceState);
		
		allChecked = savedInstanceState.getBoolean("bCheckedAll");
		filterOn = savedInstanceState.getBoolean("bFilterOn");
		filter = savedInstanceState.getParcelable("filter");
		// The restored list replaces the field before the adapter is built in onCreate, and
		// onResume then reloads it anyway.
		summaries = savedInstanceState.getParcelableArrayList("summaryList");
		long dateStart = savedInstanceState.getLong("dateStart");
		date.setTimeInMillis(dateStart);

		Log.v("archeryapp", "=========== Restore from bundle start ===========");
		Log.v("archeryapp", "bCheckedAll = " + (allChecked ? "true" : "false"));
		Log.v("archeryapp", "bFilterOn = " + (filterOn ? "true" : "false"));
		Log.v("archeryapp", "filter = " + this.filter);
		Log.v("archeryapp", "dateStart = " + date.getTimeInMillis());
		Log.v("archeryapp", "=========== Restore from bundle end ===========");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.history_menu, menu);
		this.menu = menu;

		// The menu is captured just before this call because updateFilterIcon reads it.
		updateFilterIcon();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_filter:
				showFilterDialog();
				break;

			case R.id.menu_share:
				pickFileToShare(context);
				break;

			case R.id.menu_barchart:
				openStatistics(context);
				break;

			case R.id.menu_filemanager:
				NavigationHelper.openFileManager(context, this);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filename = "";

		switch (requestCode) {
			// The filter is replaced only on RESULT_OK with extras present; onResume then runs and
			// reloads the list with the new filter.
			case requestFilter:
				if( (resultCode == RESULT_OK) && (data!= null) ) {
					Bundle extras = data.getExtras();
					if(extras !=null) {
						filter = null;
						filter = extras.getParcelable("HistoryFilter");
					}
				}
				break;
			case requestExport:
				filename = (data != null) ? data.getStringExtra("FILENAME") : null;
				if (filename == null) {
					filename = "";
				}
				// An empty or missing "FILENAME" extra skips the export.
				if (!filename.equals("")) {
					exportSelected(filename);
				}
				break;
			case requestShare:
				filename = (data != null) ? data.getStringExtra("FILENAME") : null;
				if (filename == null) {
					filename = "";
				}
				// Sharing needs both a non-empty filename and RESULT_OK.
				if ((filename.length() != 0) && (resultCode == Activity.RESULT_OK)) {
					shareFile(filename);
				}
				break;
		}
	}


	public void scanFiles(String[] path) {
		// The null argument gives no MIME types, so the scanner works out each file's type itself;
		// the callback only logs each scanned path and its URI.
		MediaScannerConnection.scanFile(this, path, null,
			new MediaScannerConnection.OnScanCompletedListener() {

				public void onScanCompleted(String tempPath, Uri uri) {
					Log.i("scanner", "scanned" + tempPath + ":");
					Log.i("scanner", "->uri=" + uri);
				}
			});
	}

	public void openStatistics(Context context) {
		Intent i = new Intent(context, Activity_history_stat_barchart.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadSummaries();
	}


	public void showFilterDialog() {
		View dialogview = getLayoutInflater().inflate(R.layout.dialog_filter, null);

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(getString(R.string.HIST_FILTER));
		b.setView(dialogview);

		// UI
		final RadioGroup radioGroup = (RadioGroup) dialogview.findViewById(R.id.rg_filter);
		// The radio group opens on the current mode; OK then turns filtering on or off according
		// to the choice.
		radioGroup.check(filterOn ? R.id.rad_on : R.id.rad_off);

		b.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		b.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (radioGroup.getCheckedRadioButtonId() == R.id.rad_on) {
					applyFilter();
				} else {
					clearFilter();
				}
			}
		});

		AlertDialog d = b.create();
		d.show();
	}

	public void clearFilter() {
		filterOn = false;
		app.historyFilter = false;
		updateFilterIcon();
		// Reloading straight away shows the full list once the filter is off.
		reloadSummaries();
	}

	public void applyFilter() {
		filterOn = true;
		app.historyFilter = true;
		updateFilterIcon();
		// filterOn was just set, so the filter activity is always launched; its result arrives
		// under requestFilter.
		if (filterOn) {
			Intent i = new Intent(context, Activity_filter.class);
			startActivityForResult(i, requestFilter);
		}
	}

	/**
	 * Reload and then reapply filter
	 */
	public void reloadSummaries() {
		if (!filterOn) {
			summaries = ArcheryDao.listSummariesWithDetails(context);
		} else {
			// An empty where clause falls back to the full list, so filtering that selects nothing
			// still shows every round.
			String whereClause = filter.buildWhereClause(context);
			Log.v("archeryapp", "Filter:" + whereClause);
			if (whereClause.length() != 0) {
				summaries = ArcheryDao.listFilteredSummaries(context, whereClause);
			} else {
				summaries = ArcheryDao.listSummariesWithDetails(context);
			}
		}
		// The adapter gets the new list object; without this it would keep drawing the old one.
		adapter.setSummaries(summaries);
		adapter.notifyDataSetChanged();
		updateStats();
		Log.v("archeryapp", "history count=" + summaries.size());
	}

	private Menu menu;

	public void updateFilterIcon() {
		final int FILTER_ON_ICON = R.drawable.icon_filteron48;
		final int FILTER_OFF_ICON = R.drawable.icon_filteroff48;

		if (filterOn) {
			// Item 0 of history_menu is taken to be the filter item; menu must already be set by
			// onCreateOptionsMenu.
			menu.getItem(0).setIcon(getResources().getDrawable(FILTER_ON_ICON));
		} else {
			menu.getItem(0).setIcon(getResources().getDrawable(FILTER_OFF_ICON));
		}
	}

	/**
	 * Show a file manager to pick which file to share by intent tools
	 */
	public void pickFileToShare(Context context) {
		Intent i = new Intent(context, fileManager_activity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", 2);
		bundle.putString("FILTER", "*.*");
		bundle.putString("TITLE", getString(R.string.SELECT_A_FILE));
		bundle.putString("DEF_FILE_OR_PATH", app.getShareFolder());
		bundle.putInt("FLAG", 1);
		bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
		bundle.putString("APP_NAME", getString(R.string.app_name));
		bundle.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
		i.putExtras(bundle);
		// The file manager returns the chosen path as the "FILENAME" extra under requestShare.
		startActivityForResult(i, requestShare);
	}

	/**
	 * Share the selected file
	 *
	 * @param filename
	 */
	public void shareFile(String filename) {
		Intent share = new Intent(Intent.ACTION_SEND);
		// The extension is whatever follows the last dot, so "/x/a.csv" gives "csv"; a name with
		// no dot yields lastIndexOf -1, and the whole name is used.
		String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(filename.lastIndexOf(".") + 1));
		share.setType(mime_type);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
		startActivity(Intent.createChooser(share, "Share"));
	}

	/**
	 * Collect the indexes of checked summaries. Then export them
	 *
	 * @param filename
	 */
	public void exportSelected(String filename) {
		// isFinished serves as the row's check flag here, the same flag that select all/none sets.
		int n = summaries.size();
		int idx = 0;
		int finishedCount = 0;

		// count checked records
		for (int i = 0; i < n; i++) {
			SummaryData s = summaries.get(i);
			if (s.isFinished()) {
				finishedCount++;
			}
		}
		// A first pass sizes the array and a second pass fills it, so it holds the list positions
		// of checked rows in ascending order, e.g. checked rows 1 and 3 of five give [1, 3].
		int finishedSummaries[] = new int[finishedCount];

		// collect indexes of checked records
		for (int i = 0; i < n; i++) {
			SummaryData s = summaries.get(i);
			if (s.isFinished()) {
				finishedSummaries[idx] = i;
				idx++;
			}
		}
		ScoreExporter.exportSummaries(context, summaries, finishedSummaries, filename);
		//Send broadcast to scan the csv
		String file[] = {filename, filename};
		scanFiles(file);
		DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.EXPORT_COMPLETED));
	}     //end exportSelected

	public void OnBtnDelete_Click(View v) {
		int n = summaries.size();
		int count = 0;

		for (int i = 0; i < n; i++) {   // count checked rows
			SummaryData s = summaries.get(i);
			if (s.isFinished()) {
				count++;
			}
		}
		// Nothing is checked, so a message replaces the confirmation dialog.
		if (count == 0) {
			String title = getString(R.string.app_name);
			String str = getString(R.string.NO_ITEM_SELECTED);
			DialogUtil.showMessageDialog(context, title, str);
			return;
		}

		// ask before deleting
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		// The dialog cannot be dismissed outside its buttons; YES goes to deleteSelected, which
		// counts the checked rows again.
		b.setTitle(getString(R.string.app_name))
			.setIcon(R.drawable.ic_launcher)
			.setMessage(getString(R.string.ASK_DELETE_ITEM))
			.setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteSelected();
				}
			})
			.setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).setCancelable(false).show();
	}

	public void OnBtnExport_Click(View v) {
		int n = summaries.size();
		int count = 0;

		for (int i = 0; i < n; i++) {   // count checked rows
			SummaryData s = summaries.get(i);
			if (s.isFinished()) {
				count++;
			}
		}
		// Export is refused when no row is checked; otherwise a csv target is picked and
		// exportSelected runs from onActivityResult.
		if (count == 0) {
			String title = getString(R.string.app_name);
			String str = getString(R.string.NO_ITEM_SELECTED);
			DialogUtil.showMessageDialog(context, title, str);
			return;
		}

		// pick the csv file to export to
		Intent i = new Intent(context, fileManager_activity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", 1);
		bundle.putString("FILTER", "csv");
		bundle.putString("DEF_FILE_OR_PATH", app.getShareFolder());
		bundle.putInt("FLAG", 1);
		bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
		bundle.putString("APP_NAME", getString(R.string.app_name));
		bundle.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
		i.putExtras(bundle);
		// The chosen file comes back as "FILENAME" under requestExport.
		startActivityForResult(i, requestExport);
	}

	public void deleteSelected() {
		int n = summaries.size();
		int count = 0;
		int idx = 0;

		for (int i = 0; i < n; i++) {   // count checked rows
			SummaryData s = summaries.get(i);
			if (s.isFinished()) {
				count++;
			}
		}

		if (count == 0) {
			String title = getString(R.string.app_name);
			String str = getString(R.string.NO_ITEM_SELECTED);
			DialogUtil.showMessageDialog(context, title, str);
			return;
		}
		int finishedSummaries[] = new int[count];

		for (int i = 0; i < n; i++) { 	 //Get checked summaries index
			SummaryData row = summaries.get(i);
			if (row.isFinished()) {
				finishedSummaries[idx] = i;
				idx++;
			}
		}

		// sort index high to low. 6 4 3 0
		for (int i = 0; i < count; i++) {
			for (int j = i + 1; j < count; j++) {
				if (finishedSummaries[i] < finishedSummaries[j]) {
					int temp = finishedSummaries[i];
					finishedSummaries[i] = finishedSummaries[j];
					finishedSummaries[j] = temp;
				}
			}
		}

		// The database delete runs before the list is edited, so it still gets the positions as
		// they stood in the unmodified list.
		ArcheryDao.deleteSummaries(context, summaries, finishedSummaries);

		for (int i = 0; i < count; i++) {
			// The argument is an int, so this removes by position and not by object.
			summaries.remove(finishedSummaries[i]);
		}
		// The list is edited in place rather than reloaded from the database, and the totals are
		// recomputed from what remains.
		adapter.notifyDataSetChanged();
		updateStats();
		DialogUtil.showMessageDialog(context, getString(R.string.app_name), getString(R.string.DELETE_COMPLETE));
	}

	public void OnBtnSelectAll_Click(View v) {
		int n = summaries.size();
		for (int i = 0; i < n; i++) {   // check every row
			SummaryData row = summaries.get(i);
			row.setFinishedValue(true);
		}
		adapter.notifyDataSetChanged();
		ImageButton btn = (ImageButton) findViewById(R.id.ibtn_selectAll_none);
		// After selecting every row, the toggle shows the select-none icon for the next press.
		btn.setImageResource(R.drawable.icon_select_none);
	}

	public void OnBtnSelectNone_Click(View v) {
		int n = summaries.size();
		for (int i = 0; i < n; i++) {   // uncheck every row
			SummaryData row = summaries.get(i);
			row.setFinishedValue(false);
		}
		adapter.notifyDataSetChanged();
		ImageButton btn = (ImageButton) findViewById(R.id.ibtn_selectAll_none);
		btn.setImageResource(R.drawable.icon_select_all);
	}

	public void OnBtnChecked_Toggle_Click(View v) {
		allChecked = !allChecked;

		if (allChecked) {
			// The handlers are called directly with a null view; neither one reads its view
			// argument.
			OnBtnSelectAll_Click(null);
		} else {
			OnBtnSelectNone_Click(null);
		}
	}

	public void OnDropBoxIconButton_Click(View v) {
		NavigationHelper.noOp(context);
	}

	public void OnBtnXY_Chart_Click(View v) {
		Bundle bundle = new Bundle();
		// The chart gets the same filter and on/off mode so it can use the same rounds as this
		// list.
		bundle.putParcelable("filter", filter);
		bundle.putBoolean("bFilterOn", filterOn);
		Intent i = new Intent(context, Activity_chart2.class);
		i.putExtras(bundle);

		startActivity(i);
	}

	public void OnBtnShare_Click(View v) {
		pickFileToShare(context);
	}

	public void OnBtnDebug_Click(View v) {
		// create a debug score datapoint
		View dialogview = getLayoutInflater().inflate(R.layout.dialog_debug_score, null);

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("Debug : Add data points");
		b.setView(dialogview);

		final AlertDialog dialog = b.create();

		// Buttons on dialog
		Button dateButton = (Button) dialogview.findViewById(R.id.btn_setdate);
		Button score_6_3 = (Button) dialogview.findViewById(R.id.btn_add1);
		Button score_3_6 = (Button) dialogview.findViewById(R.id.btn_add2);

		// The date button shows the current debug date; picking a new one closes this dialog, and
		// it must be reopened to add data.
		dateButton.setText(DateUtil.formatIsoDate(date));

		dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				showDatePicker();
			}
		});

		score_6_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				addDebugScores(6, 3);
			}
		});

		score_3_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				addDebugScores(3, 6);
			}
		});

		dialog.show();

	}

	// DEBUG
	public void addDebugScores(int arrowsPerEnd, int endCount) { // ONLY FOR DEBUG PURPOSE.....
		SummaryData s = new SummaryData(context);
		s.arrowCount = arrowsPerEnd * endCount;
		s.arrowsPerEnd = arrowsPerEnd;
		s.endCount = endCount;
		s.locationName = "Debug_location";

		// Seeded from the clock, so each call yields different scores.
		Random r = new Random(System.currentTimeMillis());
		ArrayList<endScoreData> endScores = new ArrayList<endScoreData>();
		int score = 0;

		for (int i = 0; i < endCount; i++) {
			endScoreData endScore = new endScoreData();
			for (int j = 0; j < arrowsPerEnd; j++) {
				// nextInt(6) gives 0..5, so each arrow scores 5 to 10; six arrows × three ends
				// totals between 90 and 180.
				int subscore = 5 + r.nextInt(6);
				// shots must hold at least arrowsPerEnd entries.
				endScore.shots[j] = subscore;
			}
			endScores.add(endScore);
			score = score + endScore.sumScores();
			Log.v("archeryapp", "Debug end : " + endScore.getSubtotalText(context));
		}
		s.score = score;    //Set total score

		// Set timestamp to selected date
		s.startMillis = date.getTimeInMillis();
		Log.v("archeryapp", "Debug shoot : starttime="+ s.getStartTimestamp());
		ArcheryDao.saveSummary(context, s, endScores);
		// The reload ignores the filter and updateStats is not called, so the totals keep their
		// old values until the next reload.
		summaries = ArcheryDao.listSummariesWithDetails(context);
		adapter.setSummaries(summaries);
		adapter.notifyDataSetChanged();
	}

	public void showDatePicker() {
		// date is reset to now before the picker opens, so cancelling the picker still leaves the
		// debug date at the present moment.
		date = Calendar.getInstance();
		int cur_year = date.get(Calendar.YEAR);
		int cur_month = date.get(Calendar.MONTH);
		int cur_day = date.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months count from 0, like Calendar's, so 1 is added only for the log.
				Log.v("DATE", "date=" + year + "-" + (month + 1) + "-" + dayOfMonth);
				setDate(year, month, dayOfMonth);
			}
		}, cur_year, cur_month, cur_day);

		dpd.show();
	}

	public void setDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		int hr = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		// The picked day gets the current time of day; this set call leaves the milliseconds that
		// date already held.
		date.set(year, month, day, hr, min, sec);
	}

	/**
	 * Bind all UI elements
	 */
	public void bindViews() {
		// Initialization
		listView = (ListView) findViewById(R.id.listView1);
		debugButton = (ImageButton) findViewById(R.id.btn_debug);

		gamesText = (TextView) findViewById(R.id.tv_games);
		hitText = (TextView) findViewById(R.id.tv_hit);
		xringText = (TextView) findViewById(R.id.tv_xring);
		avgText = (TextView) findViewById(R.id.tv_avg);
		totalText = (TextView) findViewById(R.id.tv_total);
	}

	/**
	 * Update UI to show sum of all games
	 */
	public void updateStats() {
		// Row numbers passed to getRowSummary select lines of the summed ScoreSheet, as the labels
		// below say.
		ScoreSheet ss = SummaryData.getTotals(context, summaries);

		// show sum of all scores on textviews
		// Row 0 : hit, Row 1 : xring, Row 5 : total, Row 6 : average
		gamesText.setText(String.format("%s : %d", getString(R.string.NO_OF_ROUNDS), summaries.size()));
		hitText.setText(ss.getRowSummary(context, 0, true));
		xringText.setText(ss.getRowSummary(context, 1, true));
		avgText.setText(ss.getRowSummary(context, 6, false));
		totalText.setText(ss.getRowSummary(context, 5, false));
	}

}   // end class

/*
 * Shows app-wall ads as a four-column grid in a dark panel centred over a transparent full-screen
 * layout. onCreate removes the title and calls initBusiness, which sets up FwBoxManager and asks
 * BoxBusiness to load the app wall with this activity's handler and an AppWallBusinessListener.
 * showAppWall registers the download-progress receiver and builds the views from adList as it
 * stands at that moment. A tap on an ad posts a click action, then opens the app if it is
 * installed or, when online, downloads it, shows a dialog, opens a web page or opens a URL,
 * depending on the ad's kind and switches. Back plays a shrink animation instead of closing, and
 * AppWallAnimListener receives its events.
 */
package com.fw.tzthree.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.tzthree.constants.Constants;
import com.fw.tzthree.core.AppTitleProvider;
import com.fw.tzthree.core.BoxBusiness;
import com.fw.tzthree.core.FwBoxManager;
import com.fw.tzthree.util.AdDownloader;
import com.fw.tzthree.util.AdSwitchUtil;
import com.fw.tzthree.util.DensityUtil;
import com.fw.tzthree.util.DialogStrings;
import com.fw.tzthree.util.NetworkUtil;
import com.fw.tzthree.util.SpUtil;
import com.fw.tzthree.util.UrlOpener;
import com.fw.tzthree.db.dao.InstalledApp;
import com.fw.tzthree.model.bean.AdSwitches;
import com.fw.tzthree.model.bean.AppWallAdInfo;

import java.util.ArrayList;
import java.util.List;

public class FwBoxDActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Created in the constructor, so it already exists when onCreate passes it to loadAppWall.
	 */
	Handler handler;

	/**
	 * Set only in showAppWall; before that, back presses are consumed and do nothing.
	 */
	Animation animation;
	RelativeLayout contentLayout;

	AppWallAdapter adapter;
	List<AppWallAdInfo> adList;

	/**
	 * Non-null only after registerDownloadReceiver, which also registers it, so onDestroy
	 * unregisters only a registered receiver.
	 */
	private AppWallReceiver receiver;

	public FwBoxDActivity() {
		handler = new DownloadProgressHandler(this);
	}

	/**
	 * 打开应用墙广告详情
	 */
	private void startWebActivity(AppWallAdInfo info) {
		Intent intent = new Intent(this, FwWebActivity.class);
		intent.putExtra(Constants.extraAdInfo, info);
		// Source tag 5 is the same value that startDownload passes to AdDownloader.
		intent.putExtra(Constants.extraSourceTag, 5);
		// NEW_TASK lets the web activity start in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 根据包名判断指定的应用是否已安装
	 * @param packageName 要查询是否已安装的应用包名
	 * @return 存在返回true,否则返回false
	 */
	private boolean isInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		// Builds an InstalledApp for every package, then scans for the first exact package-name
		// match; a null name never matches, so the result is false.
		List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		List<InstalledApp> installedAppList = new ArrayList<InstalledApp>();
		for (PackageInfo pi : packageInfoList) {
			InstalledApp app = new InstalledApp();
			app.setAppName(pi.applicationInfo.loadLabel(pm).toString());
			app.setPackageName(pi.packageName);
			installedAppList.add(app);
		}

		for (InstalledApp app : installedAppList) {
			if (app.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化
	 */
	private void initBusiness() {
		try {
			// An init failure is only printed, and loadAppWall still runs.
			FwBoxManager.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		BoxBusiness.getInstance().loadAppWall(this, handler, new AppWallBusinessListener(this), false);
	}

	/**
	 * 发送应用墙广告行为统计信息
	 */
	private void postClickAction(AppWallAdInfo info) {
		BoxBusiness.getInstance().postActionRequest(this, info, 4);
	}

	/**
	 * 注册下载广告进度广播接收器
	 */
	private void registerDownloadReceiver() {
		if (receiver == null) {
			receiver = new AppWallReceiver(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.actionDownloadProgress);
		registerReceiver(this.receiver, filter);
	}

	/**
	 * 启动应用下载
	 */
	final void startDownload(AppWallAdInfo info) {
		AdDownloader.download(this, info, 5, 1, false);
	}

	/**
	 * 显示要求安装提示框
	 */
	private void showInstallDialog(AppWallAdInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setMessage(DialogStrings.installMessagePrefix + info.getAppName()).setCancelable(false)
				.setPositiveButton(DialogStrings.positiveText, new AppWallPositiveListener(this))
				.setNegativeButton(DialogStrings.negativeText, new AppWallNegativeListener(this, info));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示要求打开提示框
	 */
	private void showOpenDialog(AppWallAdInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(DialogStrings.openMessagePrefix + info.getAppName() + DialogStrings.openMessageSuffix).setCancelable(false)
				.setPositiveButton(DialogStrings.positiveText, new AppWallOpenPositiveListener(this))
				.setNegativeButton(DialogStrings.negativeText, new AppWallOpenNegativeListener(this, info));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示应用墙广告
	 */
	public void showAppWall() {
		// The receiver is registered before the views are built, so progress broadcasts are
		// handled as soon as the wall shows.
		this.registerDownloadReceiver();

		RelativeLayout layout = new RelativeLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundColor(Color.TRANSPARENT);

		contentLayout = new RelativeLayout(this);
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// 10dp margins on every side keep the panel off the screen edges.
		contentParams.setMargins(DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setPadding(0, DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10));
		contentLayout.setBackgroundColor(Color.parseColor("#cc000000"));

		TextView headerView = new TextView(this);
		LayoutParams headerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerViewParams.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
		headerView.setLayoutParams(headerViewParams);
		headerView.setText(AppTitleProvider.getInstance().getAppTitle(this));
		headerView.setTextSize(11);
		headerView.setTextColor(Color.parseColor("#999999"));
		TextPaint textPaint = headerView.getPaint();
		textPaint.setFakeBoldText(true);
		// These ids link the views: the line is placed BELOW 0x10086 and the grid BELOW 0x10087,
		// so changing an id means changing the matching rule.
		headerView.setId(0x10086);

		View splitLine = new View(this);
		LayoutParams splitLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 1));
		splitLineParams.setMargins(DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
		splitLineParams.addRule(RelativeLayout.BELOW, 0x10086);
		splitLine.setLayoutParams(splitLineParams);
		splitLine.setBackgroundColor(Color.parseColor("#999999"));
		splitLine.setId(0x10087);

		GridView gridView = new GridView(this);
		LayoutParams gridViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gridViewParams.setMargins(DensityUtil.dpToPx(this, 5), 0, DensityUtil.dpToPx(this, 5), 0);
		gridViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gridViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		gridViewParams.addRule(RelativeLayout.BELOW, 0x10087);
		gridView.setLayoutParams(gridViewParams);
		// A transparent selector hides the grid's pressed highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(DensityUtil.dpToPx(this, 10));
		gridView.setHorizontalSpacing(DensityUtil.dpToPx(this, 5));
		gridView.setGravity(Gravity.CENTER);
		gridView.setId(0x10088);

		contentLayout.addView(headerView);
		contentLayout.addView(splitLine);
		contentLayout.addView(gridView);

		layout.addView(contentLayout);

		// Scales from full size to zero about the panel's centre in 240 ms; fillAfter keeps it
		// shrunk after it ends.
		animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(240);
		animation.setFillAfter(true);
		animation.setAnimationListener(new AppWallAnimListener(this));

		// Taps on the transparent area outside the panel reach AppWallClickListener.
		layout.setOnClickListener(new AppWallClickListener(this));

		if (adList != null && adList.size() != 0) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			// More than 12 ads, that is more than three rows of four, fixes the panel at 320dp;
			// for example, 13 ads fill four rows inside that height, while 12 or fewer keep
			// wrap_content.
			if (adList.size() > 12) {
				lp.height = DensityUtil.dpToPx(this, 320);
			}
		}

		// The adapter receives adList as is, even when it is null or empty.
		adapter = new AppWallAdapter(this, adList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		setContentView(layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which only happens later, in
		// showAppWall.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.initBusiness();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppWallAdInfo info = (AppWallAdInfo) parent.getAdapter().getItem(position);
		if (info != null) {
			// The click is posted before any branch, so it is sent for installed apps and offline
			// taps as well.
			this.postClickAction(info);

			if (isInstalled(info.getPackageName())) {
				PackageManager packageManager = getPackageManager();
				try {
					Intent it = packageManager.getLaunchIntentForPackage(info.getPackageName());
					// A package with no launcher activity gives no intent, and nothing is opened.
					if (it != null) {
						startActivity(it);
					}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// Kind 2: a non-empty stored prefs string downloads at once; otherwise download
				// happens only with the click-down switch on, and the install dialog shows when it
				// is off or missing. Kind 1 follows the same checks but chooses between the open
				// dialog and the web activity. Kind 3 opens the ad's URL, and any other kind does
				// nothing.
				if (NetworkUtil.isNetworkAvailable(this)) {
					AdSwitches adSwitches = AdSwitchUtil.getAdSwitches(this, info);
					if (info.getKind() == 2) {
						String domainGet = SpUtil.getString(this, Constants.prefsName, Constants.prefsKey, Constants.prefsValueKey, Constants.extraFullScreenAd);
						if (!TextUtils.isEmpty(domainGet)) {
							startDownload(info);
						} else {
							if (adSwitches != null && adSwitches.getClickDown() != null) {
								if (adSwitches.getClickDown().isOn()) {
									startDownload(info);
								} else {
									showInstallDialog(info);
								}
							} else {
								showInstallDialog(info);
							}
						}
					} else if (info.getKind() == 1) {
						String domainGet = SpUtil.getString(this, Constants.prefsName, Constants.prefsKey, Constants.prefsValueKey, Constants.extraFullScreenAd);
						if (!TextUtils.isEmpty(domainGet)) {
							showOpenDialog(info);
						} else {
							if (adSwitches != null && adSwitches.getClickDown() != null) {
								if (adSwitches.getClickDown().isOn()) {
									startWebActivity(info);
								} else {
									showOpenDialog(info);
								}
							} else {
								showOpenDialog(info);
							}
						}
					} else if (info.getKind() == 3) {
						UrlOpener.open(this, info.getUrl());
					}
				} else {
					// Offline, no kind is handled; only the toast shows.
					Toast.makeText(this, DialogStrings.noNetworkToast, Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, and the activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (animation != null && contentLayout != null) {
				contentLayout.startAnimation(animation);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}

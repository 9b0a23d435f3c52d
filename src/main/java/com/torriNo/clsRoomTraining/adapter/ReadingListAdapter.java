/*
 * A list adapter that shows reading items, each row with a download button backed by a shared
 * download manager. getView binds each row's name, looks up the row's URL in the download queue
 * and passes the match to setState. setState picks the button text, icon and progress from the
 * queued sizes and the item's pause flag, then attaches a click listener. The listener branches on
 * the button's current text: open a finished file in a PDF or video viewer, toggle pause, or start
 * a download subject to Wi-Fi and a per-user auto-load preference. startDownLod queues the URL,
 * replaces the manager's listener and starts the download; the callbacks refresh the list and drop
 * failed entries.
 */
package com.torriNo.clsRoomTraining.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.downLoad.DownLoadListenser;
import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.DeviceUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.ReadingModel;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.mclass.VideoViewActivity;

import java.io.File;
import java.util.List;

import org.vudroid.pdfdroid.codec.PdfViewerActivity;

@SuppressWarnings("deprecation")
public class ReadingListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Wi-Fi state, read here and re-read on each download click and on re-download confirmation.
	 */
	private boolean isWifiState;
	/**
	 * Per-user auto-load preference, read once; when true, downloads never start off Wi-Fi.
	 */
	private boolean isWifiLoad;
	private List<ReadingModel> data_list;
	private SharedPreferences sharedPreferences;
	/**
	 * Every queue lookup, add, pause, remove and listener registration goes through this manager.
	 */
	private DownLoadManage downLoadManage;
	/**
	 * Overwritten on every getView call.
	 */
	private int index = 0;

	public ReadingListAdapter(Context context, List<ReadingModel> data_list) {
		this.context = context;
		this.data_list = data_list;
		sharedPreferences = context.getSharedPreferences("TorriNo", Context.MODE_PRIVATE);
		// 得到下载管理类实例
		downLoadManage = DownLoadManage.getInstance(context, "com.torriNo.dbUtil.DBHelper");
		isWifiState = DeviceUtil.isWiFiActive(context);
		// The key is the stored userId followed by "isAutoLoadCourse", so userId "42" reads
		// "42isAutoLoadCourse"; with no stored userId the key is just the suffix, and it defaults
		// to false.
		isWifiLoad = sharedPreferences.getBoolean(sharedPreferences.getString("userId", "") + "isAutoLoadCourse", false);
	}

	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 视图不断看不见重新复用，重新复用时，数据还原
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_reading_list, null);
			holder.tvName = (TextView) view.findViewById(R.id.tv_item_mclass_name);
			holder.tvDown = (TextView) view.findViewById(R.id.tv_item_mclass_down);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_item_mclass);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// A recycled view still shows the previous row's state, so setState resets every property
		// before applying this row's queue state.
		ReadingModel model = data_list.get(position);
		holder.tvName.setText(getUrlName(model.getPath()));

		// 通过指定URL获得当前下载队列的的位置
		index = downLoadManage.getDownLoadIndex(AppConfig.baseURL + "/" + model.getPath());
		List<DownLoadModel> downList = downLoadManage.getDownLoadList();
		setState(index, downList, holder, model);
		return view;
	}

	/**
	 * 根据下载队列显示下载进度或说明
	 * @param index -1 表示下载队列没有
	 * @param downLoadList
	 * @param holder
	 * @param model
	 */
	private void setState(final int index, List<DownLoadModel> downLoadList, final ViewHolder holder, final ReadingModel model) {
		// Stays null when the URL is not queued.
		DownLoadModel downModel = null;
		// Defaults are applied first so a recycled row never keeps another row's pause icon or
		// progress.
		Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.detail_d);
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(), defaultDrawable.getMinimumHeight());
		holder.tvDown.setCompoundDrawables(defaultDrawable, null, null, null);
		holder.tvDown.setBackgroundResource(R.drawable.detail_blue);
		holder.tvDown.setText("下载");
		holder.progressBar.setVisibility(View.INVISIBLE);
		// -1 means the URL is not queued. The row keeps the default "下载" state set above, and the
		// listener gets a null download model.
		if (index != -1) {
			downModel = downLoadList.get(index);
			// Three cases: partly downloaded and running shows "暂停" with progress; partly
			// downloaded and paused shows "下载" with progress kept visible; complete shows "已下载".
			// With 300 of 1000 bytes and not paused, the bar gets max 1000 and progress 300. A
			// current size of 0 matches no case and keeps the defaults.
			if ((int) downModel.getCurrSize() > 0 && downModel.getCurrSize() != downModel.getTotalSize() && !model.isPause()) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.pause_d);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.tvDown.setCompoundDrawables(drawable, null, null, null);
				holder.tvDown.setBackgroundResource(R.drawable.detail_blue);
				holder.tvDown.setText("暂停");
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setMax((int) downModel.getTotalSize());
				holder.progressBar.setProgress((int) downModel.getCurrSize());
			} else if ((int) downModel.getCurrSize() > 0 && downModel.getCurrSize() != downModel.getTotalSize() && model.isPause()) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.detail_d);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.tvDown.setCompoundDrawables(drawable, null, null, null);
				holder.tvDown.setBackgroundResource(R.drawable.detail_blue);
				holder.tvDown.setText("下载");
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setMax((int) downModel.getTotalSize());
				holder.progressBar.setProgress((int) downModel.getCurrSize());
			} else if ((int) downModel.getCurrSize() > 0 && downModel.getCurrSize() == downModel.getTotalSize()) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.detail_l);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.tvDown.setCompoundDrawables(drawable, null, null, null);
				holder.tvDown.setBackgroundResource(R.drawable.detail_or);
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.tvDown.setText("已下载");
			}
		}
		// The listener captures index and downModel as of this bind, so a click acts on the queue
		// state from the last redraw.
		holder.tvDown.setOnClickListener(new IListener(holder, model, index, downModel));
	}

	/**
	 * Holds one row's bound state and reacts to its download button.
	 */
	private class IListener implements View.OnClickListener {
		ViewHolder holder;
		ReadingModel model;
		int index = 0;
		DownLoadModel loadModel;

		public IListener(ViewHolder holder, ReadingModel model, int index, DownLoadModel loadModel) {
			this.holder = holder;
			this.model = model;
			this.index = index;
			this.loadModel = loadModel;
		}

		@Override
		public void onClick(View v) {
			// The button text that setState chose decides the action, so it works as the row's
			// state.
			String text = holder.tvDown.getText().toString();
			if(text.equals("已下载")){
				if(loadModel != null){
					// Course type "1" opens in the PDF viewer and "2" in the video player; other
					// types do nothing.
					if("1".equals(model.getCourseType())){
						// A zero total or an incomplete size offers a re-download instead of
						// opening the file.
						if(loadModel.getTotalSize() == 0 || loadModel.getCurrSize()!=loadModel.getTotalSize()){
							showDownloadNote(model, holder, true);
						} else {
							// The local file is downLoadPath + key + "." + suffix.
							String path = DownLoadManage.downLoadPath + loadModel.getKey() + "." + loadModel.getSuffix();
							File file = new File(path);
							if (file.exists()) {
								Uri uri = Uri.fromFile(file);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// The context is cast to Activity to start the viewer with request
								// code 10, so the adapter needs an Activity context here.
								intent.setClass(context, PdfViewerActivity.class);
								((Activity)context).startActivityForResult(intent, 10);
							} else{
								showDownloadNote(model, holder, true);
							}
						}
					} else if("2".equals(model.getCourseType())){
						if(loadModel.getTotalSize() == 0 || loadModel.getCurrSize()!=loadModel.getTotalSize()){
							showDownloadNote(model, holder, true);
						} else {
							String path = DownLoadManage.downLoadPath + loadModel.getKey() + "." + loadModel.getSuffix();
							File file = new File(path);
							if (file.exists()) {
								Intent intent = new Intent(context, VideoViewActivity.class);
								// The video player receives the file path as the "videoPath" extra
								// rather than a URI.
								intent.putExtra("videoPath", DownLoadManage.downLoadPath + loadModel.getKey() + "." + loadModel.getSuffix());
								((Activity)context).startActivityForResult(intent, 10);
							} else{
								showDownloadNote(model, holder, true);
							}
						}
					}
				}
			} else if ("暂停".equals(text)) {
				// A paused item is restarted through startDownLod; otherwise the download at the
				// captured queue index is paused.
				if (model.isPause()) {
					startDownLod(model, holder);
					model.setPause(false);
				} else {
					downLoadManage.pause(index);
					model.setPause(true);
				}
				// The redraw lets setState switch the button to match the new pause flag.
				notifyDataSetChanged();
			} else if ("下载".equals(text)) {
				// With the per-user auto-load preference on, download only on Wi-Fi, using the
				// state checked at click time. Otherwise ask before using
				// another network.
				isWifiState = DeviceUtil.isWiFiActive(context);
				if (isWifiLoad) {
					if (isWifiState) {
						startDownLod(model, holder);
						model.setPause(false);
						notifyDataSetChanged();
					} else {
						showToastShort("不在WiFi环境下，课件无法下载！");
					}
				} else {
					isWifiState = DeviceUtil.isWiFiActive(context);
					if (isWifiState) {
						startDownLod(model, holder);
						model.setPause(false);
						notifyDataSetChanged();
					} else {
						new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("不在WiFi环境下，是否继续下载？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										startDownLod(model, holder);
										model.setPause(false);
										notifyDataSetChanged();
									}
								}).setNegativeButton("取消", null).create().show();
					}
				}
			}
		}
	}

	/**
	 * Confirms a re-download. When confirmed, it finds the queue index from the URL and removes
	 * the old entry before startDownLod queues the URL again. With auto-load on, the old entry is
	 * removed only when the flag is true, and off Wi-Fi it only shows a toast. With auto-load off
	 * and no Wi-Fi, it asks again before continuing.
	 */
	private void showDownloadNote(final ReadingModel readingModel, final ViewHolder holder, final boolean isDownloadModelNotEmpty){
		new AlertDialog.Builder(context).setTitle("本地文件不存在!").setMessage("是否重新下载附件?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Final so the nested confirmation dialog can use the same index.
						final int index = downLoadManage.getDownLoadIndex(AppConfig.baseURL + "/" + readingModel.getPath());
						isWifiState = DeviceUtil.isWiFiActive(context);
						if (isWifiLoad) {
							if (isWifiState) {
								if(isDownloadModelNotEmpty){
									// The queue position is looked up from this row's URL when
									// the user confirms.
									if (index != -1) {
										downLoadManage.remove(index);
									}
								}
								startDownLod(readingModel, holder);
							} else {
								showToastShort("不在WiFi环境下，课件无法下载！");
							}
						} else {
							if (isWifiState) {
								if (index != -1) {
									downLoadManage.remove(index);
								}
								startDownLod(readingModel, holder);
							} else {
								new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("不在WiFi环境下，是否继续下载？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (index != -1) {
													downLoadManage.remove(index);
												}
												startDownLod(readingModel, holder);
											}
										}).setNegativeButton("取消", null).create().show();
							}
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 添加下载队列，同时设重设监听器
	 * @param model
	 * @param holder
	 */
	private void startDownLod(final ReadingModel model, final ViewHolder holder) {
		// add returns the queue position that start uses below.
		final int index = downLoadManage.add(AppConfig.baseURL + "/" + model.getPath());
		// Each start installs a new listener on the shared manager, so it also gets the callbacks
		// of downloads started earlier; they act on the download they name, and rows are redrawn
		// from the queue.
		downLoadManage.setListenser(new DownLoadListenser() {

			@Override
			public void upDateDownLoad(DownLoadModel downLoadModel) {
				// 总大小为 -1 时移出下载队列
				if (downLoadModel.getTotalSize() == -1) {
					remove(downLoadModel);
					return;
				}
				notifyDataSetChanged();
			}

			@Override
			public void pauseDownLoad(DownLoadModel downLoadModel) {
				notifyDataSetChanged();
			}

			@Override
			public void errDownLoad(DownLoadModel downLoadModel) {
				// A failed download leaves the queue and the list is redrawn.
				remove(downLoadModel);
				notifyDataSetChanged();
			}

			@Override
			public void endDownLoad(final DownLoadModel downLoadModel) {
				/**
				 * 修正当前下载进度
				 */
				holder.progressBar.setProgress((int) downLoadModel.getTotalSize());
				// The redraw makes setState show "已下载" once the sizes match.
				notifyDataSetChanged();
				showToastShort("下载完成");
			}

			@Override
			public void beginDownLoad(DownLoadModel downLoadModel) {
				// Unlike upDateDownLoad, this path shows a toast and does not redraw the list.
				if (downLoadModel.getTotalSize() == -1) {
					remove(downLoadModel);
					showToastShort("下载失败");
				}
			}
		});
		downLoadManage.start(index);
	}

	/**
	 * Removes the given download from the queue by its URL; one no longer queued is left alone.
	 */
	private void remove(DownLoadModel downLoadModel) {
		// The position is found by URL at call time, not from an index stored earlier.
		int index = downLoadManage.getDownLoadIndex(downLoadModel.getUrl());
		if (index != -1) {
			downLoadManage.remove(index);
		}
	}

	/**
	 * Caches the row's views in the view tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ProgressBar progressBar;
		TextView tvName;
		TextView tvDown;
	}

	private void showToastShort(String msg) {
		// 0 is the value of Toast.LENGTH_SHORT.
		Toast.makeText(context, msg, 0).show();
	}

	/**
	 * 取得URL最后躺的文件名
	 * @param url
	 * @return
	 */
	private String getUrlName(String url) {
		// Returns the text after the last '/'; "docs/a/b.pdf" gives "b.pdf", and a path with no
		// '/' is returned whole because lastIndexOf gives -1.
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}
}

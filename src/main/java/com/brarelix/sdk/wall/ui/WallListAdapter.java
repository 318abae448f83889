package com.brarelix.sdk.wall.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarelix.sdk.wall.ad.AdContent;

import java.util.ArrayList;

/**
 * 应用墙列表：每个应用一个AppItemView，已安装的显示打开，否则显示下载
 */
final class WallListAdapter extends BaseAdapter {
	private WallListView owner;
	// 列表显示的应用；加载线程设置新数据后，在界面线程通知时才换成新数据
	private ArrayList ads;

	WallListAdapter(WallListView owner) {
		this.owner = owner;
	}

	@Override
	public void notifyDataSetChanged() {
		// The list is taken only here, so getCount and getView agree until the next notify.
		ads = owner.wallData == null ? null : owner.wallData.getAds();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ads == null ? 0 : ads.size();
	}

	@Override
	public Object getItem(int position) {
		// position must be below getCount.
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an AppItemView is reused; any other convertView gets a new item.
		AppItemView item = convertView instanceof AppItemView ? (AppItemView) convertView : new AppItemView(owner.getContext());
		AdContent ad = (AdContent) getItem(position);
		// An ad without an image shows the default icon.
		item.getIcon().setImageBitmap(ad.getImage() != null ? ad.getImage() : owner.defaultIconBitmap);
		item.getTitleText().setText(ad.getViewParam1());
		item.getSummaryText().setText(ad.getViewParam2());
		item.getFooterText().setText(ad.getViewParam3());
		// Installed apps get the open arrow, others the download arrow.
		item.getSideText().setBackgroundDrawable(new BitmapDrawable(owner.getResources(),
				ad.isInstalled() ? owner.arrowOpenBitmap : owner.arrowDownBitmap));

		// ItemClickListener按位置找到应用；监听器在这里读取，构造时它还没有初始化
		item.setTag(Integer.valueOf(position));
		item.setOnClickListener(owner.itemClickListener);
		return item;
	}
}

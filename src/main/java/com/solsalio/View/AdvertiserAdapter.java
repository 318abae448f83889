/*
 * Fills list rows with an advertiser's icon, action label, title, summary and size, and can put a
 * header row at position 0. Item rows keep their child views in an ItemViewHolder stored as the
 * row tag, so recycled rows skip the lookups. Each holder view is checked for null, so an item
 * layout may leave any of them out.
 */
package com.solsalio.View;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.Public.DrawableLoader;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.model.Advertiser;

import java.util.List;

public class AdvertiserAdapter extends ArrayAdapter{
	
	Context context;
	int layoutRes;
	boolean showHeader = false;

	public AdvertiserAdapter(Context context, int textViewResourceId, List objects, int itemLayoutRes, boolean showHead) {
		super(context, textViewResourceId, objects);
		this.context = context;
		layoutRes = itemLayoutRes;
		showHeader = showHead;
	}

	@Override
	public long getItemId(int position){
		// Item ids come from the advertiser objects, not from positions.
		return ((Advertiser)getItem(position)).getId();
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Advertiser ad;
		// The header is returned without a tag, so when it is recycled it fails the tag check
		// below and a fresh item row is inflated.
		if(showHeader && position == 0){
			Log.i(ExchangeConstants.LOG_TAG, "show header");
			row = inflater.inflate(ExchangeLayouts.listHeaderLayout(context), null);
			return row;
		}
		ItemViewHolder holder;
		if(row == null || row.getTag() == null){
			row = inflater.inflate(layoutRes, null);
			
			holder = new ItemViewHolder();
			holder.icon = (ImageView)row.findViewById(ExchangeViewIds.adIcon(context));	
			holder.downloadLabel = (TextView)row.findViewById(ExchangeViewIds.downloadLabel(context));
			holder.title = (TextView)row.findViewById(ExchangeViewIds.adTitle(context));
			holder.summary = (TextView)row.findViewById(ExchangeViewIds.adSummary(context));
			holder.size = (TextView)row.findViewById(ExchangeViewIds.adSize(context));
			row.setTag(holder);
		}
		else{
			holder = (ItemViewHolder)row.getTag();
		}
		ad = (Advertiser)getItem(position);
		if(holder.icon != null){
			// A new icon load is started on every bind, including recycled rows.
			new DrawableLoader(context, holder.icon, ad.iconUrl).start();
		}
		if(holder.downloadLabel != null){
			// Installed apps get the open label; for others a non-empty buttonText replaces the
			// download label.
			holder.downloadLabel.setText(ad.installed ? "打开" : "下载");
			if(!ad.installed && ad.buttonText != null && ad.buttonText.length() > 0)
				holder.downloadLabel.setText(ad.buttonText);
		}
		if(holder.title != null){
			holder.title.setText(ad.title);
		}
		if(holder.summary != null){
			holder.summary.setText(ad.summary);
		}		
		
		// The global show_size switch decides whether the size text is filled in or the size view
		// is hidden.
		if(ExchangeConstants.show_size){
			if(holder.size != null){
				holder.size.setText(ExchangeConstants.getFileSizeDescription(ad.size));
			}
		}
		else if(holder.size != null){
			holder.size.setVisibility(View.GONE);
		}
		return row;
	}
	
}

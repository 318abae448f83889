/*
 * Builds the cells of the curtain's advertiser grid from the owner's advertiser list and its
 * adCount, with one extra cell after them. Each advertiser cell shows its title, starts a
 * DrawableLoader for its icon, and gets a GridItemClickListener for its position. The trailing
 * cell gets the more icon and a MoreClickListener.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalio.Public.DrawableLoader;
import com.solsalio.View.resource.DrawableResolver;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.model.Advertiser;

import java.util.List;

/**
 * Grid of the owner's adCount cells (at most seven), showing the first entries of the service list,
 * and a fixed "more" cell after them.
 */
public class AdGridAdapter extends BaseAdapter{
	
	final AdListView owner;
	List ads;
	Context context;
	
	public AdGridAdapter(AdListView list, Context c){
		owner = list;
		// Keeps the list the service held when this adapter was made, and getView indexes it
		// directly, so it must hold at least adCount entries.
		ads = owner.dataService.mAdvertisers;
		context = c;
		
	}

	@Override
	public int getCount() {
		// One extra for the trailing cell: with adCount 7, positions 0 to 6 are advertisers and
		// position 7 is the more cell.
		return owner.adCount + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView = (LinearLayout)LinearLayout.inflate(context, ExchangeLayouts.gridItemLayout(context), null);
		
		ImageView imageView = (ImageView)itemView.findViewById(ExchangeViewIds.gridItemIcon(context));
		TextView textView = (TextView)itemView.findViewById(ExchangeViewIds.gridItemTitle(context));
		// A listener is created for every position but attached only to advertiser cells.
		GridItemClickListener l = new GridItemClickListener(this, position);
		// the last cell opens the full list
		if(position == owner.adCount){
			imageView.setImageResource(DrawableResolver.moreIcon(context));
			textView.setText("查看更多");
			itemView.setOnClickListener(new MoreClickListener(this));
				
		}
		else{
			textView.setText(((Advertiser)ads.get(position)).title);
			new DrawableLoader(context, 
					imageView, ((Advertiser)ads.get(position)).iconUrl, true).start();
			itemView.setOnClickListener(l);
		}
		return itemView;
	}

}

/*
 * Groups the icon and text views of one advertiser item row.
 */
package com.solsalio.View;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    ImageView icon;
    TextView downloadLabel;
    TextView title;
    TextView summary;
    TextView size;
}

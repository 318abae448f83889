/*
 * Text ad view. applyParams reads the text, font size and bold/italic flags from the parameter map
 * and the color from AdConfig. createView then builds a RelativeLayout holding the centered text,
 * a small italic footer in the bottom-right corner and a faint white-to-gray gradient background.
 * textColor is static, so every TextAd draws with the color set by the most recent applyParams
 * call.
 */
package cn.ralvotor.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.Map;

import cn.ralvotor.ad.config.AdConfig;

public final class TextAd extends BaseAd {

    private String text;
    private int textSize;
    private boolean bold;
    private boolean italic;
    /**
     * Shared by all instances and overwritten on each applyParams call.
     */
    public static int textColor = Color.WHITE;

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        int style;
        // Both flags combine into one Typeface style; neither gives the normal style.
        if (bold && italic)
            style = Typeface.BOLD_ITALIC;
        else if (bold)
            style = Typeface.BOLD;
        else if (italic)
            style = Typeface.ITALIC;
        else
            style = Typeface.NORMAL;
        // Keeps the current typeface family and changes only its style.
        textView.setTypeface(textView.getTypeface(), style);
        textView.setTextColor(textColor);
        // TextView.setTextSize(float) interprets the value as scaled sp units.
        textView.setTextSize(textSize);
        textView.setText(text);
        textView.setPadding(10, 0, 10, 0);
        return textView;
    }
    
    private TextView createFooterView(Context context) {
        TextView footerText = new TextView(context);
        footerText.setTextColor(textColor);
        footerText.setTextSize(10);
        footerText.setTypeface(footerText.getTypeface(), Typeface.ITALIC);
        footerText.setText("Ads by AppMedia");
        footerText.setPadding(0, 0, 3, 3);
        return footerText;
    }

    @Override
    @SuppressWarnings("deprecation")
	public View createView(Context context) {
        RelativeLayout bg = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        TextView tv = createTextView(context);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setGravity(Gravity.LEFT);
        tv.setLayoutParams(params);
        bg.addView(tv);
        
        // A fresh params object is needed because RelativeLayout rules accumulate; reusing the
        // first one would also center the footer.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        TextView footer = createFooterView(context);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        footer.setLayoutParams(params);
        bg.addView(footer);
        
        // Vertical gradient from white at the top to gray at the bottom.
        GradientDrawable gradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.GRAY});
        gradient.setBounds(0, 0, 320, 50);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        bg.setBackgroundDrawable(gradient);                       // 设置背景显示渐变色
        // An alpha of 80 out of 255 makes only the background about 31% opaque; the text views
        // keep their own colors.
        bg.getBackground().setAlpha(80);                          // 设置背景透明度

        return bg;
    }

    
    @Override
    public void applyParams(Context context, Map params) {
        if(params.get("c") == null){
            text = "";
        }else{
            // Trims the text and keeps at most its first 20 characters, so a 25-character text
            // shows its first 20. A missing "c" gives empty text.
            text = ((String) params.get("c")).trim().length() <= 20? ((String) params.get("c")).trim(): ((String) params.get("c")).trim().substring(0, 20);
        }
        String fontSize = (String) params.get("fs");
        if (fontSize != null) {
			// A non-numeric "fs" throws NumberFormatException out of this method. A missing value
			// or "0" falls back to 14.
			textSize = Integer.parseInt(fontSize);
			if (textSize == 0)
				textSize = 14;
		}else
			textSize = 14;

        // Zero in AdConfig is treated as unset and gives white.
        if(AdConfig.textColor == 0){
            textColor = Color.WHITE;
        }else{
            textColor = AdConfig.textColor;
        }
       
        String fontAttr = (String) params.get("fa");
        // Checks the letters "b" and "i" anywhere in the value, so "bi" sets both flags. A missing
        // or empty "fa" leaves the previous flags unchanged.
        if (fontAttr != null) {
            if (fontAttr.length() > 0) {
                bold = fontAttr.indexOf("b") > -1;
                italic = fontAttr.indexOf("i") > -1;
            }
        }
        
    }
}

/*
 * Button whose typeface is loaded from an app asset file named in layout attributes or passed in
 * code. When it is inflated, init reads the typefaceAsset attribute (a string or a string
 * resource) and the typefaceStyle code. It maps the code to a Typeface style and passes both to
 * setAssetFont, which creates the font and stores it. setTypefaceFont only restyles that stored
 * font, so it does nothing before one is loaded.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.ralrerio.mfriend.R;

public class TypefaceButton extends Button {
	
	private Typeface font;
	/**
	 * Style codes of this class for typefaceStyle and setTypefaceFont; they are mapped onto
	 * Typeface styles, e.g. BOLD (2) becomes Typeface.BOLD.
	 */
	public static final int NORMAL = 1;
	public static final int BOLD = 2;
	public static final int ITALIC = 3;
	
	private void  init(Context ctx,AttributeSet attrs,int defStyle)
	{
		Resources resource =  getResources();
		
		TypedArray ssttyle	= ctx.obtainStyledAttributes(attrs, R.styleable.TextView, defStyle, 0);
		
		TypedValue typefacevalue = new TypedValue();
				
		String ty = null;
		// asset path of the font, as a string or a string resource
		if(ssttyle.getValue(R.styleable.TextView_typefaceAsset, typefacevalue))
		{
			if(typefacevalue.type == TypedValue.TYPE_REFERENCE)
			{
				ty = resource.getString(typefacevalue.resourceId);
			}
			else
			{
				if(typefacevalue.type == TypedValue.TYPE_STRING)
				{
					ty = typefacevalue.string.toString();
				}
			}
		}
		
		// Unset or unknown style codes leave Typeface.NORMAL, so the style attribute is optional.
		int tys = Typeface.NORMAL;
		// text style, given as NORMAL, BOLD or ITALIC of this class
		if(ssttyle.getValue(R.styleable.TextView_typefaceStyle, typefacevalue))
		{
			if(typefacevalue.data==NORMAL)
			{
				tys = Typeface.NORMAL;
			}
			else if(typefacevalue.data==BOLD)
			{
				tys = Typeface.BOLD;
			}
			else if(typefacevalue.data==ITALIC)
			{
				tys = Typeface.ITALIC;
			}
		}
		this.setAssetFont(ty, tys);
	}
	public TypefaceButton(Context ctx,AttributeSet attrs)
	{
		super(ctx,attrs);
		init(ctx, attrs, 0);
	}
	
	/**
	 * Skips init, so no asset font is loaded until setAssetFont is called.
	 */
	public TypefaceButton(Context context) {
		super(context);
	}
	public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	/**
	 * Style is passed straight to setTypeface, so it takes Typeface constants, not this class's
	 * codes; a null path changes nothing.
	 */
	public void setAssetFont(String assetPath,int Style)
	{
		if(assetPath!=null)
		{
			font = Typeface.createFromAsset(this.getContext().getAssets(), assetPath);
			this.setTypeface(font,Style);
		}
	}
	public void setTypefaceFont(int Style)
	{
		if(font==null)
		{
			return;
		}
		int tys = Typeface.NORMAL;
		if(Style==BOLD)
		{
			tys = Typeface.BOLD;
		}
		else
		{
			if(Style==ITALIC)
			{
				tys = Typeface.ITALIC;
			}
		}
		this.setTypeface(font,tys);
	}

}

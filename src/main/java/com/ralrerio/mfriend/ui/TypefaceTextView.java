/*
 * TextView whose typeface comes from an app asset file, named either in layout attributes or in a
 * call. The two constructors that take attributes run init. It reads the typefaceAsset value (a
 * literal string or a string resource) and maps the typefaceStyle code to a Typeface style before
 * calling setAssetFont. That method creates the font and keeps it in font. setTypefaceFont reuses
 * the kept font with a new style and returns early while none is loaded.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralrerio.mfriend.R;

public class TypefaceTextView extends TextView {
	private Typeface font;
	/**
	 * Style codes used by the typefaceStyle attribute and setTypefaceFont; both translate them, so
	 * ITALIC (3) ends up as Typeface.ITALIC.
	 */
	public static final int NORMAL = 1;
	public static final int BOLD = 2;
	public static final int ITALIC = 3;
	public TypefaceTextView(Context ctx) {
		super(ctx);
	}
	public TypefaceTextView(Context ctx,AttributeSet attrs)
	{
		super(ctx,attrs);
		init(ctx, attrs, 0);
	}
	public TypefaceTextView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init(ctx, attrs, defStyle);
	}
	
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
		// Typeface.NORMAL stays when the style attribute is missing or holds an unknown code.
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
	/**
	 * Takes a Typeface style constant directly, unlike setTypefaceFont; nothing happens for a null
	 * path.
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
		// NORMAL and any unknown code fall through to Typeface.NORMAL.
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

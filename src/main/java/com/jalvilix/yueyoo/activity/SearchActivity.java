/*
 * Shows a layout with three TextViews, all wired to this activity's onClick, which returns the
 * tapped label's text to the caller and finishes. Views are bound in the no-argument findViewById,
 * which also sets up the title bar.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.widget.TitleBar;

/**
 * Lets the user pick one search keyword from three labels and returns it to the caller.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener 
{

	/**
	 * Labels bound in findViewById; their displayed text is what gets returned.
	 */
	TextView mJQTxt;
	TextView mJDTxt;
	TextView mCYTxt;
	TitleBar mTitlebar;
	/**
	 * Public here while the base declares it protected; an override may widen visibility.
	 */
	@Override  
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Views must be bound after setContentView, or the lookups find nothing.
		setContentView(R.layout.searchmap);
		findViewById();
	}
    /**
     * This overload takes no arguments, so it does not clash with Activity.findViewById(int) that
     * it calls.
     */
    void findViewById()
	{
		mJQTxt = (TextView)findViewById(R.id.jingdian);		
		mJQTxt.setOnClickListener(this);
		
		mJDTxt = (TextView)findViewById(R.id.jiudian);
		mJDTxt.setOnClickListener(this);
		
		mCYTxt = (TextView)findViewById(R.id.canyin);
		mCYTxt.setOnClickListener(this);
		initTitleBar();
		
	}
    private void initTitleBar() 
    {
		mTitlebar = (TitleBar) findViewById(R.id.title_bar);
		mTitlebar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() 
		{

			public void OnLeftClick(View v) 
			{
				SearchActivity.this.finish();
			}
		});
		// Both title buttons close the screen without setting a result.
		mTitlebar.setOnRightClickListener(new TitleBar.OnRightClickListener() 
		{		
			public void OnRightClick(View v) {
				SearchActivity.this.finish();				
			}
		});

	}
	@Override
	public void onClick(View v) 
	{
		// The tapped label's own text becomes the keyword, so every registered view must be a
		// TextView.
		complete(((TextView)v).getText().toString());
	}
	private void complete(String word)
	{
		Intent intent = new Intent();
		// The caller reads the chosen word under "key" with RESULT_OK.
		intent.putExtra("key", word);
        // setResult must come before finish for the caller to receive the result.
        setResult(RESULT_OK, intent);         
        finish();
	}
}

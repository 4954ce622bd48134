/*
 * AlertDialog that inflates the "aiqu_outtime_dialog" layout, looked up by name through MResource.
 * It wires the layout's "dialog_btn_quit" button to QuitClickListener, which exits the app.
 */
package com.sdk.aiqu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sdk.aiqu.util.MResource;

public class TimeoutDialog extends AlertDialog {
	private Context context;
	
	public TimeoutDialog(Context context) {
		super(context);
		this.context=context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", 
				"aiqu_outtime_dialog"), null);
		// Replaces AlertDialog's default content with the inflated layout; findViewById below
		// searches this view.
		setContentView(view);
		
		Button dialog_btn_quit = view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_quit"));
		dialog_btn_quit.setOnClickListener(new QuitClickListener(this));
	}
}

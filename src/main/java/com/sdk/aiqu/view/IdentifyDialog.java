package com.sdk.aiqu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sdk.aiqu.util.MResource;

/**
 * Asks for a real name and ID number. Content is inflated in onCreate, so the view fields are
 * null until the dialog is first shown.
 */
public class IdentifyDialog extends AlertDialog
{

    Context context;

    EditText name;
    EditText idNumber;

    private Button confirmButton;
    private ImageView closeButton;  

    /**
     * Must be set before the confirm button is pressed, since BindClickListener calls it without a
     * null check.
     */
    BindCallback callback;

    public IdentifyDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    public void setCallback(BindCallback callback){
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_indentify"),null);
        this.setContentView(view);

        this.name = view.findViewById(MResource.getIdByName(context, "id", "et_username"));
        // The name field shares BindClickListener, but clicks on it do nothing because that
        // listener only acts on the btn_in id.
        this.name.setOnClickListener(new BindClickListener(this));
        this.idNumber = view.findViewById(MResource.getIdByName(context, "id", "et_identify"));

        this.closeButton = view.findViewById(MResource.getIdByName(context,"id", "iv_cancel"));
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.confirmButton = view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        this.confirmButton.setOnClickListener(new BindClickListener(this));
    }

}
